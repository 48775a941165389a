/*
 * Shows a class's photo albums in a pull-to-refresh grid, with paged loading, album deletion and a
 * picture-wall entry. Data is collected in albumList: slot 0 holds the create-album entry, slot 1
 * holds the picture-wall entry (id -1) when there is one, and fetched albums follow.
 * GridViewAdapter displays a copy of that list. With the JXT school type, loading goes through
 * getAlbumList and handleData; otherwise FindAlbumTask reports to taskFreshListener or
 * albumTaskListener. page, hasMore and deletePosition are shared by these callbacks, the scroll
 * listener and the delete dialog, and a broadcast receiver registered in initView applies album
 * changes sent from other screens.
 */
package cn.com.belterix.classcenter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.classcenter.bean.AlbumModel;
import cn.com.belterix.classcenter.bean.ClassAlbum;
import cn.com.belterix.classcenter.bean.ClassAlbumResp;
import cn.com.belterix.classcenter.task.DeleteClassAlbumTask;
import cn.com.belterix.classcenter.task.FindAlbumTask;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.clover.dialog.FoxConfirmDialog;
import cn.com.belterix.clover.enums.CustomVersion;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.PullToRefreshGridView;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.DateUtils;

import com.google.gson.Gson;
import com.iflytek.cyhl.sz.R;
import com.iflytek.eclass.common.UrlConfig;
import com.iflytek.eclass.http.TextHttpResponseHandler;
import com.iflytek.eclass.models.FeedAttachmentModel;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.LogUtil;
import com.iflytek.eclass.utilities.NetAlertEnum;
import com.iflytek.eclass.utilities.ToastUtil;
import com.iflytek.eclass.views.PicWallList;
import com.iflytek.network.DataProvider;
import com.iflytek.utilities.CommonUtil;
import com.iflytek.utilities.Util;
import com.ioc.view.BaseFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.elrazo.multiselectalbum.LoadingWindow;
import com.tools.HttpUtils;
import com.utils.BitmapManager;

