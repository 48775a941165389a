/*
 * Shows a paged feed of TweetItem entries in a pull-to-refresh list, with an optional header. A
 * refresh asks the server for items newer than the first one held and puts them in front. A
 * load-more asks for items older than the last one held and appends them. The situations list is
 * the shared state that both request bounds and the adapter read from. A pay-success broadcast
 * only sets a flag. The next onResume, while CLASS_APP is the current view type, turns that flag
 * into a list refresh.
 */
package cn.com.belterix.course;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import cn.com.belterix.appstore.bean.ClassApp;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.api.ClassRoomApiImpl;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.clover.entity.MsgResult;
import cn.com.belterix.clover.manager.dto.TweetDTO;
import cn.com.belterix.clover.widget.HeaderView;
import cn.com.belterix.clover.widget.ViewType;
import cn.com.belterix.tweet.entity.TweetItem;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.widget.xlistview.IXListView;
import cn.com.belterix.widget.xlistview.IXListViewLoadMore;
import cn.com.belterix.widget.xlistview.IXListViewRefreshListener;

import com.google.gson.Gson;
import com.iflytek.cyhl.sz.R;
import com.ioc.view.BaseActivity;
import com.ioc.view.BaseFragment;
import com.tools.HttpUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ClassAppFragment extends BaseFragment implements IXListViewRefreshListener,
		IXListViewLoadMore {

	/** 列表项目 */
	private IXListView mList;
	private PaClassAdapter mAdapter;
	protected BaseActivity mainActivity;
	protected AppContext appContext;
	protected List<ClassApp> appItems = new ArrayList<ClassApp>();

	private HttpUtils httpUtils;
	/**
	 * Items are kept newest first: index 0 bounds refresh requests and the last index bounds
	 * load-more requests.
	 */
	private List<TweetItem> situations = new ArrayList<TweetItem>();

	private boolean showHeader = true;
	/**
	 * Page size sent to the server; it is also compared against result sizes to decide whether
	 * load-more stays enabled.
	 */
	private int limit = 15;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.mainActivity = (BaseActivity) getActivity();
		this.appContext = AppContext.getInstance();
		this.httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");
		Bundle args = getArguments();
		if(args != null) {
			// Without arguments showHeader stays true; with arguments a missing key reads as
			// false.
			this.showHeader = args.getBoolean("showHeader");
		}
	}

	@Override
	public View onCreateView(BaseLayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.class_app_parent_layout, null);
		initListView(v);
		initHeaderView(v);

		/**********  设置加载视图和上拉加载更多监听 *************/
		mList.setPullLoadEnable(this);
		mList.startRefresh();

		// 付费成功以后刷新列表
		IntentFilter payIntent = new IntentFilter();
		payIntent.addAction("action_pay_success");
		// Registered here and unregistered in onDestroy; the receiver only sets
		// refreshDataAfterPay.
		getActivity().registerReceiver(payReceiver, payIntent);
		return v;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			// unregisterReceiver throws if the receiver is not registered, e.g. when onCreateView
			// never ran; that exception is swallowed.
			getActivity().unregisterReceiver(payReceiver);
		} catch (Exception e) {
		}
	}

	private void initListView(View v) {
		mList = (IXListView) v.findViewById(R.id.listview);
		mAdapter = new PaClassAdapter(mainActivity, httpUtils);
		mList.setAdapter(mAdapter);
		mList.setPullRefreshEnable(this);
		mList.setPullLoadEnable(this);
	}

	@Override
	public void onLoadMore() {
		loadLearnSituations(LOAD_MORE);
	}

	@Override
	public void onRefresh() {
		// The scroll to the top goes through the handler as a message, while the network load
		// starts right away.
		mHandler.sendEmptyMessage(MSG_LIST_ITEM_REFRESH_TO_TOP);
		loadLearnSituations(LOAD_REFREASH);
	}

	private void loadLearnSituations(final int type) {
		BaseTask<Void, List<TweetItem>> loadTask = new BaseTask<Void, List<TweetItem>>() {

			@Override
			protected List<TweetItem> doInBackground(Void... params) {
				ClassRoomApiImpl service = new ClassRoomApiImpl();
				List<TweetItem> datas = null;
				String minIdNotIncludeSelf = null;
				String maxIdNotIncludeSelf = null;
				try {
					if (type == LOAD_REFREASH) {
						if (situations.size() > 0) {
							minIdNotIncludeSelf = situations.get(0).getId();
						}
					} else {
						// Load-more assumes at least one item is held; with an empty list get(-1)
						// throws and the catch below reports it through publishProgress. onFailed
						// disables load-more while the list is empty.
						maxIdNotIncludeSelf = situations.get(
								situations.size() - 1).getId();
					}
					String  result = service.loadSituations(mContext, minIdNotIncludeSelf, maxIdNotIncludeSelf, limit);
					Gson gson = new Gson();
					Situations info = gson.fromJson(result, Situations.class);
					if(info != null) {
						// Only a successful response with a non-null list yields data; an empty
						// server list gives an empty, not null, result.
						if (info.isSuccess() && info.list != null) {
							datas = new ArrayList<TweetItem>();
							for (TweetDTO dto : info.list) {
								TweetItem item = dto.toTweetItem();
								item.setTypeId(dto.getTypeId());
								item.setExtras(dto.getExtras());
								datas.add(item);
							}
						} else {
							// Server-side failures and exceptions are both passed to
							// publishProgress as HttpConnectException; datas then stays null.
							publishProgress(new HttpConnectException(info.getMsg()));
						}
					}
				} catch (Exception e) {
					publishProgress(new HttpConnectException(e.getMessage()));
				}
				return datas;
			}

		};
		loadTask.setTaskListener(new BaseTask.TaskListener<List<TweetItem>>() {

			@Override
			public void onSuccess(List<TweetItem> result) {
				mList.stopRefresh();
				mList.stopLoadMore();
				if (type == LOAD_REFREASH) {
					if (!CollectionUtils.isEmpty(result)) {
						// New items go in front of the existing ones, which keeps the list newest
						// first.
						situations.addAll(0, result);
						mAdapter.setList(situations);
					}
					// This compares the whole held list with limit, e.g. 8 items < 15 turns
					// load-more off, while 15 or more turns it back on.
					if (situations.size() < limit) {
						mList.disablePullLoad();
					} else {
						mList.setPullLoadEnable(ClassAppFragment.this);
					}
				} else {
					// A page shorter than limit, e.g. 9 of 15, means no older items remain, so
					// load-more is turned off.
					if (result.size() < limit) {
						mList.disablePullLoad();
					}

					situations.addAll(result);
					mAdapter.setList(situations);
				}
			}

			@Override
			public void onFailed(HttpConnectException exception) {
				// With nothing loaded, load-more is disabled so no request can run against an
				// empty list.
				if (situations.size() == 0) {
					mList.disablePullLoad();
				}
				mList.stopRefresh();
				mList.stopLoadMore();
			}

		});
		loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}



	@Override
	public void onResume() {
		super.onResume();
		if (appContext.currViewType == ViewType.CLASS_APP) {
			onResumeDo();
		}
	}

	private void initHeaderView(View view) {
		HeaderView headerView = new HeaderView(view);
		headerView.onCreate(null);
		if(showHeader) {
			headerView.setTitle(R.string.pa_classroom);
			headerView.getRivBack().setVisibility(View.GONE);
		}else {
			headerView.setVisibility(View.GONE);
		}
	}
	
	private MyHandler mHandler = new MyHandler(this);
	
	static class MyHandler extends Handler {
        /**
         * Holds the fragment weakly so that a queued message does not keep a destroyed fragment
         * alive; messages that arrive after it is collected are dropped.
         */
        WeakReference<ClassAppFragment> reference;   
        public MyHandler(ClassAppFragment activity) {
            reference = new WeakReference<ClassAppFragment>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
        	ClassAppFragment activity = reference.get();
            if(activity == null) {
                return;
            }
            switch (msg.what) {
            case MSG_LIST_ITEM_REFRESH_TO_TOP:
            	activity.mList.setSelection(0);
            	break;
            default:
            	break;
            }
        }
	}
	
	static final int LOAD_REFREASH = 0x111;
	static final int LOAD_MORE = 0x110;
	static final int MSG_LIST_ITEM_REFRESH_TO_TOP = 10086;


	class Situations extends MsgResult {
		List<TweetDTO> list;
	}
	/***************** 课程学习班级圈 **************/

	public void onResumeDo() {
		// The flag is cleared after the refresh starts, so one pay broadcast causes at most one
		// refresh.
		if (refreshDataAfterPay) {
			mList.startRefresh();
			refreshDataAfterPay = false;
		}
	}

	private boolean refreshDataAfterPay = false;		// 付费成功以后刷新列表
	private BroadcastReceiver payReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("action_pay_success".equals(intent.getAction())) {
				refreshDataAfterPay = true;
			}
		}
	};
}
