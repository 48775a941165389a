/*
 * Lists albums in a pull-to-refresh list and passes the one the user taps to the host
 * ImageGridActivity. The condition sheildId == 1 && isJXT picks one of two sources, and the same
 * test is repeated in every method. The class path pages through DataProvider.queryClassAlbumList,
 * parses the JSON and fills classAlbumList through handleData. The other path runs a
 * GetGroupAlbumTask that appends to albumList through taskFreshListener. onRefresh and onLoadMore
 * adjust page and then call loadAlbums.
 */
package com.elrazo.multiselectalbum;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.belterix.classcenter.bean.AlbumModel;
import cn.com.belterix.classcenter.bean.ClassAlbum;
import cn.com.belterix.classcenter.bean.ClassAlbumResp;
import cn.com.belterix.classcenter.task.FindAlbumTask;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.adapter.ArrayListAdapter;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask.TaskListener;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.clover.enums.CustomVersion;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.groupcenter.bean.GroupAlbumListModel;
import cn.com.belterix.groupcenter.bean.GroupAlbumModel;
import cn.com.belterix.groupcenter.task.GetGroupAlbumTask;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.widget.xlistview.IXListView;
import cn.com.belterix.widget.xlistview.IXListViewLoadMore;
import cn.com.belterix.widget.xlistview.IXListViewRefreshListener;

