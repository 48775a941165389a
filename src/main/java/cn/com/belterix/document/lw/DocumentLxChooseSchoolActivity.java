/*
 * Lets the user pick schools from a grouped, expandable list and hands the picks back over
 * EventBus. Creation reads the earlier picks from the intent, sets up the list and starts a fetch;
 * pull-to-refresh repeats the same fetch. Each fetch replaces the grouped data, re-ticks schools
 * whose ids match the earlier picks, refreshes the adapter and expands every group. The operate
 * button collects every ticked school from the current data, posts them as a choose-other-school
 * event and closes the screen.
 */
package cn.com.belterix.document.lw;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.RefreshExpListView;
import cn.com.belterix.document.adapter.DocumentLwSchoolExpLVAdapter;
import cn.com.belterix.document.api.DocumentEventsConfig;
import cn.com.belterix.document.bean.DocumentSchoolChildModel;
import cn.com.belterix.document.bean.DocumentSchoolGroupModel;
import cn.com.belterix.document.bean.DocumentSchoolGroupResult;
import cn.com.belterix.document.task.GetDocumentSchoolGroupTask;
import cn.com.belterix.util.CollectionUtils;

import com.iflytek.cyhl.sz.R;
import com.iflytek.eclass.events.BaseEvents;
import com.ioc.view.BaseActivity;
import com.widget.RotateImageView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class DocumentLxChooseSchoolActivity extends BaseActivity implements
		RefreshExpListView.OnTaskDoingListener {

	private DocumentLwSchoolExpLVAdapter adapter;

	private GetDocumentSchoolGroupTask getDocumentSchoolGroupTask;

	@Bind(R.id.header_back) RotateImageView headerBack;
	@Bind(R.id.header_title) TextView headerTitle;
	@Bind(R.id.listview) RefreshExpListView listview;
	@Bind(R.id.view_empty) View view_empty;
	@Bind(R.id.header_operate) TextView headerOperate;

	private Activity activity;
	private AppContext appContext;
	/**
	 * Groups from the latest successful fetch, empty until then. The ticked state lives on the
	 * child models inside it.
	 */
	private List<DocumentSchoolGroupModel> datas = new ArrayList<DocumentSchoolGroupModel>();

	/**
	 * Filled only by operate and sent as the event payload.
	 */
	private List<DocumentSchoolChildModel> checkSchoolList = new ArrayList<DocumentSchoolChildModel>();
	/**
	 * Schools picked on an earlier visit, passed in as a serializable extra. It is used only to
	 * pre-tick matching ids after each fetch.
	 */
	private List<DocumentSchoolChildModel> lastCheckSchoolList = new ArrayList<DocumentSchoolChildModel>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_document_lx_choose_school);
		this.activity = this;
		this.appContext = AppContext.getInstance();
		initHeader();

		Bundle b = getIntent().getExtras();
		if (b != null) {
			lastCheckSchoolList = (List<DocumentSchoolChildModel>) b
					.getSerializable("checkSchoolListAll");
		}

		// The adapter starts with no data; each successful fetch supplies the list through update.
		adapter = new DocumentLwSchoolExpLVAdapter(this, null);
		listview.setAdapter(adapter);

		listview.removeFooterView();
		listview.setOnTaskDoingListener(this);

		listview.setGroupIndicator(null);
		listview.setFocusableInTouchMode(true);
		listview.setFocusable(true);
		listview.showHeaderView();
		GetDocumentSchoolGroup();
	}

	private void initHeader() {
		headerTitle.setText("选择收文外单位");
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

	/**
	 * Walks every group and child in order and appends the ticked ones, so the payload follows
	 * list order. For example, a ticked second school in group one and a ticked first school in
	 * group two give those two in that order. The screen finishes right after posting.
	 */
	private void operate() {
		for (int i = 0; i < datas.size(); i++) {
			for (int j = 0; j < datas.get(i).getSchoolList().size(); j++) {
				if (datas.get(i).getSchoolList().get(j).isSelect()) {
					checkSchoolList.add(datas.get(i).getSchoolList().get(j));
				}
			}
		}
		EventBus.getDefault().post(
				new BaseEvents(DocumentEventsConfig.DOCUMENT_LW_CHOOSE_OTHER_SCHOOL,
						checkSchoolList));
		finish();
	}

	@Override
	public void refreshingData(RefreshExpListView listView) {
		GetDocumentSchoolGroup();
	}

	@Override
	public void loadMoreData(RefreshExpListView listView) {

	}

	/**
	 * An AsyncTask instance can run only once, so every fetch builds a new task. A task that is
	 * still running is asked to cancel first, so an older request is not left beside the new one.
	 */
	private void GetDocumentSchoolGroup() {

		if (getDocumentSchoolGroupTask != null
				&& getDocumentSchoolGroupTask.getStatus() == AsyncTask.Status.RUNNING) {
			getDocumentSchoolGroupTask.cancel(true);
		}
		getDocumentSchoolGroupTask = new GetDocumentSchoolGroupTask();
		getDocumentSchoolGroupTask
				.setTaskListener(new BaseTask.TaskListener<DocumentSchoolGroupResult>() {

					@Override
					public void onSuccess(DocumentSchoolGroupResult result) {
						// The refresh indicator is stopped on success just as on failure.
						listview.refreshingDataComplete();
						// The list is replaced wholesale. After a refresh, only schools whose ids
						// are in lastCheckSchoolList come back ticked, not ones ticked on screen
						// since.
						// A reply without a list counts as an empty one.
						datas = result.getData() != null ? result.getData() : new ArrayList<DocumentSchoolGroupModel>();
						if (!CollectionUtils.isEmpty(datas)) {
							updateEmptyStatus(false);
							for (int i = 0; i < datas.size(); i++) {
								for (int j = 0; j < datas.get(i)
										.getSchoolList().size(); j++) {
									for (int k = 0; k < lastCheckSchoolList
											.size(); k++) {

										// Matching is by id only, so a school is re-ticked even
										// though it is a different object from the one passed in.
										// For example, earlier picks with ids 3 and 7 tick only
										// those two children, and a repeated id just sets the flag
										// again.
										if (lastCheckSchoolList.get(k)
												.getId()
												.equals(datas.get(i)
														.getSchoolList().get(j)
														.getId())) {
											datas.get(i).getSchoolList().get(j)
													.setSelect(true);
										}
									}
								}
							}
						} else {
							updateEmptyStatus(true);
						}
						adapter.update(datas);
						// Runs after update so the list knows every group index. Expanding each
						// one shows all schools without tapping a header.
						for (int i = 0; i < datas.size(); i++) {
							listview.expandGroup(i);
						}
					}

					@Override
					public void onFailed(HttpConnectException exception) {
						// On failure the previous data and empty state stay as they were; only the
						// refresh ends and a network-error toast appears.
						listview.refreshingDataComplete();
						FoxToast.showException(appContext,
								R.string.ex_network_status_error,
								Toast.LENGTH_SHORT);

					}
				});

		getDocumentSchoolGroupTask.executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
	}

	// 更新view状态
	private void updateEmptyStatus(boolean empty) {
		if (empty) {
			listview.setVisibility(View.GONE);
			view_empty.setVisibility(View.VISIBLE);
		} else {
			listview.setVisibility(View.VISIBLE);
			view_empty.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Asks a fetch that is still running to cancel when the screen is destroyed.
		if (getDocumentSchoolGroupTask != null
				&& getDocumentSchoolGroupTask.getStatus() == AsyncTask.Status.RUNNING) {
			getDocumentSchoolGroupTask.cancel(true);
		}
	}
}
