/*
 * Shows the pictures of one class album in a pull-to-refresh grid, and lets the user upload
 * pictures, edit or delete the album, or select pictures to delete. When Constants.SCHOOL_TYPE is
 * JXT, DataProvider requests fill JXTpicturesList with PictureBean items; otherwise
 * FindPicturesTask fills picturesList with PicturesModle items. Both paths share the adapter, the
 * paging fields page, limit and hasMore, and deletePicturesItems, which is indexed in step with
 * whichever list is active. Pull-down goes to freshData and pull-up to loadMoreData, and an
 * album-create broadcast reloads the grid through fresh.
 */
package cn.com.belterix.classcenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.classcenter.bean.AlbumModel;
import cn.com.belterix.classcenter.bean.AlbumPicListData;
import cn.com.belterix.classcenter.bean.DeletePicturesItem;
import cn.com.belterix.classcenter.bean.DeletePicturesModle;
import cn.com.belterix.classcenter.bean.PictureBean;
import cn.com.belterix.classcenter.bean.PicturesModle;
import cn.com.belterix.classcenter.task.DeleteClassAlbumTask;
import cn.com.belterix.classcenter.task.FindDeletePicturesTask;
import cn.com.belterix.classcenter.task.FindPicturesTask;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.clover.common.gallery.GalleryParam;
import cn.com.belterix.clover.dialog.FoxConfirmDialog;
import cn.com.belterix.clover.enums.CustomVersion;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.view.fragment.GalleryFragment;
import cn.com.belterix.clover.widget.BottomPopuWindow;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.HeaderView;
import cn.com.belterix.clover.widget.PullToRefreshGridView;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.DateUtils;

import com.google.gson.Gson;
import com.iflytek.cyhl.sz.R;
import com.iflytek.eclass.http.TextHttpResponseHandler;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.LogUtil;
import com.iflytek.network.DataProvider;
import com.iflytek.utilities.CommonUtil;
import com.ioc.view.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.elrazo.multiselectalbum.LoadingWindow;
import com.tools.HttpUtils;
import com.utils.BitmapManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 班级相册图片列表
 *
 */
public class PictureAlbumView extends BaseActivity {
	/**
	 * Intent extra key under which the AlbumModel arrives and is passed on to PublishPicture;
	 * fresh reads the same payload under the literal "album".
	 */
	private static final String ALBUM = "album";
	/**上传图片权限*/
	private static final int UPLOAD_POWER = 0;
	/**超级权限*/
	private static final int SUPER_POWER = 1;
	/**
	 * Taken from AppContext in init; getView uses it to load every grid image.
	 */
	private BitmapManager bitmapManager;
	private HeaderView headerView;

	@Bind(R.id.widget_class_pics_album_gridview) GridView gridView;
	@Bind(R.id.class_picture_pulltofresh) PullToRefreshGridView pullToRefreshGridView;
	@Bind(R.id.widget_album_bottom_cancle) Button cancleButton; 
	@Bind(R.id.widget_album_bottom_delete) Button deleteButton; 

	/**
	 * Bar holding the cancel and delete buttons; it is shown when selection starts and hidden
	 * again on cancel or after a successful delete.
	 */
	@Bind(R.id.widget_album_bottom) View editLinearLayout;
	@Bind(R.id.gridview_container) View gridViewContainer;
	/**
	 * The load callbacks switch between these views, and the grid container is hidden whenever the
	 * empty or error view is shown.
	 */
	@Bind(R.id.view_load_fail) View nodataView;
	@Bind(R.id.view_http_err) View erroView;
	@Bind(R.id.refresh_page) View errFreshView;

	private FoxConfirmDialog deletePicWarning;
	private FoxConfirmDialog deleteAlbumWarning;
	private MyAdapter adapter;
	/**图片列表*/
	private List<PicturesModle> picturesList = new ArrayList<PicturesModle>();;
	/**待删除的相片列表*/
	private List<DeletePicturesItem> deletePicturesItems = new ArrayList<DeletePicturesItem>();
	/**获取图片列表任务*/
	private FindPicturesTask findPicturesTask;
	/**
	 * page is the last page loaded, counted from 1; limit is the page size sent to the server and
	 * also the threshold for hasMore, since a page shorter than limit ends paging.
	 */
	private int page = 1, limit = 24;
	/**是否有更多*/
	private boolean hasMore = true;
	/**相册列表项选择状态*/
	private boolean isEditState = false;
	/**
	 * Server id of the album, copied from albumModel in init and replaced in fresh; every list and
	 * delete request is keyed by it.
	 */
	public long id = 0;
	private HttpUtils httpUtils;
	/**
	 * Album received through the ALBUM extra; its ismanager, uid and count decide which menu the
	 * plus button opens and what count is broadcast after deletes.
	 */
	AlbumModel albumModel;
	/**
	 * A new popup is created on each plus click, and the popup item listeners dismiss this latest
	 * instance.
	 */
	BottomPopuWindow bottomPopuWindow;
	AppContext appContext;

