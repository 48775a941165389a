/*
 * Shows the detail steps for one id, passed in the intent extras, as a plain list. Creation sets
 * up the header and adapter, shows a loading window and starts the fetch. Either outcome hides the
 * window, and success shows either the list or the empty view. The back button closes the screen,
 * and destruction cancels a fetch that is still running.
 */
package cn.com.belterix.document.lw;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.document.adapter.DocumentSplcDetailAdapter;
import cn.com.belterix.document.bean.DocumentSplcDetailResult;
import cn.com.belterix.document.task.GetDocumentSplcDetailTask;
import cn.com.belterix.util.CollectionUtils;

import com.iflytek.cyhl.sz.R;
import com.ioc.view.BaseActivity;
import com.elrazo.multiselectalbum.LoadingWindow;
import com.widget.RotateImageView;

public class DocumentSplcDetailActivity extends BaseActivity {

	@Bind(R.id.header_back)
	RotateImageView headerBack;
	@Bind(R.id.header_title)
	TextView headerTitle;

	@Bind(R.id.listview)
	ListView listView;

	@Bind(R.id.view_empty)
	View view_empty;

	private DocumentSplcDetailAdapter adapter;
	private Activity activity;

	private AppContext appContext;

	/**
	 * Read from the extras; it stays null when the intent carries none and is passed to the task
	 * as it is.
	 */
	private String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_document_splc_detail);
		this.activity = this;
		this.appContext = AppContext.getInstance();

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			id = bundle.getString("id");
		}

		initHeader();

		adapter = new DocumentSplcDetailAdapter(activity);
		listView.setAdapter(adapter);
		// Shown before the fetch starts and hidden in both the success and failure callbacks.
		showLoadingDialog();
		getDocumentSplcDetail(id);

	}

	private void initHeader() {
		headerTitle.setText("流程说明");
		headerBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private GetDocumentSplcDetailTask getDocumentSplcDetailTask;

	/**
	 * A task instance can run only once, so each call builds a new one after asking a running one
	 * to cancel.
	 */
	private void getDocumentSplcDetail(String id) {

		if (getDocumentSplcDetailTask != null
				&& getDocumentSplcDetailTask.getStatus() == AsyncTask.Status.RUNNING) {
			getDocumentSplcDetailTask.cancel(true);
		}
		getDocumentSplcDetailTask = new GetDocumentSplcDetailTask(id);
		getDocumentSplcDetailTask
				.setTaskListener(new BaseTask.TaskListener<DocumentSplcDetailResult>() {

					@Override
					public void onSuccess(DocumentSplcDetailResult result) {
						hideLoadingDialog();
						// A null result and an empty step list both count as empty; only a
						// non-empty list reaches the adapter.
						if (result == null
								|| CollectionUtils.isEmpty(result
										.getSpDetailList())) {
							updateEmptyStatus(true);
						} else {
							updateEmptyStatus(false);
							adapter.setList(result.getSpDetailList());
						}
					}

					@Override
					public void onFailed(HttpConnectException exception) {
						// On failure the list and empty view keep their current state; only the
						// loading window closes and an error toast shows.
						hideLoadingDialog();
						FoxToast.showException(appContext,
								R.string.ex_network_status_error,
								Toast.LENGTH_SHORT);

					}
				});

		getDocumentSplcDetailTask.executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
	}

	// 更新view状态
	private void updateEmptyStatus(boolean empty) {
		if (empty) {
			listView.setVisibility(View.GONE);
			view_empty.setVisibility(View.VISIBLE);
		} else {
			listView.setVisibility(View.VISIBLE);
			view_empty.setVisibility(View.GONE);
		}
	}

	/**
	 * Created on first show and reused afterwards; hideLoadingDialog does nothing until it exists.
	 */
	private LoadingWindow mLoading;

	public void showLoadingDialog() {
		if (mLoading == null)
			mLoading = new LoadingWindow(this, getWindow().getDecorView());
		mLoading.show();
	}

	public void hideLoadingDialog() {
		if (mLoading != null)
			mLoading.dismiss();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (getDocumentSplcDetailTask != null
				&& getDocumentSplcDetailTask.getStatus() == AsyncTask.Status.RUNNING) {
			getDocumentSplcDetailTask.cancel(true);
		}
	}
}
