/*
 * Shows a paged list of incoming documents with a count of those still pending, and opens the
 * detail screen for a tapped item. A refresh resets page to 1 and a load-more raises it by one;
 * both go through getDocumentList, whose callback uses the type argument to replace or append. The
 * star toggle flips the follow value sent with each request and asks the list to refresh. The page
 * number, follow value and running task are shared between the list listeners and the request
 * callbacks.
 */
package cn.com.belterix.document.lw;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.document.DocumentDetailActivity;
import cn.com.belterix.document.adapter.DocumentListAdapter;
import cn.com.belterix.document.bean.DocumentListResult;
import cn.com.belterix.document.bean.DocumentModel;
import cn.com.belterix.document.task.GetDocumentXwListTask;
import cn.com.belterix.widget.xlistview.IXListView;
import cn.com.belterix.widget.xlistview.IXListViewLoadMore;
import cn.com.belterix.widget.xlistview.IXListViewRefreshListener;

import com.iflytek.cyhl.sz.R;
import com.iflytek.eclass.events.BaseEvents;
import com.ioc.view.BaseActivity;
import com.widget.RotateImageView;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class DocumentLwMainActivity extends BaseActivity {

	@Bind(R.id.header_back)
	RotateImageView headerBack;
	@Bind(R.id.header_title)
	TextView headerTitle;
	@Bind(R.id.tv_lw_not_do)
	TextView tvLwNotDo;
	@Bind(R.id.ll_lw_not_do)
	LinearLayout llLwNotDo;
	@Bind(R.id.iv_star)
	ImageView ivStar;
	@Bind(R.id.ll_star)
	LinearLayout llStar;
	@Bind(R.id.listview)
	IXListView listView;
	@Bind(R.id.view_empty)
	RelativeLayout viewEmpty;

	/**
	 * Tell the shared request callback whether to replace the list and header count (refresh) or
	 * append to the list (load more).
	 */
	public static final int TYPE_REFRESH = 1;
	public static final int TYPE_LOADMORE = 2;

	private Activity activity;
	private AppContext appContext;
	private DocumentListAdapter adapter;

	private GetDocumentXwListTask getDocumentListTask;

	/**
	 * Page size; a reply shorter than this is taken as the last page.
	 */
	private int per_page = 10;
	/**
	 * Page number sent with the next request: set to 1 by each refresh and raised by one for each
	 * load-more.
	 */
	private int page;
	private String search = null;
	private List<DocumentModel> datas = new ArrayList<DocumentModel>();

	/**
	 * Star filter sent with every request: 0 when off, 1 when on.
	 */
	private int follow = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_document_lw_main);
		ButterKnife.bind(this);

		activity = this;
		appContext = AppContext.getInstance();

		initHeader();

		adapter = new DocumentListAdapter(activity);
		adapter.setListener(new DocumentListAdapter.Listener() {

			@Override
			public void onItemStarClick(DocumentModel item, int position) {

			}

			@Override
			public void onItemClick(DocumentModel item) {
				Intent intent = new Intent(activity,
						DocumentDetailActivity.class);
				Bundle bundle = new Bundle();
				// The detail screen receives the item's identifiers, operate type and follow
				// state, plus page type "lw" and flag 1.
				bundle.putString("id", item.getId());
				bundle.putString("gwId", item.getGwId());
				bundle.putString("operateType", item.getOperateType());
				bundle.putString("follow", item.getFollow());
				bundle.putString("pageType", "lw");
				bundle.putInt("flag", 1);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		listView.setAdapter(adapter);
		listView.setPullRefreshEnable(new RefreshListener());
		listView.setPullLoadEnable(new LoadMoreListener());
		listView.startRefresh();
		llStar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// After flipping the filter the list is asked to refresh, so the next request
				// carries the new follow value.
				if (follow == 0) {
					follow = 1;
					ivStar.setSelected(true);
				} else {
					follow = 0;
					ivStar.setSelected(false);
				}
				listView.startRefresh();
			}
		});
	}

	private void initHeader() {
		headerTitle.setText("来文登记");
		headerBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@SuppressWarnings("unchecked")
	private void getDocumentList(final int type) {

		if (getDocumentListTask != null
				&& getDocumentListTask.getStatus() == AsyncTask.Status.RUNNING) {
			getDocumentListTask.cancel(true);
		}
		// Remembers which page this request asked for, so onFailed can tell whether page has moved
		// on since.
		final int requestPage = page;
		getDocumentListTask = new GetDocumentXwListTask(page, per_page, search,
				follow);
		getDocumentListTask
				.setTaskListener(new BaseTask.TaskListener<DocumentListResult>() {

					@Override
					public void onSuccess(DocumentListResult result) {
						listView.stopRefresh();
						listView.stopLoadMore();
						if (type == TYPE_REFRESH) {
							if (result.getData().size() == 0) {
								updateEmptyStatus(true);
							} else {
								updateEmptyStatus(false);
							}
							listView.stopRefresh();
							listView.stopLoadMore();
							// For example, with per_page at 10, a reply of 7 rows disables further
							// loading, while a full 10 rows turns it back on with a new listener.
							if (result.getData().size() < per_page) {
								listView.disablePullLoad();
							} else {
								listView.setPullLoadEnable(new LoadMoreListener());
							}
							datas.clear();
							datas.addAll(result.getData());
							adapter.setList(datas);
							// The label shows the server's total count rather than the size of
							// this page, wrapped in an orange font tag and rendered with
							// Html.fromHtml.
							String allTaskString = "待发外单位来文<font color='#FD970D'>("
									+ result.getTotalCount() + ")</font>";
							tvLwNotDo.setText(Html.fromHtml(allTaskString));
						} else {
							if (result.getData().size() < per_page) {
								listView.disablePullLoad();
							} else {
								listView.setPullLoadEnable(new LoadMoreListener());
							}
							// A load-more appends to the existing rows and notifies the adapter
							// instead of calling setList.
							datas.addAll(result.getData());
							adapter.notifyDataSetChanged();
						}
					}

					@Override
					public void onFailed(HttpConnectException exception) {
						listView.stopRefresh();
						listView.stopLoadMore();
						// The page bump is undone only for a failed load-more when page still
						// equals the page requested; for example, a failed page 2 puts page back
						// to 1 so the next load-more asks for 2 again, but if a refresh has reset
						// page to 1 meanwhile it is left alone.
						if (type == TYPE_LOADMORE && page == requestPage) {
							page--;
						}
						FoxToast.showException(appContext,
								R.string.ex_network_error, Toast.LENGTH_SHORT);
					}
				});
		getDocumentListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
				new Void[0]);
	}

	private void updateEmptyStatus(boolean isEmpty) {
		if (isEmpty) {
			// Only the placeholder is toggled; the list itself stays visible.
			viewEmpty.setVisibility(View.VISIBLE);
		} else {
			viewEmpty.setVisibility(View.GONE);
		}
	}

	private class RefreshListener implements IXListViewRefreshListener {

		@Override
		public void onRefresh() {
			// Each refresh restarts from the first page.
			page = 1;
			getDocumentList(TYPE_REFRESH);
		}
	}

	private class LoadMoreListener implements IXListViewLoadMore {

		@Override
		public void onLoadMore() {
			// The page is raised before the request is sent; onFailed lowers it again if this
			// request fails.
			page++;
			getDocumentList(TYPE_LOADMORE);
		}

	}

	public void onEventMainThread(BaseEvents event)
			throws InterruptedException, ParseException {
		switch (event.getType()) {

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A request still running when the screen is destroyed is cancelled.
		if (getDocumentListTask != null
				&& getDocumentListTask.getStatus() == AsyncTask.Status.RUNNING) {
			getDocumentListTask.cancel(true);
		}
	}
}
