/*
 * Lets the user pick approvers for the approval flow id passed in, then hands the picks to whoever
 * listens on the event bus. onCreate reads the flow id and any earlier picks from the intent, sets
 * up the header and adapter, shows a loading window and starts a background request. When the
 * people list arrives, each row whose id matches an earlier pick is pre-selected before the rows
 * reach the adapter. The header's done action gathers every selected row, posts them in a
 * DOCUMENT_LW_CHOOSE_PEOPLE event and closes the screen.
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
import cn.com.belterix.document.adapter.DocumentLwChoosePeopleAdapter;
import cn.com.belterix.document.api.DocumentEventsConfig;
import cn.com.belterix.document.bean.DocumentLwCheckPeopleModel;
import cn.com.belterix.document.bean.DocumentLwCheckPeopleResult;
import cn.com.belterix.document.task.GetDocumentLwSpPeopleTask;
import cn.com.belterix.util.CollectionUtils;

import com.iflytek.cyhl.sz.R;
import com.iflytek.eclass.events.BaseEvents;
import com.ioc.view.BaseActivity;
import com.elrazo.multiselectalbum.LoadingWindow;
import com.widget.RotateImageView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({ "rawtypes", "unchecked" })
public class DocumentLwChoosePeopleActivity extends BaseActivity {

	@Bind(R.id.header_back)
	RotateImageView headerBack;
	@Bind(R.id.header_title)
	TextView headerTitle;
	@Bind(R.id.header_operate)
	TextView headerOperate;
	@Bind(R.id.listview)
	ListView listview;
	@Bind(R.id.view_empty)
	View view_empty;
	private Activity activity;
	private AppContext appContext;
	private LoadingWindow mLoading;
	private DocumentLwChoosePeopleAdapter adapter;

	private GetDocumentLwSpPeopleTask getDocumentLwSpPeopleTask;

	private String splcId;
	// Filled only by operate() with the rows selected when the done action is tapped; this is the
	// list carried by the event.
	private List<DocumentLwCheckPeopleModel> checkPeoplesList = new ArrayList<>();
	// Choices handed in by the caller, used only to pre-select rows with the same id.
	private List<DocumentLwCheckPeopleModel> lastChoosePeoplesList = new ArrayList<>();
	// Rows from the latest non-empty response; operate() scans these for isSelected().
	private List<DocumentLwCheckPeopleModel> datas = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_document_lw_choose_people);

		activity = this;
		appContext = AppContext.getInstance();

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			splcId = bundle.getString("splcId");
			// If the caller passed no such extra, getSerializable returns null and this field
			// becomes null rather than an empty list.
			lastChoosePeoplesList = (List<DocumentLwCheckPeopleModel>) bundle
					.getSerializable("checkPeoplesList");
		}

		initHeader();
		adapter = new DocumentLwChoosePeopleAdapter(activity);
		listview.setAdapter(adapter);

		// The loading window stays up until one of the request callbacks hides it.
		showLoadingDialog();
		getDocumentLwSpPeople(splcId);
	}

	private void initHeader() {
		headerTitle.setText("选择审批人");
		headerBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		headerOperate.setText("完成");
		headerOperate.setVisibility(View.VISIBLE);
		headerOperate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				operate();
			}
		});
	}

	private void operate() {
		for (int i = 0; i < datas.size(); i++) {
			if (datas.get(i).isSelected()) {
				checkPeoplesList.add(datas.get(i));
			}
		}
		EventBus.getDefault().post(
				new BaseEvents(
						DocumentEventsConfig.DOCUMENT_LW_CHOOSE_PEOPLE,
						checkPeoplesList));
		finish();
	}

	private void getDocumentLwSpPeople(String splcId) {
		// A request still running is cancelled before the field is pointed at the new task.
		if (getDocumentLwSpPeopleTask != null
				&& getDocumentLwSpPeopleTask.getStatus() == AsyncTask.Status.RUNNING) {
			getDocumentLwSpPeopleTask.cancel(true);
		}
		getDocumentLwSpPeopleTask = new GetDocumentLwSpPeopleTask(splcId);
		getDocumentLwSpPeopleTask
				.setTaskListener(new BaseTask.TaskListener<DocumentLwCheckPeopleResult>() {

					@Override
					public void onSuccess(DocumentLwCheckPeopleResult result) {
						hideLoadingDialog();
						// A null result or an empty list only hides the loading window; neither
						// the list nor the empty view is switched.
						if (result != null
								&& !CollectionUtils
										.isEmpty(result.getSprList())) {
							datas = result.getSprList();
							if (CollectionUtils.isEmpty(datas)) {
								updateEmptyStatus(true);
							} else {
								updateEmptyStatus(false);

								// Matching compares every row with every earlier pick by id; for
								// example, earlier picks A and C against rows A, B, C mark A and C
								// selected and leave B as the server sent it.
								if (!CollectionUtils
										.isEmpty(lastChoosePeoplesList)) {
									for (int i = 0; i < datas.size(); i++) {
										for (int j = 0; j < lastChoosePeoplesList
												.size(); j++) {
											if (lastChoosePeoplesList.get(j)
													.getId()
													.equals(datas.get(i).getId())) {
												datas.get(i).setSelected(true);
											}
										}
									}
								}
								// The second argument is the server's multi-select flag, passed to
								// the adapter with the rows.
								adapter.setList(datas,result.getMultiSelect());
							}
						}

					}

					@Override
					public void onFailed(HttpConnectException exception) {
						hideLoadingDialog();
						FoxToast.showException(appContext,
								R.string.ex_network_status_error,
								Toast.LENGTH_SHORT);
					}
				});
		// Runs on the shared thread pool, so it does not queue behind other tasks on the default
		// serial executor.
		getDocumentLwSpPeopleTask.executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
	}

	// The list and the placeholder are shown one at a time, never both.
	private void updateEmptyStatus(boolean isEmpty) {
		if (isEmpty) {
			listview.setVisibility(View.GONE);
			view_empty.setVisibility(View.VISIBLE);
		} else {
			listview.setVisibility(View.VISIBLE);
			view_empty.setVisibility(View.GONE);
		}
	}

	public void showLoadingDialog() {
		// The loading window is created on first use over the decor view and reused afterwards.
		if (mLoading == null) {
			mLoading = new LoadingWindow(this, getWindow().getDecorView());
		}
		mLoading.show();
	}

	public void hideLoadingDialog() {
		if (mLoading != null) {
			mLoading.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A request still running when the screen is destroyed is cancelled.
		if (getDocumentLwSpPeopleTask != null
				&& getDocumentLwSpPeopleTask.getStatus() == AsyncTask.Status.RUNNING) {
			getDocumentLwSpPeopleTask.cancel(true);
		}
	}
}