import http.OkHttpUtils;
import http.WebCallback;
import http.request.GetRequestBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ClassPicturesFragement extends BaseFragment implements AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener {

	/**
	 * Intent extra key whose int value selects FRESH, EDIT, DELETE or UPLOAD in broadcastReceiver.
	 */
	public static final String BRODCAST = "broadCast";
	public static final int FRESH = 0;
	public static final int EDIT = 1;
	public static final int DELETE = 2;
	public static final int UPLOAD = 3;
	private FindAlbumTask  mTask;
	/**
	 * Extra key under which an AlbumModel is passed to the detail screen, returned from it and
	 * carried in broadcasts.
	 */
	private static final String ALBUM = "album";
	/**
	 * Request code for the album detail screen; onActivityResult acts on no other code.
	 */
	private static final int REQ_SHOW_DETAIL = 1;
	private AppContext appContext = AppContext.getInstance();
	private BitmapManager bitmapManager;
	private HttpUtils httpUtils;
	@Bind(R.id.widget_class_pics_fragement_gridview)
	GridView gridView;
	@Bind(R.id.class_picture_pulltofresh)
	PullToRefreshGridView pullToRefreshGridView;
	private GridViewAdapter adapter;
	private Activity activity;
	@Bind(R.id.loading)
	ImageView loading;
	private Animation animLoading;
	@Bind(R.id.gridview_container)
	View gridViewContainer;
	@Bind(R.id.view_load_fail)
	View nodataView;
	@Bind(R.id.view_http_err)
	View erroView;
	@Bind(R.id.refresh_page)
	View errFreshView;
	/**
	 * Backing list for the grid: index 0 is the create entry and index 1 may be the picture-wall
	 * entry, so grid positions index this list directly.
	 */
	private List<AlbumModel> albumList = new ArrayList<AlbumModel>();
	/**
	 * Last page loaded, starting at 1. loadMore and handleData raise it, and a failed non-JXT
	 * load-more lowers it again.
	 */
	private int page = 1;
	/**
	 * Page size. A page shorter than this means there are no further pages.
	 */
	private  int limit = 10;
	private FoxConfirmDialog dialogDeleteWarning;
	String classId;
	String xjClassId;
	String className;
	/**
	 * Index into albumList chosen on long press and read when the delete dialog is confirmed.
	 */
	int deletePosition=0;
	private EClassApplication app;
	/**
	 * True when the last page was full, so reaching the end of the grid may show the footer
	 * loader.
	 */
	private boolean hasMore;
	/**
	 * Built only for the JXT school type and used only in that branch of getView.
	 */
	DisplayImageOptions options;
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments only classId is set, taken from AppContext's host; xjClassId and
		// className stay null.
		Bundle pBundle=getArguments();
		if(pBundle != null){
			classId = pBundle.getString("key_class_id");
			xjClassId=pBundle.getString("XJ_CLASS_ID");
			className=pBundle.getString("className");
		}else{
			classId = AppContext.getInstance().getHost().getClassId();
		}
	}


	@Override
	public View onCreateView( BaseLayoutInflater inflater, ViewGroup  container,
			@Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.view_class_pics_fragement, null);
		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		activity=getActivity();
		app = EClassApplication.getApplication();
		initView();
		if(Constants.SCHOOL_TYPE ==CustomVersion.JXT){
			options=new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.class_album_defaul)
					.showImageForEmptyUri(R.drawable.class_album_defaul)
					.showImageOnFail(R.drawable.class_album_defaul)
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.build();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with registerBraodCast, which initView calls.
		getActivity().unregisterReceiver(broadcastReceiver);
	}

	public void setXjClassId(String xjClassId){
		this.xjClassId=xjClassId;
	}

	private void freshAlbum() {//刷新相册
		// The JXT path lets handleData reset the list. The other path shows the grid again, hiding
		// the error and empty views, before FindAlbumTask starts.
		if(Constants.SCHOOL_TYPE ==CustomVersion.JXT){
			getAlbumList(true);
		}else{
			erroView.setVisibility(View.GONE);
			nodataView.setVisibility(View.GONE);
			gridViewContainer.setVisibility(View.VISIBLE);  
			mTask = new FindAlbumTask(activity);
			mTask.setTaskListener(taskFreshListener);
			// Task arguments are page, page size and class id, in that order; a refresh always
			// asks for page 1.
			mTask.execute(new String[]{"1",limit+"",classId});		
		}

	}
	private void getAlbumList(final boolean refresh){
		// A refresh asks for page 1 and a load-more for the page after the last one loaded, for
		// example page 3 when page is 2. page itself only moves in handleData once the reply
		// succeeds.
		int pageIndex=refresh?1:page+1;
		DataProvider.queryClassAlbumList(
				app,
				getActivity(),
				"获取班级相册列表",
				classId,
				pageIndex,
				limit,
				new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, String responseString) {
						LogUtil.info("获取班级相册列表", responseString);
						try {
							JSONObject jsonObject = new JSONObject(responseString);
							// getInt throws JSONException when code is missing, and the catch
							// below turns that into a failed load.
							int code = jsonObject.getInt("code");
							if(code==0){
								ClassAlbumResp classAlbumResp = new Gson().fromJson(jsonObject.get("data").toString(),ClassAlbumResp.class);
								if(classAlbumResp == null){
									handleData(refresh, false, null);
								}else{
									if(classAlbumResp.getData() == null){
										//查询所有相册时，相册已经获取完毕，返回数据为empty数组
										if(!refresh && albumList.size()-2==classAlbumResp.getTotal()){
											handleData(refresh, true, classAlbumResp);
										}else{
											handleData(refresh, false, null);
										}
									}else{
										handleData(refresh, true, classAlbumResp);
									}
								}
							}else{
								handleData(refresh, false, null);
							}
						} catch (JSONException e) {
							LogUtil.info("获取班级相册列表", e.getMessage());
							handleData(refresh, false, null);
						}
					}

					@Override
					public void onFailure(int statusCode,
							Throwable throwable) {
						// Network failures take the same handleData failure path as bad replies.
						handleData(refresh, false, null);
					}
				});
	}

	/**
	 * Until the pull-to-refresh view is bound this does nothing, not even switching classId. Once
	 * it is bound, it starts the header refresh for the new class.
	 */
	public void startRefresh(String classId,String className){
		if(pullToRefreshGridView!=null){
			this.classId = classId;
			this.className=className;
			pullToRefreshGridView.headerRefreshing();
		}
	}

	/**
	 * Updates matching albums in place by id. Every entry with a matching id is changed.
	 * adapterList holds the same AlbumModel objects, so notifyDataSetChanged is enough to show the
	 * new values.
	 */
	private synchronized void eidtAlbum(AlbumModel changeaAlbumModel,int type){
		switch (type) {
		case EDIT:
			for (int i = 0; i < albumList.size(); i++) {
				if(albumList.get(i).getId()==changeaAlbumModel.getId()){
					albumList.get(i).setName(changeaAlbumModel.getName());
					albumList.get(i).setDescription(changeaAlbumModel.getDescription());
					albumList.get(i).setCount(changeaAlbumModel.getCount());
					albumList.get(i).setPower(changeaAlbumModel.getPower());
				}
			}
			adapter.notifyDataSetChanged();
			break;
		case DELETE:
			for (int i = 0; i < albumList.size(); i++) {
				if(albumList.get(i).getId()==changeaAlbumModel.getId()){
					albumList.get(i).setCount(changeaAlbumModel.getCount());
				}
			}
			adapter.notifyDataSetChanged();
			break;
		case UPLOAD:
			for (int i = 0; i < albumList.size(); i++) {
				if(albumList.get(i).getId()==changeaAlbumModel.getId()){
					albumList.get(i).setCount(changeaAlbumModel.getCount());
					albumList.get(i).setResourceId(changeaAlbumModel.getResourceId());
				}
			}
			adapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver(){

		@Override
		public void onReceive(Context context, Intent intent) {
			// A broadcast without the extra is treated as EDIT.
			switch (intent.getIntExtra(BRODCAST, EDIT)) {
			case FRESH:
				freshAlbum();
				break;
			case EDIT:
				AlbumModel editAlbumModel = (AlbumModel) intent.getSerializableExtra(ALBUM);
				eidtAlbum(editAlbumModel,EDIT);
				break;
			case DELETE:
				AlbumModel deleteAlbumModel = (AlbumModel) intent.getSerializableExtra(ALBUM);
				eidtAlbum(deleteAlbumModel,DELETE);
			case UPLOAD:
				freshAlbum();
			default:
				break;
			}
		}
	};
	private BaseTask.TaskListener<List<AlbumModel>> taskFreshListener=new BaseTask.TaskListener<List<AlbumModel>>() {

		@Override
		public void onFailed(HttpConnectException exception) {
			stopAnimotion();//停止进度条
			pullToRefreshGridView.onHeaderRefreshComplete();//停止顶部刷新动画
			FoxToast.showWarning(activity, R.string.ex_request_error, Toast.LENGTH_SHORT);
			// The error view replaces the grid only when nothing is listed yet; otherwise the old
			// list stays and only a warning is shown.
			if(albumList.size() == 0){
				erroView.setVisibility(View.VISIBLE);
				gridViewContainer.setVisibility(View.GONE);
			}
		}
		@Override
		public void onSuccess(List<AlbumModel> result) {
			page = 1;//刷新列表使page置为1
			stopAnimotion();
			// On isXFNormal builds the list is rebuilt as the create entry, then the cached
			// picture-wall entry, then the results. Without a cached wall entry,
			// getPicWallStatistics fetches it and inserts it at index 1 when the reply arrives.
			if(Constants.isXFNormal()){
				pullToRefreshGridView.onHeaderRefreshComplete();//停止顶部刷新动画
				albumList.clear();
				if(addAlbumModel == null){
					addAlbumModel = CommonUtil.getCreateAlbum(classId);
				}
				albumList.add(0,addAlbumModel);
				if(jingCaiAlbumModel==null){
					getPicWallStatistics();
				}else{
					albumList.add(1, jingCaiAlbumModel);
				}

				albumList.addAll(result);
				pullToRefreshGridView.onHeaderRefreshComplete();//停止顶部刷新动画
				// With limit 10, a 7-item page ends paging. A full 10-item page keeps paging on
				// and re-attaches the footer listener.
				if (result.size() < limit) {
					hasMore = false;
				} else {
					hasMore = true;
					pullToRefreshGridView.setOnFooterRefreshListener(footRefreshListener);
				}
				adapter.setAdaterNoitify(albumList);
			}else{
				if(result != null){
					// Copied before clearing, so a picture-wall entry already at index 1 can be
					// reused instead of fetched again.
					List<AlbumModel> previousList = new ArrayList<AlbumModel>(albumList);
					albumList.clear();
					if (Constants.isXunFeiVersion()) {
						AlbumModel picWallItem = null;
						if (previousList.size() > 1) {
							AlbumModel item = previousList.get(1);
							// The entry is reused only when it is the wall entry (id -1) for the
							// same class. After startRefresh switches class the class ids differ,
							// so the statistics are fetched anew.
							if (-1 == item.getId() && TextUtils.equals(classId, item.getClassId())) {
								picWallItem = item;
							}
						}
						if (picWallItem != null) {
							albumList.add(picWallItem);
						} else {
							getPicWallStatistics();
						}
					}
					if(addAlbumModel == null){
						addAlbumModel = CommonUtil.getCreateAlbum(classId);
					}
					// Inserted at 0 after the wall entry was added, so the wall entry ends up at
					// index 1.
					albumList.add(0,addAlbumModel);
					albumList.addAll(result);
					pullToRefreshGridView.onHeaderRefreshComplete();//停止顶部刷新动画
					if (result.size() < limit) {
						hasMore = false;
					} else {
						hasMore = true;
						pullToRefreshGridView.setOnFooterRefreshListener(footRefreshListener);
					}
				}
				// Runs even when result is null; the adapter is then redrawn from the unchanged
				// list.
				adapter.setAdaterNoitify(albumList);
			}
		}
	};
	AlbumModel addAlbumModel;
	AlbumModel jingCaiAlbumModel;
	private BaseTask.TaskListener<List<AlbumModel>> albumTaskListener=new BaseTask.TaskListener<List<AlbumModel>>() {

		@Override
		public void onSuccess(List<AlbumModel> result) {
			// Load-more results are appended. Entries for which albumList.contains is already true
			// are skipped, so an overlapping page adds no duplicates.
			pullToRefreshGridView.stopLoadMore();
			if(!CollectionUtils.isEmpty(result)){
				for(AlbumModel albumModel:result){
					if(!albumList.contains(albumModel)){
						albumList.add(albumModel);	
					}
				}
				if(result.size()<limit){
					hasMore=false;
					pullToRefreshGridView.disPullLoad();
				}else{
					hasMore=true;
				}
				adapter.setAdaterNoitify(albumList);
			}else{
				// An empty page ends paging without redrawing the grid.
				hasMore=false;
				pullToRefreshGridView.disPullLoad();
			}
		}

		@Override
		public void onFailed(HttpConnectException exception) {
			pullToRefreshGridView.onLoadMoreFailed();
			FoxToast.showWarning(activity, exception.getCause().getMessage(), Toast.LENGTH_SHORT);
			// Undoes the increment made in loadMore, so the next attempt asks for the same page:
			// page goes from 2 to 3 for the request and back to 2 here.
			page--;
		}
	};
	/**
	 * Listens only for the album-change action. From TIRAMISU on, Android requires an export flag,
	 * and RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app.
	 */
	private void registerBraodCast(){
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.com.belterix.Album_create");
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
			getActivity().registerReceiver(broadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			getActivity().registerReceiver(broadcastReceiver, filter);
		}
	}
	/**
	 * Raises page before the request on the non-JXT path; albumTaskListener.onFailed lowers it
	 * back.
	 */
	private void loadMore(){
		page = page + 1;
		mTask= new FindAlbumTask(activity);
			mTask.setTaskListener(albumTaskListener);
			mTask.execute(new String[]{page+"",limit+"",classId});
	}
	/**
	 * Order matters: the adapter and listeners exist before freshAlbum starts the first load,
	 * whose callbacks use them. The receiver is registered here and released in onDestroy.
	 */
	private void initView() {
		bitmapManager = appContext.getBitmapManager();
		httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");
		pullToRefreshGridView.setOnHeaderRefreshListener(headerRefreshListener);
		pullToRefreshGridView.setOnFooterRefreshListener(footRefreshListener);
		adapter = new GridViewAdapter();
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
		gridView.setOnItemLongClickListener(this);
		gridView.setOnScrollListener(onScrollListener);
		registerBraodCast();
		freshAlbum();
		// The spinner keeps running until stopAnimotion hides it when a refresh result arrives.
		animLoading = AnimationUtils.loadAnimation(appContext, R.anim.circle);
		loading.startAnimation(animLoading);
		errFreshView.setOnClickListener(freshClickListener);
		// One dialog is reused for every delete; it acts on whatever deletePosition holds when it
		// is confirmed.
		dialogDeleteWarning = new FoxConfirmDialog(getActivity(),R.string.sys_exit_title, R.string.group_notice_delete_album);
		dialogDeleteWarning.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// A loading window covers the screen until the delete answer arrives, and each
				// outcome path dismisses it.
				loadingWindow = new LoadingWindow(getActivity(), getActivity().getWindow().getDecorView());
				loadingWindow.show();
				if(Constants.SCHOOL_TYPE ==CustomVersion.JXT){
					deleteAlbum(albumList.get(deletePosition));
				}else{
					DeleteClassAlbumTask albumTask= new DeleteClassAlbumTask(getActivity());
					albumTask.setTaskListener(new BaseTask.TaskListener<String>() {

						@Override
						public void onFailed(HttpConnectException exception) {
							FoxToast.showWarning(getActivity(),exception.getCause().getMessage(), 1000);
							if(loadingWindow != null){
								loadingWindow.dismiss();
							}
						}

						@Override
						public void onSuccess(String result) {
							if(loadingWindow != null){
								loadingWindow.dismiss();
							}
							// The reply text counts as success when it contains "true" anywhere.
							if(result.contains("true")){
								// deletePosition indexes albumList as it was at the long press.
								albumList.remove(deletePosition);
								adapter.setAdaterNoitify(albumList);
								FoxToast.showToast(getActivity(), R.string.del_weike_comment_success, Toast.LENGTH_SHORT);
							}else{
								FoxToast.showWarning(getActivity(), R.string.class_picture_delete_fail, 1000);
							}
						}
					});
					albumTask.execute(new String[]{String.valueOf(albumList.get(deletePosition).getId())});
				}
			}
		}).setOnNegativeButtonClickListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// hide() keeps the dialog instance for the next long press.
				dialogDeleteWarning.hide();
			}
		});
	}
	private void deleteAlbum(AlbumModel albumModel) {
		// The model's id is cast to int because the delete call takes an int.
		DataProvider.deleteClassAlbum(app, activity, "删除相册", (int)albumModel.getId(), new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, String responseString) {
						LogUtil.info("删除相册", responseString+"");
						try {
							JSONObject jsonObject = new JSONObject(responseString);
							int code = jsonObject.getInt("code");
							// Success needs code 0 and data true. A missing or non-boolean data
							// field throws JSONException and counts as a failure.
							boolean data=jsonObject.getBoolean("data");
							if(code==0 && data){
								postDelete(true);
							}else{
								postDelete(false);
							}
						} catch (JSONException e) {
							LogUtil.info("删除相册", e.getMessage());
							postDelete(false);
						}
					}

					@Override
					public void onFailure(int statusCode,
							Throwable throwable) {
						postDelete(false);
					}
				});
	}
	/**
	 * Remembers the last onScroll values, so a scroll-state change can tell whether the end of the
	 * grid is on screen.
	 */
	private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
		private int firstVisibleItem;
		private int visibleItemCount;
		private int totalItemCount;

		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Example: 20 as first visible item, 8 visible and 28 in total means the last item is
			// showing; the footer then appears only if hasMore is set.
			if(firstVisibleItem+visibleItemCount == totalItemCount && hasMore){
				pullToRefreshGridView.showFootView();
			}
		}
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			this.firstVisibleItem = firstVisibleItem;
			this.visibleItemCount = visibleItemCount;
			this.totalItemCount = totalItemCount;
		}
	};

	/**
	 * Shared end of the JXT delete: it dismisses the loading window in both outcomes, and on
	 * success removes the entry at deletePosition and redraws.
	 */
	private void postDelete(boolean success){
		if(loadingWindow != null){
			loadingWindow.dismiss();
		}
		if(success){
			FoxToast.showToast(getActivity(), R.string.del_weike_comment_success, Toast.LENGTH_SHORT);
			albumList.remove(deletePosition);
			adapter.setAdaterNoitify(albumList);
		}else{
			FoxToast.showWarning(getActivity(), R.string.class_picture_delete_fail, 1000);
		}
	}
	private LoadingWindow loadingWindow;
	/**
	 * A pull-down runs the same full reload as a FRESH broadcast.
	 */
	private PullToRefreshGridView.OnHeaderRefreshListener headerRefreshListener = new PullToRefreshGridView.OnHeaderRefreshListener() {
		@Override
		public void onHeaderRefresh(PullToRefreshGridView view) {
			freshAlbum();
		}
	};
	/**
	 * Uses the same JXT test as freshAlbum, so paging continues on the path that loaded page 1.
	 */
	private PullToRefreshGridView.OnFooterRefreshListener footRefreshListener = new PullToRefreshGridView.OnFooterRefreshListener() {
		public void onFooterRefresh(PullToRefreshGridView view) {
			if(Constants.SCHOOL_TYPE ==CustomVersion.JXT){
				getAlbumList(false);
			}else{
				loadMore();
			}
		}
	};
	/**
	 * Displays its own copy of albumList. The two view types keep the create entry's layout apart
	 * from album rows when views are recycled.
	 */
	class GridViewAdapter extends BaseAdapter{

		private final int VIEW_TYPE_ADD = 0;
		private final int VIEW_TYPE_COMMON = 1;
		List<AlbumModel> adapterList = new ArrayList<AlbumModel>();
		/**
		 * A list for which CollectionUtils.isEmpty holds is ignored, leaving the previous rows on
		 * screen.
		 */
		public void setAdaterNoitify(List<AlbumModel> temp){
			if(!CollectionUtils.isEmpty(temp)){
				adapterList.clear();
				adapterList.addAll(temp);
				notifyDataSetChanged();
			}
		}

		@Override
		public int getCount() {
			return adapterList.size();
		}

		@Override
		public Object getItem(int position) {
			// Clicks in this fragment read albumList by position, not this method.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			AlbumModel model2 = adapterList.get(position);
			int type=VIEW_TYPE_COMMON;
			// Only the entry with id -2 and that fixed name gets the create layout; every other
			// entry, the picture wall included, uses the common layout.
			if(model2.getId() == -2 && "创建相册".equals(model2.getName())){
				type = VIEW_TYPE_ADD;
			}
			return type;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int type = getItemViewType(position);
			if(type == VIEW_TYPE_ADD){
				if (convertView == null) {
					convertView = activity.getLayoutInflater().inflate(R.layout.item_class_pics_fragement_create, null);
					// The listener is attached once, when the view is inflated. It reads classId,
					// className and xjClassId at click time, so later changes from startRefresh
					// are picked up.
					convertView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(activity, ClassPictureCreate.class);
							// Only isXFNormal builds also pass xjClassId.
							if(Constants.isXFNormal()){
								intent.putExtra("className", className);
								intent.putExtra("classId", classId);
								intent.putExtra("xjClassId",xjClassId);
							}else{
								intent.putExtra("className", className);
								intent.putExtra("classId", classId);
							}
							startActivity(intent);

						}
					});
				}
			}else{
				ViewHolder viewHolder = null;
				if (convertView == null) {
					viewHolder = new	ViewHolder();
					convertView = activity.getLayoutInflater().inflate(R.layout.item_class_pics_fragement, null);
					viewHolder.classFullName = (TextView) convertView.findViewById(R.id.widget_class_pics_fragement_tv_desc);
					viewHolder.number=(TextView)convertView.findViewById(R.id.widget_class_pics_fragement_tv_number);
					viewHolder.date=(TextView)convertView.findViewById(R.id.widget_class_pics_fragement_tv_creatdate);
					viewHolder.name = (TextView) convertView.findViewById(R.id.widget_class_pics_fragement_tv_name);
					viewHolder.im = (ImageView)convertView.findViewById(R.id.widget_class_pics_fragement_iv);
					viewHolder.date_separator = convertView.findViewById(R.id.date_separator);
					convertView.setTag(viewHolder);
				} else {
					viewHolder = (ViewHolder) convertView.getTag();
				}
				AlbumModel item = adapterList.get(position);
				if(item!=null){
					if(Constants.isXunFeiVersion()){
						viewHolder.classFullName.setVisibility(View.GONE);
					}else{
						// The class name is shown only when no single class is selected.
						if(classId!=null){
							viewHolder.classFullName.setVisibility(View.GONE);
						}else{
							viewHolder.classFullName.setVisibility(View.VISIBLE);
							viewHolder.classFullName.setText(item.getClassFullName());
						}
					}
					viewHolder.name.setText(item.getName());
					// The picture-wall entry (id -1) shows its photo-wall and attachment counts in
					// the pic_wall_des format; other albums show their count with a suffix.
					if (item.getId() == -1) {
						if (item.getAttachCount() > 0 || item.getPhotoWallCount() > 0) {
							viewHolder.number.setText(appContext.getString(R.string.pic_wall_des,item.getPhotoWallCount(), item.getAttachCount()));
						} else {
							viewHolder.number.setText(appContext.getString(R.string.pic_wall_des,0, 0));
						}
					} else {
						viewHolder.number.setText(item.getCount()+"张");
					}
					if(item.getDateline() != null){
						// A dateline containing a dash is taken as already formatted. Otherwise it
						// is read as seconds and multiplied by 1000 before DateUtils formats it,
						// so "1500000000" becomes 1500000000000.
						if(item.getDateline().contains("-")){
							viewHolder.date.setText(item.getDateline());
						}else{
							String dateStr = DateUtils.getDateToStr(Long.valueOf(item.getDateline())*1000L);
							viewHolder.date.setText(dateStr);
						}
					}else{//班级相册获取的数据无日期
						viewHolder.date.setText("");
					}
					if(Constants.SCHOOL_TYPE ==CustomVersion.JXT){
						viewHolder.im.setImageResource(R.drawable.class_album_defaul);
						if (item.getThumbUrl() != null) {
							bitmapManager.displayImage(item.getThumbUrl(),viewHolder.im,options);
						}
					}else{
						// Cancels any load still running for this recycled ImageView, so an
						// earlier album's image cannot land in this row.
						bitmapManager.cancelDisplayTask(viewHolder.im);
						// A positive count builds the thumbnail URL from the host and resource id.
						// An album with no photos falls back to its thumbUrl, then to the default
						// drawable.
						if (item.getCount() != null
								&& Integer.parseInt(item.getCount()) > 0) {
							String url = Constants.buildThumbPictureUrl(httpUtils.getHost(), item.getResourceId());
							bitmapManager.displayImage(url, viewHolder.im,R.drawable.class_album_defaul);
						}else if(!TextUtils.isEmpty(item.getThumbUrl())){
							bitmapManager.displayImage(item.getThumbUrl(), viewHolder.im, R.drawable.class_album_defaul);
						} else {
							viewHolder.im.setImageResource(R.drawable.class_album_defaul);
						}
					}
					String createDate = item.getDateline();
					// The separator appears only alongside a non-empty date.
					if(createDate!=null&&!"".equals(createDate)){
						viewHolder.date_separator.setVisibility(View.VISIBLE);
					}else{
						viewHolder.date_separator.setVisibility(View.GONE);
					}
				}
			}
			return convertView;
		}
		class ViewHolder {
			TextView name;
			TextView classFullName;
			TextView number;
			TextView date;
			ImageView im;
			View date_separator;
		}
	}
	private void stopAnimotion(){
		// Acts only while the spinner is visible, so later refreshes leave it hidden.
		if(loading.getVisibility() == View.VISIBLE){
			loading.clearAnimation();
			loading.setVisibility(View.GONE);
		}
	}
	private View.OnClickListener freshClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Retrying from the error view goes through the header refresh, like a pull-down.
			pullToRefreshGridView.headerRefreshing();
		}
	};
	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position,
			final long id) {
		AlbumModel am = albumList.get(position);
        // The picture-wall entry opens the wall list, with xjClassId on isXFNormal builds and
        // classId otherwise. Any other album opens its detail screen, whose result can report a
        // deletion.
        if(am.getId() == -1){
        	Intent intent = new Intent();
        	if(Constants.isXFNormal()){
				intent.putExtra("key_class_id", xjClassId);
			}else{
				intent.putExtra("key_class_id", classId);
			}
			intent.setClass(activity, PicWallList.class);
			startActivity(intent);
        }else{
        	Intent intent = new Intent();
        	intent.putExtra(ALBUM, am);
        	intent.setClass(activity, PictureAlbumView.class);
        	startActivityForResult(intent, REQ_SHOW_DETAIL);
        }

	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			final int position, long id) {
		// An album with uid "-1" only gets a tip. Managers and the album's owner get the delete
		// dialog, and anyone else gets nothing. Returning true consumes the long press.
		if("-1".equals(albumList.get(position).getUid())){
			UIhelper.showDialog(getActivity(), R.string.sys_album_delete_tip);
		}else if(albumList.get(position).getIsmanager() == 1 || appContext.getHost().getId().equals(albumList.get(position).getUid())){
			deletePosition = position;
			dialogDeleteWarning.show();

		}
		return true;
	}
	/**
	 * Fetches the picture-wall counts asynchronously and places the entry at index 1 when they
	 * arrive. It returns early without a class id, without xjClassId on isXFNormal builds, or when
	 * the network is off.
	 */
	private void getPicWallStatistics() {
		if (TextUtils.isEmpty(classId)) {
			return;
		}
		if (Constants.isXFNormal() && TextUtils.isEmpty(xjClassId)) {
			return;
		}
		if (!Util.isNetOn()) {
			NetAlertEnum.NO_NET.showToast();
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		if (Constants.isXFNormal()) {
			params.put("classId", xjClassId);
		} else {
			params.put("classId", classId);
		}
		String url = UrlConfig.PIC_WALL_STATISTICS;
		String token = appContext.getToken(url);
		if (token == null) {
			ToastUtil.showErrorToast(appContext, appContext.getResources().getString(R.string.info_token_fail));
		}
		params = UrlConfig.preRequestParams(url, params);
		GetRequestBuilder<StatisticsResult> builder = OkHttpUtils.get();
		builder.url(url).addParams(params)
				.callback(new WebCallback.SimpleCallback<StatisticsResult>(StatisticsResult.class) {

					@Override
					public void onSuccess(StatisticsResult result) {
						if (result != null && result.data != null) {
							// Cached in jingCaiAlbumModel, so later refreshes reuse it instead of
							// fetching it again.
							jingCaiAlbumModel = new AlbumModel();
							jingCaiAlbumModel.setId(-1);
							jingCaiAlbumModel.setName(appContext.getString(R.string.the_wonderful_wall));
							jingCaiAlbumModel.setAttachCount(result.data.attachCount);
							jingCaiAlbumModel.setPhotoWallCount(result.data.photoWallCount);
							if (result.data.latestAttach != null) {
								jingCaiAlbumModel.setThumbUrl(result.data.latestAttach.getThumbUrl());
							}
							if (Constants.isXFNormal()) {
								jingCaiAlbumModel.setClassId(xjClassId);
							} else {
								jingCaiAlbumModel.setClassId(classId);
							}
							// Replaces an older wall entry at index 1 rather than adding a second
							// one; index 0 is expected to hold the create entry already.
							if (albumList.size() > 1 && albumList.get(1).getId() == -1) {
								albumList.remove(1);
							}
							albumList.add(1, jingCaiAlbumModel);
							adapter.setAdaterNoitify(albumList);
						}
					}

					@Override
					public void onFailure(Exception e) {

					}

				}).build().asyncExecute();
	}
	/**
	 * Response of the picture wall statistics request.
	 */
	public class StatisticsResult {
		int code;
		/**
		 * Only data is read in getPicWallStatistics; code is not checked there.
		 */
		Data data;
	}

	/**
	 * Counts plus the newest attachment, whose thumbnail becomes the cover of the wall entry.
	 */
	public class Data {
		int attachCount;
		FeedAttachmentModel latestAttach;
		int photoWallCount;
	}
	//处理班级相册获取数据
	private void handleData(boolean refresh,boolean success,ClassAlbumResp classAlbumResp){
		// A refresh rebuilds albumList from scratch and resets page. A failed refresh shows the
		// error view in place of the grid.
		if(refresh){
			page = 1;//刷新列表使page置为1
			stopAnimotion();
			pullToRefreshGridView.onHeaderRefreshComplete();//停止顶部刷新动画
			albumList.clear();
			if(success){
				if(addAlbumModel == null){
					addAlbumModel = CommonUtil.getCreateAlbum(classId);
				}
				albumList.add(0,addAlbumModel);
				if(jingCaiAlbumModel==null){
					getPicWallStatistics();
				}else{
					albumList.add(1, jingCaiAlbumModel);
				}
				// On a refresh, success is passed only with a non-null data list, so this call has
				// a list to read.
				if(classAlbumResp.getData().size()>0){
					for(ClassAlbum classAlbum:classAlbumResp.getData()){
						albumList.add(classAlbum.toAlbumModel());
					}
					if (classAlbumResp.getData().size() < limit) {
						hasMore = false;
					} else {
						hasMore = true;
						pullToRefreshGridView.setOnFooterRefreshListener(footRefreshListener);
					}
				}

				adapter.setAdaterNoitify(albumList);
			}else{
				FoxToast.showWarning(activity, getResources().getString(R.string.load_data_fail_try_again), Toast.LENGTH_SHORT);
				erroView.setVisibility(View.VISIBLE);
				gridViewContainer.setVisibility(View.GONE);
			}
		}else{
			if(success){
				// page moves only after a successful load-more, matching the page+1 requested in
				// getAlbumList; a failure leaves it unchanged, so a retry asks for the same page.
				page = page + 1;
				pullToRefreshGridView.stopLoadMore();
				// An empty or null page, including the end-of-list case detected in getAlbumList,
				// ends paging.
				if(classAlbumResp.getData() != null && classAlbumResp.getData().size()>0){
					for (ClassAlbum classAlbum : classAlbumResp.getData()) {
						AlbumModel am = classAlbum.toAlbumModel();
						if(!albumList.contains(am)){
							albumList.add(am);
						}
					}
					if (classAlbumResp.getData().size() < limit) {
						hasMore = false;
						pullToRefreshGridView.disPullLoad();
					} else {
						hasMore = true;
					}
					adapter.setAdaterNoitify(albumList);
				}else{
					hasMore=false;
					pullToRefreshGridView.disPullLoad();
				}
			}else{
				pullToRefreshGridView.onLoadMoreFailed();
				FoxToast.showWarning(activity, getResources().getString(R.string.load_data_fail_try_again), Toast.LENGTH_SHORT);
			}
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == Activity.RESULT_OK){
			switch (requestCode) {
			case REQ_SHOW_DETAIL:
				AlbumModel item = (AlbumModel) data.getSerializableExtra(ALBUM);
				if (item != null) {
					// Removal goes through AlbumModel.equals, matching the returned album against
					// the listed ones.
					albumList.remove(item);
					adapter.setAdaterNoitify(albumList);
					FoxToast.showToast(getActivity(), R.string.del_weike_comment_success, Toast.LENGTH_SHORT);
				}
				break;
			default:
				break;
			}
		}
	}
}