	private Context context;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The content view is set before init because init touches the bound views; context is
		// kept for toasts inside the HTTP callbacks.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_class_picture_album);
		appContext = (AppContext) getApplication();
		context = this;
		init(savedInstanceState);
	}

	private void init(Bundle savedInstanceState) {
		// Registered first so album-change broadcasts are received for the whole life of the
		// activity; onDestroy unregisters it.
		registerBroadCast();
		// Requires the ALBUM extra: without it albumModel is null and the next line throws.
		albumModel = (AlbumModel) getIntent().getSerializableExtra(ALBUM);
		id = albumModel.getId();
		bitmapManager = appContext.getBitmapManager();
		// Bean looked up by name; its host is used to build picture and file URLs.
		httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");

		headerView = new HeaderView(this);
		headerView.onCreate(savedInstanceState);
		headerView.setOnButtonClickListener(onbackClickListener);
		// The header's plus icon opens the action menu; initDeletePicturesItems hides it during
		// selection, and cancel or a successful delete shows it again.
		ImageView plus = headerView.getRivPlus();
		plus.setVisibility(View.VISIBLE);
		plus.setImageResource(R.drawable.ic_right_plus);
		plus.setOnClickListener(onPlusClickListener);
		
		headerView.setTitle(albumModel.getName());
		deleteButton.setOnClickListener(onClickListener);
		cancleButton.setOnClickListener(onClickListener);
		adapter = new MyAdapter();
		gridView.setAdapter(adapter);
		// The label shows whether the user may manage the album: in JXT the album's creator gets
		// album_plus; otherwise ismanager 1, or ismanager 0 with uid equal to the host id, gets
		// album_plus, other users get album_upload, and any other ismanager value leaves the label
		// unset.
		if (Constants.SCHOOL_TYPE == CustomVersion.JXT) {
			if (CommonUtil.isCurrentUserCreatedThisAlbum(albumModel)) {
				headerView.getOperateTextView().setText(R.string.album_plus);
			} else {
				headerView.getOperateTextView().setText(R.string.album_upload);
			}
		} else {
			if (albumModel.getIsmanager() == 0) {
				if (albumModel.getUid() != null && albumModel.getUid().equals(appContext.getHost().getId()))
					headerView.getOperateTextView().setText(R.string.album_plus);
				else 
					headerView.getOperateTextView().setText(R.string.album_upload);

			} else if (albumModel.getIsmanager() == 1){
				headerView.getOperateTextView().setText(R.string.album_plus);
			}
		}
		errFreshView.setOnClickListener(freshClickListener);

		// The first load is left to the header refresh started below; headerRefreshListener routes
		// every header refresh to freshData.
		pullToRefreshGridView.setOnHeaderRefreshListener(headerRefreshListener);
		pullToRefreshGridView.setOnFooterRefreshListener(footRefreshListener);
		// The scroll listener only reveals the footer; the actual request comes through
		// footRefreshListener.
		gridView.setOnScrollListener(onScrollListener);
		pullToRefreshGridView.headerRefreshing();
	}

	/**
	 * Reloads page 1 and resets the empty and error views. The JXT path calls getPicList(true),
	 * which replaces JXTpicturesList; the other path requests page "1" through taskFreshListener,
	 * which merges into picturesList and leaves page as it was.
	 */
	private void freshData() {
		if (Constants.SCHOOL_TYPE == CustomVersion.JXT) {
			erroView.setVisibility(View.GONE);
			nodataView.setVisibility(View.GONE);
			gridViewContainer.setVisibility(View.VISIBLE);
			getPicList(true);
		} else {
			erroView.setVisibility(View.GONE);
			nodataView.setVisibility(View.GONE);
			gridViewContainer.setVisibility(View.VISIBLE);
			findPicturesTask = new FindPicturesTask(this);
			findPicturesTask.setTaskListener(taskFreshListener);
			// Task arguments are album id, page number and page size, all as strings.
			findPicturesTask.execute(new String[]{String.valueOf(id),"1", limit + "" });
		}
	};

	/**
	 * Requests the page after page. JXT increments page only in handleData on success; the other
	 * path increments first, and taskListener.onFailed decrements it, so a failed load retries the
	 * same page.
	 */
	private void loadMoreData() {
		if (Constants.SCHOOL_TYPE == CustomVersion.JXT) {
			getPicList(false);
		} else {
			page++;
			findPicturesTask = new FindPicturesTask(this);
			findPicturesTask.setTaskListener(taskListener);
			findPicturesTask.execute(new String[]{String.valueOf(id), page + "",limit + "" });
		}
	};
	
	/** 获取相册图片列表 */
	private void getPicList(boolean isfresh) {
		// After a JXT picture delete loadAll is set, and the refresh asks for as many items as
		// JXTpicturesList still holds; e.g. 40 pictures left means page 1 with limit 40 instead of
		// 24.
		int realLimit = limit;
		if(loadAll){
			realLimit = JXTpicturesList.size();
		}
		int realPage = (isfresh)? 1: (page + 1);
		// Cleared at once so that only the single request after a delete uses the enlarged limit.
		loadAll = false;//要加载所有重置
		DataProvider.queryAlbumPicList(context, "\u83b7\u53d6\u76f8\u518c\u56fe\u7247", id + "", realPage, realLimit, new TextHttpResponseHandler(){
			
			@Override
			public void onSuccess(int statusCode, String content) {
				LogUtil.info("\u83b7\u53d6\u76f8\u518c\u56fe\u7247", content + "");
				try {
					JSONObject jsonObject = new JSONObject(content);
					boolean success = false;
					AlbumPicListData result = null;
					// success becomes true only for code 0 with a non-null result. A null data
					// list counts as success only on a load-more whose count already equals the
					// server total; e.g. 48 loaded, total 48, no list returned, so paging stops. A
					// refresh with no list goes to the failure branch.
					int code = jsonObject.getInt("code");
					if(code == 0){
						Gson gson = new Gson();
						result = gson.fromJson(jsonObject.get("data").toString(), AlbumPicListData.class);
						if(result == null){
							handleData(isfresh, success, result);
						}else{
							if(result.getData() == null){
								if(isfresh || (JXTpicturesList.size() != result.getTotal())){//这里做个特殊处理
									handleData(isfresh, success, result);
								} else {
									success = true;
									handleData(isfresh, success, result);
								}
							}else{
								success = true;
								handleData(isfresh, success, result);
							}
						}
					}else{//为了提示错误用的
						// A non-zero code takes the failure branch so the user sees the warning
						// toast.
						handleData(isfresh, success, result);
					}
				} catch (JSONException e) {
					// Malformed JSON or a missing code or data key is handled the same as a
					// network failure.
					LogUtil.info("\u83b7\u53d6\u76f8\u518c\u56fe\u7247", e.getMessage());
					AlbumPicListData result = null;
					handleData(isfresh, false, result);
				}
			}
			
			@Override
			public void onFailure(int statusCode, Throwable error) {
				AlbumPicListData result = null;
				handleData(isfresh, false, result);
			}
		});
	}
	/**班级相册*/
	private List<PictureBean> JXTpicturesList = new ArrayList<PictureBean>();
	/**
	 * Applies one JXT page response to JXTpicturesList. When success is true, result must be
	 * non-null; result.getData() may be null only for a load-more.
	 */
	private void handleData(boolean isfresh, boolean success, AlbumPicListData result) {
		if(isfresh){
			// A refresh resets paging and empties the list before success is checked, so a failed
			// refresh leaves no pictures and shows the error view.
			page = 1;
			JXTpicturesList.clear();
			if(success){
				pullToRefreshGridView.onHeaderRefreshComplete();
				if(result.getData().size()>0) {
					JXTpicturesList.addAll(result.getData());
				} else if (JXTpicturesList.size() == 0){
					nodataView.setVisibility(View.VISIBLE);
					gridViewContainer.setVisibility(View.GONE);
				}
				
				// With limit 24, a page of 23 sets hasMore false, while a full page of 24 sets it
				// true and installs footRefreshListener on the widget again.
				if (result.getData().size() < limit) {
					hasMore = false;
				} else {
					hasMore = true;
					pullToRefreshGridView.setOnFooterRefreshListener(footRefreshListener);
				}
				adapter.notifyDataSetChanged();
			}else{
				FoxToast.showWarning(context, context.getResources().getString(R.string.load_data_fail_try_again), 0);
				erroView.setVisibility(View.VISIBLE);
				gridViewContainer.setVisibility(View.GONE);
			}
		} else {
			if(success){
				// page advances only after a successful load-more, so after a failure the next
				// attempt asks for the same page + 1.
				page++;
				pullToRefreshGridView.stopLoadMore();
				if (!CollectionUtils.isEmpty(result.getData())) {
					for (PictureBean pictureBean :result.getData()) {
						// contains relies on PictureBean.equals to skip pictures already in the
						// list.
						if (!JXTpicturesList.contains(pictureBean)) {
							JXTpicturesList.add(pictureBean);
						}
					}
				}
				// A null or short page ends paging and calls disPullLoad on the widget.
				if (result.getData() == null || result.getData().size() < limit) {
					hasMore = false;
					pullToRefreshGridView.disPullLoad();
				} else {
					hasMore = true;
				}
				adapter.notifyDataSetChanged();
			}else{
				// On a failed load-more the list and page are left as they were.
				pullToRefreshGridView.onLoadMoreFailed();
				FoxToast.showWarning(context, context.getResources().getString(R.string.load_data_fail_try_again), 0);
			}
		}
	}
	//显示删除相册对话框
	private void deleteAlbum() {
		// The confirmation dialog is built on first use and reused afterwards.
		if (deleteAlbumWarning == null) {
			initDeleteDialog();
		}
		deleteAlbumWarning.show();
	}

	private void initDeleteDialog() {
		// Confirming shows a loading window over the decor view and deletes the whole album
		// through the path for the current SCHOOL_TYPE; on success the activity returns RESULT_OK
		// with its starting intent and finishes.
		deleteAlbumWarning = new FoxConfirmDialog(this, R.string.sys_exit_title, R.string.group_notice_delete_album);
		deleteAlbumWarning.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				final LoadingWindow loadingWindow = new LoadingWindow(PictureAlbumView.this, getWindow().getDecorView());
				loadingWindow.show();
				if (Constants.SCHOOL_TYPE == CustomVersion.JXT) {
					DataProvider.deleteClassAlbum(EClassApplication.getApplication(), PictureAlbumView.this, "\u5220\u9664\u76f8\u518c", (int)albumModel.getId(), new TextHttpResponseHandler(){
						
						@Override
						public void onSuccess(int statusCode, String content) {
							LogUtil.info("\u5220\u9664\u76f8\u518c", content + "");
							loadingWindow.dismiss();
							try {
								JSONObject jsonObject = new JSONObject(content);
								// Both a zero code and a true data flag are needed; any other
								// reply, including JSON that fails to parse, falls through to the
								// failure toast.
								if (jsonObject.getInt("code") == 0 && jsonObject.getBoolean("data")) {
									setResult(RESULT_OK, getIntent());
									PictureAlbumView.this.finish();
									return;
								}
							} catch (JSONException e) {
								LogUtil.info("\u5220\u9664\u76f8\u518c", e.getMessage());
							}
							FoxToast.showWarning(appContext, R.string.class_picture_delete_fail, 1000);
						}
						
						@Override
						public void onFailure(int statusCode, Throwable error) {
							//停留在删除页面
							loadingWindow.dismiss();
						}
					});
				} else {
					DeleteClassAlbumTask albumTask = new DeleteClassAlbumTask(appContext);
					albumTask.setTaskListener(new BaseTask.TaskListener<String>() {
						public void onSuccess(String result) {
							loadingWindow.dismiss();
							// The task's reply is checked only for the substring "true".
							if (result.contains("true")) {
								setResult(RESULT_OK, getIntent());
								PictureAlbumView.this.finish();
							} else {
								FoxToast.showWarning(appContext, R.string.class_picture_delete_fail, 1000);
							}
						}

						public void onFailed(HttpConnectException exception) {
							FoxToast.showWarning(exception.getCause().getMessage(), 1000);
							loadingWindow.dismiss();
						}
					});
					albumTask.execute(new String[]{String.valueOf(albumModel.getId())});
				}
			}
		}).setOnNegativeButtonClickListener(new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Hides the dialog while the field keeps it, so deleteAlbum shows the same
				// instance again.
				deleteAlbumWarning.hide();
			}
		});
	}
	 
	/**顶部点击事件*/
	private HeaderView.OnButtonClickListener onbackClickListener = new HeaderView.OnButtonClickListener() {
		@Override
		public boolean onClick(View view) {
			PictureAlbumView.this.finish();
			return true;
		}
	};
	
	/**顶部＋号*/
	private View.OnClickListener onPlusClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// While selecting, the plus button cancels the selection instead of opening a menu.
			// Otherwise owners and managers get the edit menu from popupItemClickListener, whose
			// positions 0 to 4 upload, edit the album, delete the album, start picture selection
			// and close. Non-creators in JXT go straight to PublishPicture.
			if (Constants.SCHOOL_TYPE == CustomVersion.JXT) {
				if (CommonUtil.isCurrentUserCreatedThisAlbum(albumModel)) {
					if (!isEditState) {
						bottomPopuWindow = new BottomPopuWindow(PictureAlbumView.this, headerView.getTitleTv());
						bottomPopuWindow.setInitAdapter(Arrays.asList(getResources().getStringArray(R.array.album_pictures_edit)));
						bottomPopuWindow.setListViewItemListener(popupItemClickListener);
						bottomPopuWindow.show();
					} else {
						editLinearLayout.setVisibility(View.GONE);
						deletePicturesItems.clear();
						isEditState = false;
						adapter.notifyDataSetInvalidated();
					}
				} else {
					Intent intent = new Intent();
					intent.putExtra(ALBUM, albumModel);
					intent.setClass(PictureAlbumView.this, PublishPicture.class);
					startActivity(intent);
				}
			} else {
				// Outside JXT, ismanager 0 splits on whether the album's uid equals the host id:
				// the owner gets the edit menu, and anyone else gets the shorter system menu
				// handled by popupItemSystemListener.
				if (albumModel.getIsmanager() == 0) {
					if (albumModel.getUid().equals(appContext.getHost().getId())) {
						if (!isEditState) {
							bottomPopuWindow = new BottomPopuWindow(PictureAlbumView.this, headerView.getTitleTv());
							bottomPopuWindow.setInitAdapter(Arrays.asList(getResources().getStringArray(R.array.album_pictures_edit)));
							bottomPopuWindow.setListViewItemListener(popupItemClickListener);
							bottomPopuWindow.show();
						} else {
							editLinearLayout.setVisibility(View.GONE);
							deletePicturesItems.clear();
							isEditState = false;
							adapter.notifyDataSetInvalidated();
						}
					} else {
						bottomPopuWindow = new BottomPopuWindow(PictureAlbumView.this, headerView.getTitleTv());
						bottomPopuWindow.setInitAdapter(Arrays.asList(getResources().getStringArray(R.array.album_pictures_system)));
						bottomPopuWindow.setListViewItemListener(popupItemSystemListener);
						bottomPopuWindow.show();
					}
				} else if (albumModel.getIsmanager() == 1){
					if (!isEditState) {
						bottomPopuWindow = new BottomPopuWindow(PictureAlbumView.this, headerView.getTitleTv());
						// A manager gets the system menu for an album whose uid is "-1", and the
						// full edit menu otherwise.
						if ("-1".equals(albumModel.getUid())) {
							bottomPopuWindow.setInitAdapter(Arrays.asList(getResources().getStringArray(R.array.album_pictures_system)));
							bottomPopuWindow.setListViewItemListener(popupItemSystemListener);
						} else {
							bottomPopuWindow.setInitAdapter(Arrays.asList(getResources().getStringArray(R.array.album_pictures_edit)));
							bottomPopuWindow.setListViewItemListener(popupItemClickListener);
						}
						bottomPopuWindow.show();
					} else {
						editLinearLayout.setVisibility(View.GONE);
						deletePicturesItems.clear();
						isEditState = false;
						adapter.notifyDataSetInvalidated();
					}
				}
			}
		}
	};
	
	private View.OnClickListener onClickListener = new View.OnClickListener() 
	{
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.widget_album_bottom_cancle:
				// Leaving selection clears all checks and shows the plus icon again;
				// notifyDataSetInvalidated makes the grid redraw its cells from edit state false.
				editLinearLayout.setVisibility(View.GONE);
				deletePicturesItems.clear();
				isEditState = false;
				headerView.getRivPlus().setVisibility(View.VISIBLE);
				adapter.notifyDataSetInvalidated();
				break;
			case R.id.widget_album_bottom_delete:
				// JXT sends one delete request per picture; the other path asks for confirmation
				// and then sends a single task with a comma-joined id list.
				if (Constants.SCHOOL_TYPE == CustomVersion.JXT) {
					deletePicture();
				} else {
					initDeletePicturesTask();
				}
				break;
			case R.id.widget_class_pics_footerviewer:
				loadMoreData();
				break;

			default:
				break;
			}

		}
	};

	private AdapterView.OnItemClickListener popupItemSystemListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Positions follow the system menu: 0 opens PublishPicture with the album, 1 starts
			// selection, and 2 only closes.
			switch (position) { 
			case 0:
				Intent intent = new Intent();
				intent.putExtra(ALBUM, albumModel);
				intent.setClass(PictureAlbumView.this, PublishPicture.class);
				startActivity(intent);
				bottomPopuWindow.dismiss();
				break;
			case 1:
				bottomPopuWindow.dismiss();
				// With no pictures loaded, the menu just closes and edit state is not entered.
				if (picturesList.size() != 0) {
					editLinearLayout.setVisibility(View.VISIBLE);
					initDeletePicturesItems();
					isEditState = true;
				}
				break;
			case 2:
				bottomPopuWindow.dismiss();
				break;

			default:
				break;
			}
		}
	};

	private AdapterView.OnItemClickListener popupItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			switch (position) { 
			case 0:
				//上传图片
				Intent intent = new Intent();
				intent.putExtra(ALBUM, albumModel);
				intent.setClass(PictureAlbumView.this, PublishPicture.class);
				startActivity(intent);
				bottomPopuWindow.dismiss();
				break;
			case 1:
				//修改相册
				intent = new Intent();
				intent.setClass(PictureAlbumView.this,
						ClassPictureCreate.class);
				intent.putExtra("album", albumModel);
				startActivity(intent);
				bottomPopuWindow.dismiss();
				break;
			case 2:
				//删除相册
				deleteAlbum();
				break;
			case 3:
				//删除图片
				bottomPopuWindow.dismiss();
				// The check uses the list of the active path, and deletePicturesItems is then
				// sized to match that list.
				if (Constants.SCHOOL_TYPE == CustomVersion.JXT) {
					if (JXTpicturesList.size() != 0) {
						editLinearLayout.setVisibility(View.VISIBLE);
						initDeletePicturesItems();
						isEditState = true;
					}
				} else {
					if (picturesList.size() != 0) {
						editLinearLayout.setVisibility(View.VISIBLE);
						initDeletePicturesItems();
						isEditState = true;
					}
				}
				break;
			case 4:
				bottomPopuWindow.dismiss();
				break;
			default:
				break;
			}
		}
	};

	private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
		// Last values from onScroll, read when the scroll state changes.
		private int firstVisibleItem;
		private int visibleItemCount, totalItemCount;

		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// The sum equals totalItemCount only when the last item is on screen; e.g. first 12,
			// visible 12, total 24. When hasMore is false the footer stays hidden.
			if (firstVisibleItem + visibleItemCount == totalItemCount) {
				if (hasMore) {
					pullToRefreshGridView.showFootView();
				}
			}
		}

		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			this.firstVisibleItem = firstVisibleItem;
			this.visibleItemCount = visibleItemCount;
			this.totalItemCount = totalItemCount;
		}
	};

	/**下拉刷新*/
	private PullToRefreshGridView.OnHeaderRefreshListener headerRefreshListener = new PullToRefreshGridView.OnHeaderRefreshListener() {
		@Override
		public void onHeaderRefresh(PullToRefreshGridView view) {
			freshData();
		}

	};
	/**
	 * Handles a page-1 result outside JXT. It appends only pictures not yet in picturesList, as
	 * judged by PicturesModle.equals, so earlier items stay in place.
	 */
	private BaseTask.TaskListener<List<PicturesModle>> taskFreshListener = new BaseTask.TaskListener<List<PicturesModle>>() {
		public void onSuccess(List<PicturesModle> result) {
			pullToRefreshGridView.onHeaderRefreshComplete();
			if (!CollectionUtils.isEmpty(result)) {
				for (PicturesModle pictureModel :result) {
					if (!picturesList.contains(pictureModel)) {
						picturesList.add(pictureModel);
					}
				}
			} else {
				// The empty view replaces the grid only when nothing at all is loaded.
				if (picturesList.size() == 0) {
					nodataView.setVisibility(View.VISIBLE);
					gridViewContainer.setVisibility(View.GONE);
				}
			}

			// A page with fewer than limit items, e.g. 10 of 24, sets hasMore false; a full page
			// sets it true and installs footRefreshListener again.
			if (result.size() < limit) {
				hasMore = false;
			} else {
				hasMore = true;
				pullToRefreshGridView.setOnFooterRefreshListener(footRefreshListener);
			}
			adapter.notifyDataSetChanged();
		}
		@Override
		public void onFailed(HttpConnectException exception) {
			FoxToast.showWarning(PictureAlbumView.this, exception.getCause().getMessage(), Toast.LENGTH_SHORT);
			
			// The error view replaces the grid only when no pictures are loaded; otherwise the
			// current grid stays visible under the toast.
			if (picturesList.size() == 0) { 
				erroView.setVisibility(View.VISIBLE);
				gridViewContainer.setVisibility(View.GONE);
			}
		}
	};
	/**下拉加载更多*/
	private PullToRefreshGridView.OnFooterRefreshListener footRefreshListener = new PullToRefreshGridView.OnFooterRefreshListener() {
		@Override
		public void onFooterRefresh(PullToRefreshGridView view) {
			loadMoreData();
		}
	};
	private BaseTask.TaskListener<List<PicturesModle>> taskListener = new BaseTask.TaskListener<List<PicturesModle>>() {

		@Override
		public void onFailed(HttpConnectException exception) {
			pullToRefreshGridView.onLoadMoreFailed();
			FoxToast.showWarning(PictureAlbumView.this, exception.getCause().getMessage(), Toast.LENGTH_SHORT);
			// Undoes the increment made in loadMoreData before the request.
			page--;
		}

		@Override
		public void onSuccess(List<PicturesModle> result) {
			pullToRefreshGridView.stopLoadMore();
			if (!CollectionUtils.isEmpty(result)) {
				for (PicturesModle pictureModel :result) {
					if (!picturesList.contains(pictureModel)) {
						picturesList.add(pictureModel);
					}
				}
			}
			if (result.size() < limit) {
				hasMore = false;
				pullToRefreshGridView.disPullLoad();
			} else {
				hasMore = true;
			}
			adapter.notifyDataSetChanged();
		}
	};
	
	private BaseTask.TaskListener<DeletePicturesModle> deletTaskListener = new BaseTask.TaskListener<DeletePicturesModle>() {

		@Override
		public void onFailed(HttpConnectException exception) {
			FoxToast.showException(PictureAlbumView.this, exception.getMessage(), Toast.LENGTH_LONG);
		}

		@Override
		public void onSuccess(DeletePicturesModle result) {
			// On success, removes each picture whose matching deletePicturesItems entry is
			// selected, then leaves edit mode and recomputes page.
			if (result.getSuccess()) {
				FoxToast.showToast(PictureAlbumView.this, R.string.del_weike_comment_success, Toast.LENGTH_SHORT);
				
				List<PicturesModle> temp =  new ArrayList<PicturesModle>();
				for (int i = 0; i < picturesList.size(); i++) {
					if (deletePicturesItems.get(i).isSelected) {
						temp.add(picturesList.get(i));
					}
				}
				picturesList.removeAll(temp);
				isEditState = false;
				headerView.getRivPlus().setVisibility(View.VISIBLE);
				editLinearLayout.setVisibility(View.GONE);
				adapter.notifyDataSetInvalidated();
				// This recomputes the page from what is left. For example, 30 pictures with limit
				// 24 gives page 1, so the next load asks for page 2 again.
				page = picturesList.size()/limit;
				
				// Deleting everything triggers a reload, so the empty view or new content appears.
				if (picturesList.size() == 0) {
					freshData();
				}
				
				// deletCount was set by getDeletePicturesId when the ids were built. The count
				// string must be numeric and is lowered by it, e.g. "30" minus 3 gives "27". The
				// broadcast goes to this app's package, so this activity's own receiver also gets
				// it and reloads through fresh.
				if (deletCount > 0) {
					int currentCount = Integer.valueOf(albumModel.getCount()).intValue() - deletCount;
					albumModel.setCount(String.valueOf(currentCount));
					
					Intent intent = new Intent();
					intent.putExtra(ALBUM, albumModel);
					intent.putExtra("broadCast", 2);
					intent.setAction("cn.com.belterix.Album_create");
					intent.setPackage(getPackageName());
					sendBroadcast(intent);
				}
			} else {
				FoxToast.showWarning(PictureAlbumView.this, R.string.class_picture_delete_fail, Toast.LENGTH_LONG);
			}
		}
	};

	private void initDeletePicturesTask() {
		// The ids are built here only to check that something is selected; the confirm handler
		// builds them again when clicked and sends the selection as it is then.
		String picIds = getDeletePicturesId();
		if (picIds.length() == 0) {
			FoxToast.showWarning(PictureAlbumView.this, R.string.class_picture_selectno, Toast.LENGTH_SHORT);
		} else {
			String msg = getString(R.string.delete_pic_tips);
			if (deletePicWarning == null) {
				String title = getString(R.string.sys_exit_title);
				// The dialog is created once; setContent below refreshes its message before every
				// show.
				deletePicWarning = new FoxConfirmDialog(PictureAlbumView.this, title, msg);
				deletePicWarning.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						FindDeletePicturesTask deletePicturesTask = new FindDeletePicturesTask(PictureAlbumView.this);
						deletePicturesTask.setTaskListener(deletTaskListener);
						// Task arguments are the album id and the comma-joined resource module
						// ids.
						deletePicturesTask.execute(new String[]{String.valueOf(id), getDeletePicturesId()});
					}
				}).setOnNegativeButtonClickListener(new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						deletePicWarning.hide();
					}
				});
			}
			deletePicWarning.setContent(msg);
			deletePicWarning.show();
		}
	}
	
	private void deletePicture() {
		// Sends one DataProvider delete per selected id without waiting between them. deleteTotal,
		// deleteExecuted and deleteSuccess count the replies, and only the reply that brings
		// deleteExecuted up to deleteTotal applies the outcome.
		List<Integer> ids = getJXTDeletePicturesId();
		int size = ids.size();
		if (size == 0) {
			FoxToast.showWarning(PictureAlbumView.this, R.string.class_picture_selectno, Toast.LENGTH_SHORT);
		} else {
			deleteTotal = size;
			for (int i = 0; i < size; i++) {
				int picid = ids.get(i);
				DataProvider.deleteAlbumPic(context, "\u5220\u9664\u76f8\u518c\u56fe\u7247", picid, new TextHttpResponseHandler(){
					
					// Runs once per reply, success or failure. At the last reply, if any delete
					// succeeded, the selected pictures are removed locally, edit mode ends, and
					// the list is reloaded with loadAll set. The album count drops by
					// deleteSuccess, e.g. 5 selected, 4 succeed, count 20 becomes 16.
					private void handle() {
						deleteExecuted = deleteExecuted + 1;
						if (deleteTotal == deleteExecuted) {
							if (deleteSuccess > 0) {
								List<PictureBean> temp =  new ArrayList<PictureBean>();
								for (int i = 0; i < JXTpicturesList.size(); i++) {
									if (deletePicturesItems.get(i).isSelected) {
										temp.add(JXTpicturesList.get(i));
									}
								}
								JXTpicturesList.removeAll(temp);
								isEditState = false;
								headerView.getRivPlus().setVisibility(View.VISIBLE);
								editLinearLayout.setVisibility(View.GONE);
								adapter.notifyDataSetInvalidated();
								loadAll = true;
								freshData();
								if (deleteSuccess > 0) {
									int currentCount = Integer.valueOf(albumModel.getCount()).intValue() - deleteSuccess;
									albumModel.setCount(String.valueOf(currentCount));
									
									Intent intent = new Intent();
									intent.putExtra(ALBUM, albumModel);
									intent.putExtra("broadCast", 2);
									intent.setAction("cn.com.belterix.Album_create");
									intent.setPackage(getPackageName());
									sendBroadcast(intent);
								}
							} else {
								FoxToast.showWarning(context, R.string.class_picture_delete_fail, Toast.LENGTH_LONG);
							}
							// Reset after each finished batch so the next deletePicture starts
							// from zero.
							deleteSuccess = deleteExecuted = deleteTotal = 0;
						}
					}
					
					@Override
					public void onSuccess(int statusCode, String content) {
						LogUtil.info("\u5220\u9664\u76f8\u518c\u56fe\u7247", content + "");
						try {
							JSONObject jsonObject = new JSONObject(content);
							int code = jsonObject.getInt("code");
							boolean data = jsonObject.getBoolean("data");
							// Only code 0 with data true counts as a success; a parse error goes
							// on to handle as a failed delete.
							if (code == 0 && data) {
								deleteSuccess = deleteSuccess + 1;
							}
						} catch (JSONException e) {
							LogUtil.info("\u5220\u9664\u76f8\u518c\u56fe\u7247", e.getMessage());
						}
						
						handle();
					}
					
					@Override
					public void onFailure(int statusCode, Throwable error) {
						handle();
					}
				});
			}
		}
	}
	
	/**
	 * Maps each selected index to the picture at the same index in JXTpicturesList, which requires
	 * deletePicturesItems to have been built from that list in the same order.
	 */
	private List<Integer> getJXTDeletePicturesId() {
		List<Integer> ids = new ArrayList<Integer>();
		for (int i = 0; i < deletePicturesItems.size(); i++) {
			if (deletePicturesItems.get(i).isSelected) {
				ids.add((int) JXTpicturesList.get(i).getPicId());
			}
		}
		return ids;
	}
	
	
	/**
	 * Number of pictures selected when the comma list was last built; deletTaskListener reads it
	 * to lower the album count.
	 */
	private int deletCount = 0;
	private String getDeletePicturesId() {
		deletCount = 0;
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < deletePicturesItems.size(); i++) {
			if (deletePicturesItems.get(i).isSelected) {
				++deletCount;
				buffer.append(picturesList.get(i).getResourceModuleId()).append(",");
			}
		}

		// Drops the trailing comma, e.g. module ids 7 and 9 give "7,9". With nothing selected the
		// buffer has no comma and "" is returned, which initDeletePicturesTask treats as no
		// selection.
		return buffer.toString().endsWith(",") ? buffer.toString().substring(0, buffer.toString().length()-1) : "";
	}

	private void initDeletePicturesItems() {
		// Creates one unselected item per picture of the active list, so item indexes match grid
		// positions.
		deletePicturesItems.clear();
		if (Constants.SCHOOL_TYPE == CustomVersion.JXT) {
			for (int i=0; i < JXTpicturesList.size(); i++) {
				DeletePicturesItem deletePicturesItem = new DeletePicturesItem();
				deletePicturesItems.add(deletePicturesItem);
			}
		} else {
			String uid = appContext.getHost().getId();
			// 判断 是当前用户 还是，创建相册用户
			for (int i=0; i < picturesList.size(); i++) {
				DeletePicturesItem deletePicturesItem = new DeletePicturesItem();
				PicturesModle model = picturesList.get(i);
				//设置状态
				if (albumModel.getIsmanager() == 0) {
					if (!albumModel.getUid().equals(uid)) {
						if (!String.valueOf(model.getUid()).equals(uid))
							deletePicturesItem.disable = true;
					}
				}
				deletePicturesItems.add(deletePicturesItem);
			}
			adapter.notifyDataSetChanged();
		}

		// The plus icon stays hidden for the whole selection; cancel and successful deletes show
		// it again.
		headerView.getRivPlus().setVisibility(View.GONE);
	}
	
	

	private void registerBroadCast() {
		IntentFilter filter = new IntentFilter();
		//增加相册创建广播
		filter.addAction("cn.com.belterix.Album_create");
		// From TIRAMISU on, an exported flag can be passed, and RECEIVER_NOT_EXPORTED keeps
		// broadcasts from other apps out; older versions register without a flag.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(broadcastReceiver , filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(broadcastReceiver , filter);
		}
	}

	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			fresh(intent);
		}
	};
	
	private View.OnClickListener freshClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			freshData();
		}
	};
	
	/**
	 * Reads the changed album from the "album" extra, the same key as ALBUM, and reloads page 1
	 * under the new id and title. The intent must carry an AlbumModel, or getId throws.
	 */
	private void fresh(Intent intent) {
		AlbumModel changeAlbumModel = (AlbumModel) intent.getSerializableExtra("album");
		albumModel = changeAlbumModel;
		id = changeAlbumModel.getId();
		headerView.setTitle(changeAlbumModel.getName());

		if (Constants.SCHOOL_TYPE == CustomVersion.JXT) {
			erroView.setVisibility(View.GONE);
			nodataView.setVisibility(View.GONE);
			gridViewContainer.setVisibility(View.VISIBLE);
			getPicList(true);
		} else {
			erroView.setVisibility(View.GONE);
			nodataView.setVisibility(View.GONE);
			gridViewContainer.setVisibility(View.VISIBLE);
			findPicturesTask = new FindPicturesTask(this);
			// taskFreshListener merges these results into the current list, skipping duplicates, and
			// ends paging on a short page.
			findPicturesTask.setTaskListener(taskFreshListener);
			findPicturesTask.execute(new String[]{String.valueOf(id),"1", limit + ""});
		}
	}
	
	/**
	 * Serves whichever list SCHOOL_TYPE selects; getItem returns null and getItemId 0, so getView
	 * reads item data straight from the lists.
	 */
	private class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return Constants.SCHOOL_TYPE == CustomVersion.JXT? JXTpicturesList.size() : picturesList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		class ViewHolder {
			private ImageView iv;
			private ImageView selected;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			// Cells are recycled, with their two image views kept in a ViewHolder stored as the
			// view tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(PictureAlbumView.this, R.layout.item_image_grid, null);
				holder.iv = (ImageView) convertView.findViewById(R.id.image);
				holder.selected = (ImageView) convertView.findViewById(R.id.isselected);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// A new listener is set on each bind so it captures this position. In edit mode a tap
			// toggles that index's selection, and items marked disable outside JXT ignore it;
			// otherwise the tap opens the gallery at this position.
			holder.iv.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (isEditState) {
						DeletePicturesItem item = deletePicturesItems.get(position);
						if (Constants.SCHOOL_TYPE == CustomVersion.JXT) {
							DeletePicturesItem curDeleteItem = deletePicturesItems.get(position);
							boolean curSelectState = curDeleteItem.isSelected;
							curDeleteItem.isSelected = !curSelectState;
							// JXT shows the check icon only while the item is selected, whereas
							// the other path keeps it visible and swaps between the checked and
							// normal images.
							holder.selected.setVisibility(curDeleteItem.isSelected ? View.VISIBLE : View.GONE);
						} else {
							if (!item.disable) {
								if (item.isSelected) {
									item.isSelected = false;
									holder.selected.setImageResource(R.drawable.forum_members_normal);
								} else {
									item.isSelected = true;
									holder.selected.setImageResource(R.drawable.forum_members_checked);
								}
							}
						}
					} else {
						origeView(v, position);
					}
				}
			});
			
			bitmapManager.cancelDisplayTask(holder.iv);
			
			if (Constants.SCHOOL_TYPE == CustomVersion.JXT) {
				PictureBean bean = JXTpicturesList.get(position);
				// A recycled cell may still have a Universal Image Loader task pending for its
				// previous position; cancelling it stops an old image from landing here.
				ImageLoader.getInstance().cancelDisplayTask(holder.iv);
				String thumbnail = bean.getThumbnail();
				String url = bean.getUrl();
				// Falls back to the full url when the thumbnail is null or empty.
				bitmapManager.displayImage(thumbnail == null || "".equals(thumbnail) ? url : thumbnail, holder.iv);
				holder.selected.setImageResource(R.drawable.forum_members_checked);
				holder.selected.setVisibility(isEditState && deletePicturesItems.get(position).isSelected ? View.VISIBLE : View.GONE);
			} else {
				// Outside JXT the thumbnail URL is built from the host and the picture's resource
				// id.
				bitmapManager.displayImage(getPictureUrl(picturesList.get(position).getResourceId()), holder.iv);
				if (isEditState) {
					DeletePicturesItem item = deletePicturesItems.get(position);
					if (item.disable) {
						holder.selected.setImageResource(R.drawable.forum_members_checker_enable);
					} else if (item.isSelected) {
						holder.selected.setImageResource(R.drawable.forum_members_checked);
					} else {
						holder.selected.setImageResource(R.drawable.forum_members_normal);
					}
				} else {
					holder.selected.setImageResource(-1);
					holder.selected.setBackgroundColor(Color.TRANSPARENT);
				}
			}

			return convertView;
		}
	}
	
	private String getPictureUrl(String picId) {
		return Constants.buildThumbPictureUrl(httpUtils.getHost(), picId);
	}

	/**
	 * Opens a GalleryFragment over the whole active list, starting at the tapped position. Each
	 * entry gets an "n/total" subtitle, e.g. 3/24 for the third picture, plus the tapped cell's
	 * width and height. Non-JXT titles format dateline multiplied by 1000, treating it as seconds.
	 */
	private void origeView(View v, int position) {
		ImageView img = (ImageView) v.findViewById(R.id.image);
		int ivWidth = img.getWidth();
		int ivHeight = img.getHeight();

		List<GalleryParam> params = new ArrayList<GalleryParam>();
		if (Constants.SCHOOL_TYPE == CustomVersion.JXT) {
			for (int i=0; i<JXTpicturesList.size(); i++) {
				PictureBean item = JXTpicturesList.get(i);

				GalleryParam param = new GalleryParam();
				param.setDescription(item.getDescription());
				param.setSubTitle((i+1)+"/"+JXTpicturesList.size());
				param.setTitle(item.getCreateTime());
				param.setTitle(item.getCreateTime());
				param.setThumbUrl(item.getThumbnail());
				param.setUrl(item.getUrl());
				param.setWidth(ivWidth);
				param.setHeight(ivHeight);
				params.add(param);
			}
		} else {
			for (int i=0; i<picturesList.size(); i++) {
				PicturesModle item = picturesList.get(i);

				GalleryParam param = new GalleryParam();
				param.setDescription(item.getDescription());
				param.setSubTitle((i+1)+"/"+picturesList.size());
				param.setTitle(DateUtils.getDateToStr(item.getDateline() * 1000l));
				param.setThumbUrl(getPictureUrl(item.getResourceId()));
				// Outside JXT the full-size URL comes from the resource module id, while the
				// thumbnail comes from the resource id.
				String url = Constants.buildFileUrl(httpUtils.getHost(), String.valueOf(item.getResourceModuleId()));
				param.setUrl(url);
				param.setWidth(ivWidth);
				param.setHeight(ivHeight);
				params.add(param);
			}
		}
		
		GalleryFragment fragment = GalleryFragment.newInstance(null, params);
		fragment.setGotoPage(position);
		UIhelper.addFragmentToStack(this, fragment);
	}
	
	/**
	 * loadAll is set after a JXT delete so that the next getPicList asks for the remaining count.
	 * The three counters track one deletePicture batch: requests sent, replies received, and
	 * successful deletes.
	 */
	private boolean loadAll = false;
	private int deleteTotal = 0;
	private int deleteExecuted = 0;
	private int deleteSuccess = 0;
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registration in init; any dialogs that were built are dismissed so they do
		// not outlive the activity's window.
		unregisterReceiver(broadcastReceiver);
		
		if (deleteAlbumWarning != null) {
			deleteAlbumWarning.dismiss();
		}
		if (deletePicWarning != null) {
			deletePicWarning.dismiss();
		}
		
	}
}