import com.google.gson.Gson;
import com.iflytek.cyhl.sz.R;
import com.iflytek.eclass.http.TextHttpResponseHandler;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.LogUtil;
import com.iflytek.network.DataProvider;
import com.ioc.view.BaseFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.tools.HttpUtils;
import com.utils.BitmapManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectAlbumFragment extends BaseFragment implements OnClickListener,
		IXListViewRefreshListener, IXListViewLoadMore, OnItemClickListener {
	/**
	 * A page shorter than this disables load-more. The group task gets it as its limit, while the
	 * class request passes a literal 20.
	 */
	private static final long PAGE_SIZE = 20;
	ClassAlbumAdapter mClassAdapter;
	AlbumAdapter mAdapter;
	IXListView listview;
	ImageGridActivity activity;
	long groupId;
	long sheildId;
	String xjClassid;
	List<GroupAlbumListModel> albumList = new ArrayList<GroupAlbumListModel>();
	List<AlbumModel> classAlbumList = new ArrayList<AlbumModel>();
	BitmapManager bitmapManager;
	HttpUtils httpUtils;
	
	DisplayImageOptions options;
	/**
	 * Pages are 1-based. On the class path, refresh resets page to 1, load-more increments it
	 * before the request, and a failed load-more decrements it again.
	 */
	int page = 1;
	boolean isJXT;

	/**
	 * The bundle keys "gId", "sId" and "xjClassid" must match the ones onCreate reads.
	 */
	public static SelectAlbumFragment newInstance(long gId, long sId, String xjclassid) {
		SelectAlbumFragment f = new SelectAlbumFragment();
		Bundle args = new Bundle();
		args.putLong("gId", gId);
		args.putLong("sId", sId);
		args.putString("xjClassid", xjclassid);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bitmapManager = AppContext.getInstance().getBitmapManager();
		// The host must be an ImageGridActivity or this cast throws; onItemClick calls its
		// selectAlbum.
		activity = (ImageGridActivity) getActivity();
		httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");
		Bundle extra = getArguments();
		groupId = extra.getLong("gId");
		sheildId = extra.getLong("sId");
		xjClassid = extra.getString("xjClassid");
		// This is fixed when the fragment is created. Together with sheildId == 1 it selects the
		// class album path in every method below.
		isJXT = Constants.SCHOOL_TYPE == CustomVersion.JXT;
	}

	@Override
	public View onCreateView(BaseLayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.view_select_album, null);
		v.findViewById(R.id.header_back).setOnClickListener(this);
		listview = (IXListView) v.findViewById(R.id.xlistview);
		// Only one of the two adapters is created and the other stays null, so each path may touch
		// only its own adapter.
		if(sheildId ==1 && isJXT){
			mClassAdapter = new ClassAlbumAdapter(getActivity());
			listview.setAdapter(mClassAdapter);
		}else{
			mAdapter = new AlbumAdapter(getActivity());
			listview.setAdapter(mAdapter);
		}
		listview.setPullRefreshEnable(this);
		listview.setPullLoadEnable(this);
		listview.setOnItemClickListener(this);
		listview.startRefresh();
		return v;
	}

	@Override
	public void onClick(View v) {
		getActivity().getSupportFragmentManager().popBackStack();
	}

	private FindAlbumTask mTask;

	@Override
	public void onRefresh() {
		// For example, after three load-mores page is 4, and a refresh sets it back to 1 so
		// loadAlbums sends refresh = true.
		if (sheildId == 1 && isJXT)
			page = 1;
		loadAlbums();
		
	}

	@Override
	public void onLoadMore() {
		if (sheildId == 1 && isJXT)
			page++;
		loadAlbums();
	}

	private void loadAlbums() {
		if(sheildId == 1 && isJXT){
			// Page 1 means a refresh, which replaces the list; any later page is appended.
			if (page == 1) {
				getAlbumList(true, 20, xjClassid);
			} else {
				getAlbumList(false, 20, xjClassid);
			}
		}else{
			GetGroupAlbumTask mTask = new GetGroupAlbumTask(activity);
			mTask.setTaskListener(taskFreshListener);
			// The post-increment sends the current page and then advances it, so successive calls
			// ask for pages 1, 2, 3 and so on. Refresh does not reset the counter on this path.
			mTask.execute(groupId, sheildId, (long) page++, PAGE_SIZE);
		}
		
	}

	/**
	 * The response arrives in the handler's callbacks. A transport failure, a non-zero code, a
	 * null Gson result and a JSONException all reach handleData with success = false. A parsed
	 * response with non-null data reaches it with success = true.
	 */
	private void getAlbumList(boolean refresh, int slimit, String classId) {
		DataProvider.queryClassAlbumList(EClassApplication.getApplication(), getActivity(),
				"获取班级相册列表", classId, page, slimit, new TextHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Throwable throwable) {
						handleData(refresh, false, null);
					}

					@Override
					public void onSuccess(int statusCode, String responseString) {
						LogUtil.info("获取班级相册列表", responseString);
						try {
							JSONObject jsonObject = new JSONObject(responseString);
							// getInt throws JSONException if "code" is missing or not a number,
							// and the catch below handles that.
							int code = jsonObject.getInt("code");
							if (code == 0) {
								// The "data" value is turned back into a JSON string so that Gson
								// can map it onto ClassAlbumResp.
								ClassAlbumResp classAlbumResp = new Gson().fromJson(jsonObject
										.get("data").toString(), ClassAlbumResp.class);
								if (classAlbumResp == null)
									handleData(refresh, false, null);
								else if (classAlbumResp.getData() != null) {
									handleData(refresh, true,classAlbumResp);
								}
							} else {
								handleData(refresh, false, null);
							}
						} catch (JSONException e) {
							LogUtil.info("获取班级相册列表", e.getMessage());
							handleData(refresh, false, null);
						}
					}
				});
	}
	/**
	 * Converts each ClassAlbum with toAlbumModel, then replaces classAlbumList on a refresh or
	 * appends to it on a load-more. A page shorter than PAGE_SIZE disables load-more: 20 albums
	 * keep it enabled, 7 turn it off. On failure it marks the list as failed, disables
	 * pull-to-refresh and shows a warning toast.
	 */
	private void handleData(boolean refresh, boolean success, ClassAlbumResp classAlbumResp) {
		if(refresh){
			// The list is cleared before the success check, so a failed refresh still empties
			// classAlbumList.
			classAlbumList.clear();
			List<AlbumModel> result = new ArrayList<AlbumModel>();
			if(success){
				if(classAlbumResp.getData().size() > 0){
					for (ClassAlbum classAlbum : classAlbumResp.getData()) {
						result.add(classAlbum.toAlbumModel());
					}
				}
				listview.stopRefresh();
				listview.stopLoadMore();
				// An empty first page does not call setList, so the adapter is not updated on this
				// branch.
				if(CollectionUtils.isEmpty(result)){
					listview.disablePullLoad();
				}else{
					if(result.size() < PAGE_SIZE)
						listview.disablePullLoad();
					classAlbumList.addAll(result);
					mClassAdapter.setList(classAlbumList);
				}
				
			}else {
				listview.setLoadFailed();
				listview.disablePullRefreash();
				FoxToast.showWarning(activity, getResources().getString(R.string.load_data_fail_try_again), Toast.LENGTH_SHORT);
			}
		}else{
			if(success){
				List<AlbumModel> result = new ArrayList<AlbumModel>();
				if (classAlbumResp.getData().size() > 0) {
					for (ClassAlbum classAlbum : classAlbumResp.getData()) {
						result.add(classAlbum.toAlbumModel());
					}
				}
				classAlbumList.addAll(result);
				listview.stopRefresh();
				listview.stopLoadMore();
				if (result.size() < PAGE_SIZE)
					listview.disablePullLoad();
				mClassAdapter.setList(classAlbumList);
			}else{
				// This undoes onLoadMore's increment so the next attempt asks for the same page.
				// If loading page 3 fails, page goes back to 2 and the next load-more requests 3
				// again.
				page--;
				listview.setLoadFailed();
				listview.disablePullRefreash();
				FoxToast.showWarning(activity, getResources().getString(R.string.load_data_fail_try_again), Toast.LENGTH_SHORT);
			}
		}
	}

	/**
	 * Handles group task results by appending to albumList; this path never clears that list. A
	 * result that is not successful shows the server's message; a connection failure marks the
	 * list as failed.
	 */
	private TaskListener<GroupAlbumModel> taskFreshListener = new TaskListener<GroupAlbumModel>() {

		@Override
		public void onSuccess(GroupAlbumModel result) {
			listview.disablePullRefreash();
			listview.stopLoadMore();
			if (result.isSuccess()) {
				if (CollectionUtils.isEmpty(result.getList()))
					listview.disablePullLoad();
				else {
					if (result.getList().size() < PAGE_SIZE)
						listview.disablePullLoad();
					albumList.addAll(result.getList());
					mAdapter.setList(albumList);
				}
			} else {
				FoxToast.showToast(activity, result.getMsg(), Toast.LENGTH_SHORT);
			}
		}

		@Override
		public void onFailed(HttpConnectException exception) {
			listview.setLoadFailed();
			listview.disablePullRefreash();
			FoxToast.showWarning(activity, exception.getMessage(), Toast.LENGTH_SHORT);
		}
	};
	

	/**
	 * Appends a ready list of AlbumModel to classAlbumList, using the same short-page rule as the
	 * other handlers.
	 */
	private TaskListener<List<AlbumModel>> classTaskFreshListener = new TaskListener<List<AlbumModel>>() {

		@Override
		public void onSuccess(List<AlbumModel> result) {
			listview.disablePullRefreash();
			listview.stopLoadMore();
			if (CollectionUtils.isEmpty(result))
				listview.disablePullLoad();
			else {
				if (result.size() < PAGE_SIZE)
					listview.disablePullLoad();
				classAlbumList.addAll(result);
				mClassAdapter.setList(classAlbumList);
			}
		}

		@Override
		public void onFailed(HttpConnectException exception) {
			listview.setLoadFailed();
			listview.disablePullRefreash();
			FoxToast.showWarning(activity, exception.getMessage(), Toast.LENGTH_SHORT);
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The item type depends on the path: AlbumModel for class albums, GroupAlbumListModel
		// otherwise. A null item is ignored.
		if(sheildId == 1 && isJXT){
			AlbumModel item = (AlbumModel) parent.getAdapter().getItem(position);
			if(item != null)
				activity.selectAlbum(item);
		}else{
			GroupAlbumListModel item = (GroupAlbumListModel) parent.getAdapter().getItem(position);
			if (item != null)
				activity.selectAlbum(item);
		}
		
	}

	/**
	 * Each row shows a thumbnail built from the host and the album's rId, with a label such as
	 * "Trip (12)" made from the name and count.
	 */
	class AlbumAdapter extends ArrayListAdapter<GroupAlbumListModel> {

		public AlbumAdapter(Activity context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			ViewHolder holder;
			// A new row inflates the layout and stores its views in a ViewHolder tag; a recycled
			// row reuses them from the tag.
			if (v == null) {
				holder = new ViewHolder();
				v = mContext.getLayoutInflater().inflate(R.layout.item_select_album, null);
				holder.text = (TextView) v.findViewById(R.id.album_text);
				holder.image = (ImageView) v.findViewById(R.id.album_icon);
				v.setTag(holder);
			} else {
				holder = (ViewHolder) v.getTag();
			}
			GroupAlbumListModel item = mList.get(position);
			String url = Constants.buildThumbPictureUrl(httpUtils.getHost(), item.getrId() + "");
			bitmapManager.displayImage(url, holder.image);

			holder.text.setText(item.getName() + " (" + item.getCount() + ")");
			return v;
		}

	}
	
	/**
	 * The constructor sets the fragment-wide options: the default drawable for loading, empty URI
	 * and failure, memory and disk caching, and RGB_565 bitmaps.
	 */
	class ClassAlbumAdapter extends ArrayListAdapter<AlbumModel>{

		@SuppressWarnings("deprecation")
		public ClassAlbumAdapter(Activity context) {
			super(context);
			if(sheildId == 1 && isJXT){
				options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.class_album_defaul)
				.showImageForEmptyUri(R.drawable.class_album_defaul)
				.showImageOnFail(R.drawable.class_album_defaul).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
			}
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			ViewHolder holder = null;
			if (v == null) {
				holder = new ViewHolder();
				v = mContext.getLayoutInflater().inflate(R.layout.item_select_album, null);
				holder.text = (TextView) v.findViewById(R.id.album_text);
				holder.image = (ImageView) v.findViewById(R.id.album_icon);
				v.setTag(holder);
			} else {
				holder = (ViewHolder) v.getTag();
			}
			AlbumModel item = mList.get(position);
			if (sheildId == 1 && isJXT) {
				// The default drawable is set first, so a recycled row with a null thumbUrl does
				// not keep showing the previous album's image.
				holder.image.setImageResource(R.drawable.class_album_defaul);
				if(item.getThumbUrl() != null){
					bitmapManager.displayImage(item.getThumbUrl(), holder.image,options);
				}
			} else {
				// This branch builds the thumbnail URL from the resource id, the same way
				// AlbumAdapter does.
				String url = Constants.buildThumbPictureUrl(httpUtils.getHost(),
						item.getResourceId() + "");
				bitmapManager.displayImage(url, holder.image);
			}
			holder.text.setText(item.getName() + " (" + item.getCount() + ")");
			return v;
		}
		
	}

	/**
	 * Both adapters use this holder to cache the row's label and icon views.
	 */
	static class ViewHolder {
		TextView text;
		ImageView image;
	}

}
