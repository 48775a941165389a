/*
 * Lets the user pick images or videos from the current album bucket in a grid, check them one by
 * one in a swipe preview, and hand the picks to Bimp's shared lists before going back. onCreate
 * reads the intent extras, may start network loads for a default target album, takes its list from
 * AlbumHelper's current bucket, builds the views and fills the static map from items already
 * flagged as selected. Grid taps (onItemClick) and the preview checkbox (onCheckedChanged,
 * changeSelect) keep ImageItem.isSelected, the map and totalNumb in step, and onListen refreshes
 * the button labels after each change. send copies the map values into Bimp, navigates away and
 * clears the map. The map is static, so picks outlive one activity instance until send or cancel
 * clears it.
 */
package com.elrazo.multiselectalbum;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import cn.com.belterix.classcenter.bean.AlbumModel;
import cn.com.belterix.classcenter.bean.ClassAlbum;
import cn.com.belterix.classcenter.bean.ClassAlbumResp;
import cn.com.belterix.classcenter.task.FindAlbumTask;
import cn.com.belterix.classcenter.task.FindClassesTask;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.enums.CustomVersion;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.HeaderView;
import cn.com.belterix.groupcenter.bean.GroupAlbumListModel;
import cn.com.belterix.groupcenter.bean.GroupAlbumModel;
import cn.com.belterix.groupcenter.task.GetGroupAlbumTask;
import cn.com.belterix.schoolreport.ClassModel;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.SharedPreferenceUtils;
import cn.com.belterix.util.StringUtils;

import com.google.gson.Gson;
import com.iflytek.cyhl.sz.R;
import com.iflytek.eclass.http.TextHttpResponseHandler;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.LogUtil;
import com.iflytek.network.DataProvider;
import com.ioc.view.BaseActivity;
import com.tools.FileUtils;
import com.widget.RotateImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.senab.photoview.PhotoView;

public class ImageGridActivity extends BaseActivity implements View.OnClickListener ,CompoundButton.OnCheckedChangeListener, AdapterView.OnItemClickListener{

	/**
	 * Intent extra key whose value is read into selectModel, which is -1 when the extra is absent.
	 */
	public static final String ALBUM_SELECT_MODEL = "model";
	
    /**
     * When selectModel has this value only one item stays picked: onItemClick drops the previous
     * pick, and send clears Bimp's records before each add.
     */
    public static final int SINGLE_SELECT_MODEL = 1;
    
	private boolean isPreview;
	
	private List<ImageItem> dataList;
    
	private GridView gridView;
	private ImageGridAdapter adapter;
	
	private AlbumHelper helper;
	
	private ViewSwitcher switcher;
	
	private ViewPager viewPager;
	
	private PreviewPageAdapter pagerAdapter;
	
	private CheckBox check;
	private CheckBox saveConfirm;
	
	private CheckBox radio;
	
	private Button preview;
    private Button sendBtn;
    private Button bt;
	private ImageView imageBack;
	private TextView previewTitle;
	
	// selected entries keyed by image path
	private static final Map<String, Object> map = new LinkedHashMap<String, Object>();
	
    /**
     * count tracks the page last shown in the preview. curPosition is the grid position last
     * passed to onListen, and showPreview opens the pager at it; it stays -1 until onListen runs.
     */
    private int count ,curPosition= -1;
    
    /**
     * Number of picks, seeded from the "s_sum" extra; added to Bimp.drr.size() to enforce the
     * limit of 9.
     */
    private int totalNumb = 0;
    
    /**
     * True only inside setIgnoreCheck, so that setting the preview box from code does not run the
     * selection logic in onCheckedChanged.
     */
    private boolean ignore;
    
    private SharedPreferenceUtils prefer;
    
    private TextView  selectAlbum;
    
    /**
     * Target album passed to UIhelper.goBack when the save option is checked. It is filled by the
     * default-album loads, by handleData or by either selectAlbum overload, and stays null if none
     * of them succeeds.
     */
    private GroupAlbumListModel albumItem;
    
    private boolean optionIsChecked;
    
    private RotateImageView back;
    private TextView cancel;
    
    private HeaderView headerView;
    
    
    /**
     * Both are -1 when the extras are missing. The default album is loaded only when both are set,
     * and onItemClick refreshes the bottom tools only when gId is set.
     */
    long gId,sId;
    private boolean isJxt;
    
    private int selectModel;
    
    private boolean isVideo;//选择的图片是否是视频
    /**
     * Item picked most recently from the grid; in single-select mode it is unpicked when another
     * item is chosen.
     */
    private ImageItem preChecked;
    
    /**
     * Set by loadClasses from the class whose id matches gId, then passed to SelectAlbumFragment.
     */
    private String xjClassId;
	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_image_grid);
		isJxt = Constants.SCHOOL_TYPE==CustomVersion.JXT;
		gId = getIntent().getLongExtra("gId", -1);
		sId = getIntent().getLongExtra("sId", -1);
		selectModel = getIntent().getIntExtra(ALBUM_SELECT_MODEL, -1);
		// With JXT and sId 1 the class id must be resolved before the album query, so that path
		// goes through loadClasses; every other case loads the album directly.
		if(gId !=-1 && sId != -1){
			if(Constants.SCHOOL_TYPE==CustomVersion.JXT && sId == 1){
				loadClasses();
			}else{
				loadDefaultAlbum();
			}
		}
		
		prefer = AppContext.getSharedPreferenceUtils();
		totalNumb=getIntent().getIntExtra("s_sum", 0);
		helper = AlbumHelper.getHelper();
		// init must run before curBucket is read on the next step.
		helper.init(getApplicationContext());
		
		// The same list object as the bucket's, so isSelected flags set here stay on the shared
		// ImageItems.
		dataList = helper.curBucket.imageList;
		
		// initView must come before initMapRecord, because onListen uses the buttons that initView
		// looks up.
		initView();
		initHeaderView(savedInstanceState);
		initMapRecord();
	}
	
	/**
	 * Fetches the host's classes, finds the one whose id equals gId, and queries that class's
	 * album list with its xjClassId. If several classes match, the last one wins; if none matches,
	 * xjClassId stays empty and no query is made. Failures are ignored.
	 */
	private void loadClasses(){
		FindClassesTask findClassesTask = new FindClassesTask(this);
		findClassesTask.setTaskListener(new BaseTask.TaskListener<List<ClassModel>>() {

			@Override
			public void onSuccess(List<ClassModel> result) {
				if(getStatus()<6){
					for(ClassModel model:result){
						if(gId ==model.getId()){
							xjClassId = model.getXjClassId();
						}
					}
					if(StringUtils.isNotEmpty(xjClassId)){
						getAlbumList(true, xjClassId);
					}
				}
			}

			@Override
			public void onFailed(HttpConnectException exception) {
				
			}
		});
		findClassesTask.asyncExecute(AppContext.getInstance().getHost().getId(),"");
	}
	
	/**
	 * In chat mode the map value is the ImageItem itself, because send casts values to ImageItem
	 * in that mode; in other modes the value is the path string. Paths already in the map are
	 * skipped, so reopening does not duplicate entries.
	 */
	private void initMapRecord() {
		if(!CollectionUtils.isEmpty(dataList)){
			for(ImageItem item:dataList){
				if(!map.containsKey(item.imagePath) && item.isSelected)
				    if("start_from_chat".equals(AppContext.getInstance().getCameraAction()))
					map.put(item.imagePath, item);
				    else
				    	map.put(item.imagePath, item.imagePath);
			}
			// Also sets curPosition to 0, the page the preview opens on if no grid tap happens
			// first.
			onListen(totalNumb,0);
		}
	}
    
	/**
	 * A count of 0 disables both buttons. The multi-select label adds pictures already held in
	 * Bimp.bmp, so 2 held bitmaps plus a count of 3 shows 5.
	 */
	public void onListen(int count,int position) {
		curPosition = position;
 		if (count == 0) {
			bt.setEnabled(false);
			preview.setEnabled(false);
		} else {
			preview.setEnabled(true);
			bt.setEnabled(true);
		}
 		if(selectModel == SINGLE_SELECT_MODEL){
 			bt.setText(R.string.tv_ok);
			sendBtn.setText(R.string.tv_ok);
 		}else{
			bt.setText(String.format(getString(R.string.files_checked),Bimp.bmp.size()+count));
			sendBtn.setText(String.format(getString(R.string.files_checked),Bimp.bmp.size()+count));
 		}
	}
	
	/**
	 * Sums the byte lengths of the selected files for the original-size label; File.length gives 0
	 * for a path that no longer exists.
	 */
	private String getTotalSpace(){
		List<String> paths = getSelectedList();
		long size = 0;
		for(String path : paths){
			size += new File(path).length();
		}
		return FileUtils.formatFileSize(size);
	}

	private void initView() {
		check = (CheckBox) findViewById(R.id.check);
		radio = (CheckBox)findViewById(R.id.radio);
		radio.setOnCheckedChangeListener(this);
		check.setOnCheckedChangeListener(this);
		sendBtn =(Button) findViewById(R.id.send);
		sendBtn.setOnClickListener(this);
		previewTitle = (TextView) findViewById(R.id.title);
		imageBack = (ImageView) findViewById(R.id.image_back);
		imageBack.setOnClickListener(this);
		switcher = (ViewSwitcher) findViewById(R.id.view_switcher);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPager.setOnPageChangeListener(pageChangeListener);
		pagerAdapter = new PreviewPageAdapter();
		viewPager.setAdapter(pagerAdapter);
		gridView =  (GridView) findViewById(R.id.gridview);
		// A transparent selector hides the grid's default press highlight.
		gridView.setSelector(new ColorDrawable(0));
		if(UIhelper.isPad(this)){
			gridView.setNumColumns(3);
		}
		adapter = new ImageGridAdapter(this, dataList);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
		bt = (Button) findViewById(R.id.bt);
		bt.setText(String.format(getString(R.string.files_checked),totalNumb+Bimp.bmp.size()));
		bt.setOnClickListener(this);
		preview = (Button) findViewById(R.id.preview);
		// The preview button is shown only for the "start_from_note" action; otherwise it gets no
		// listener.
		if(!"start_from_note".equals(AppContext.getInstance().getCameraAction())){
			preview.setVisibility(View.GONE);
		}else{
			preview.setOnClickListener(this);
		}
		saveConfirm = (CheckBox)findViewById(R.id.save_option);
		selectAlbum = (TextView)findViewById(R.id.select_group_album);
		
		if(isJxt){
		}
	}
    
	/**
	 * An empty map returns without navigating. Values come out in insertion order because the map
	 * is a LinkedHashMap.
	 */
	private void send() {
		ArrayList<Object> list = new ArrayList<Object>();
		if(map.size() ==0 ) {
			return;
		}
		Collection<Object> c = map.values();
		Iterator<Object> it = c.iterator();
		while (it.hasNext()) {
			list.add(it.next());
		}
		// Each target list is capped at 9; picks past the cap are dropped without notice. In
		// single-select mode clearRecords runs before each add, so only the last value remains.
		for(int i = 0; i < list.size(); i++){
			if("start_from_chat".equals(AppContext.getInstance().getCameraAction())){
				ImageItem item = (ImageItem)list.get(i);
				if(isVideo){
					if (Bimp.imageItems.size() < 9) {
						Bimp.imageItems.add(item);
					}
				}else{
					if (Bimp.drr.size() < 9) {
						Bimp.drr.add(item.imagePath);
					}
				}
			}else{
				 if(SINGLE_SELECT_MODEL == selectModel){
					 Bimp.clearRecords();
					 Bimp.drr.add(list.get(i).toString());
				 }else{
				    if(Bimp.drr.size() < 9) {
				    	Bimp.drr.add(list.get(i).toString());
					}
				}
			}
		}
		// A video switches the camera action to "chat_video" before going back; photos go back
		// with the chosen album only when the save option is checked.
		if(isVideo){
			AppContext.getInstance().setCameraAction("chat_video");
			UIhelper.goBack(this, optionIsChecked);
		}else{
			if(optionIsChecked){
				UIhelper.goBack(this, albumItem);
			}else{
				UIhelper.goBack(this);
			}
		}
		
		// Cleared after navigation so the next instance starts with no picks.
		map.clear();
	}
	
	/**
	 * The title is 1-based, so curPosition 2 in a list of 10 shows "3/10".
	 */
	private void showPreview() {
		isPreview = true;
		previewTitle.setText(curPosition+1 + "/" + dataList.size());
		viewPager.setCurrentItem(curPosition);
		// The box is set to the item's state through the ignore guard so opening the preview
		// doesn't toggle the item.
		setIgnoreCheck(map.containsKey(dataList.get(curPosition).imagePath));
		String size = getTotalSpace();
		radio.setText(getString(R.string.the_orginal_size,size));
		switcher.showNext();
	}
	
	/**
	 * Calls toString on each map value, which is the path itself for the entries stored as path
	 * strings.
	 */
	private ArrayList<String> getSelectedList(){
		ArrayList<String> list = new ArrayList<String>();
		Collection<Object> c = map.values();
		Iterator<Object> it = c.iterator();
		while (it.hasNext()) {
			list.add(it.next().toString());
		}
		return list;
	}
	
	/**
	 * The JXT class case (sId 1) uses FindAlbumTask and converts the first AlbumModel into a
	 * GroupAlbumListModel. Other cases take the first entry of GetGroupAlbumTask's list. An empty
	 * result leaves albumItem unchanged, and failures are ignored.
	 */
	private void loadDefaultAlbum(){
		if(sId==1 && isJxt){
			FindAlbumTask mTask = new FindAlbumTask(this);
			mTask.setTaskListener(new BaseTask.TaskListener<List<AlbumModel>>() {

				@Override
				public void onSuccess(List<AlbumModel> result) {
					if(!CollectionUtils.isEmpty(result)){
						AlbumModel classAlbumItem = result.get(0);
						selectAlbum.setText(classAlbumItem.getName());
						albumItem = new GroupAlbumListModel();
						albumItem.setId(classAlbumItem.getId());
						albumItem.setUid(classAlbumItem.getUid());
						albumItem.setName(classAlbumItem.getName());
						albumItem.setDescription(classAlbumItem.getDescription());
						albumItem.setIsmanager(classAlbumItem.getIsmanager());
						albumItem.setFieldId((int)sId);
					}
					
				}

				@Override
				public void onFailed(HttpConnectException exception) {
					
				}
			});
			mTask.execute("1","1",String.valueOf(gId));
		}else{
			GetGroupAlbumTask mTask = new GetGroupAlbumTask(this);
			mTask.setTaskListener(new BaseTask.TaskListener<GroupAlbumModel>() {

				@Override
				public void onSuccess(GroupAlbumModel result) {
					if(!CollectionUtils.isEmpty(result.getList())){
						albumItem = (GroupAlbumListModel) result.getList().get(0);
						albumItem.setFieldId((int)sId);
						selectAlbum.setText(albumItem.getName());
					}
				}

				@Override
				public void onFailed(HttpConnectException exception) {
				}
			});
			mTask.execute(gId,sId,1L,1L);
		}
	}
	
	/**
	 * A response code of 0 is parsed into ClassAlbumResp; a null result, a non-zero code, a JSON
	 * error or an HTTP failure all reach handleData with success false. A response whose data is
	 * null calls nothing.
	 */
	private void getAlbumList(final boolean refresh, String classId){
		DataProvider.queryClassAlbumList(EClassApplication.getApplication(),
				this, "获取班级相册列表", classId, 1, 1, new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, String responseString) {
						LogUtil.info("获取班级相册列表", responseString);
						try {
							JSONObject jsonObject = new JSONObject(
									responseString);
							int code = jsonObject.getInt("code");
							if (code == 0) {
								ClassAlbumResp classAlbumResp = new Gson()
										.fromJson(
												jsonObject.get("data")
														.toString(),
												ClassAlbumResp.class);
								if (classAlbumResp == null) {
									handleData(refresh, false, null);
									return;
								} else if (classAlbumResp.getData() != null) {
									handleData(refresh, true, classAlbumResp);
								}
							} else {// 服务端错误
								handleData(refresh, false, null);
							}

						} catch (JSONException e) {
							LogUtil.info("获取班级相册列表", e.getMessage());
							handleData(refresh, false, null);
						}

					}

					@Override
					public void onFailure(int statusCode, Throwable throwable) {
						handleData(refresh, false, null);
					}
				});
	}

	/**
	 * Acts only when refresh and success are both true and there is at least one album; the first
	 * album becomes the target, converted the same way as in loadDefaultAlbum. Callers pass a
	 * non-null response whenever success is true.
	 */
	private void handleData(boolean refresh, boolean success,ClassAlbumResp classAlbumResp){
		if(refresh){
			List<AlbumModel> result = new ArrayList<AlbumModel>();
			if (success && classAlbumResp.getData().size()>0) {
				for(ClassAlbum classAlbum:classAlbumResp.getData()){
					result.add(classAlbum.toAlbumModel());
				}
				AlbumModel classAlbumItem = result.get(0);
				selectAlbum.setText(classAlbumItem.getName());
				albumItem = new GroupAlbumListModel();
				albumItem.setId(classAlbumItem.getId());
				albumItem.setUid(classAlbumItem.getUid());
				albumItem.setName(classAlbumItem.getName());
				albumItem.setDescription(classAlbumItem.getDescription());
				albumItem.setIsmanager(classAlbumItem.getIsmanager());
				albumItem.setFieldId((int)sId);
			}
		}
	}
	
	/**
	 * setChecked calls onCheckedChanged at once, so the flag must be set around it and reset
	 * afterwards.
	 */
	private void setIgnoreCheck(boolean checked){
		ignore = true;
		check.setChecked(checked);
		ignore = false;
	}
	
	private void initHeaderView(Bundle savedInstanceState) {
		headerView = new HeaderView(this);
		headerView.onCreate(savedInstanceState);
		headerView.setTitle(R.string.album);
		
		back = headerView.getRivBack();
		cancel = headerView.getOperateTextView();
		cancel.setVisibility(View.VISIBLE);
		cancel.setText(R.string.cancel);

		back.setOnClickListener(this);
		cancel.setOnClickListener(this);
		
	}

	/**
	 * Adding to the back stack lets the back key and selectAlbum close the fragment with
	 * popBackStack.
	 */
	public void addFragmentToStack(Fragment f) {
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		ft.replace(R.id.fragment_container, f);
		ft.addToBackStack(null);
		ft.commit();
	}
	
	
	/**
	 * Back first closes the preview, then pops a shown fragment, and only then returns the result
	 * through doBack.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(isPreview){
				isPreview = false;
				switcher.showPrevious();
				adapter.notifyDataSetChanged();
			}else{
				Fragment f = getSupportFragmentManager().findFragmentById(
						R.id.fragment_container);
				if (f != null) {
					getSupportFragmentManager().popBackStack();
				} else {
					doBack();
					handled = super.onKeyDown(keyCode, event);
				}
			}
		}else{
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.check:
			if(!ignore){
				// Rejects a new pick when the held paths plus current picks already reach 9, for
				// example 4 in Bimp.drr plus totalNumb 5. The box is reset quietly and a message
				// is shown.
				if(isChecked && Bimp.drr.size()+totalNumb == 9){
					setIgnoreCheck(false);
					showMessage();
				}else{
					changeSelect(isChecked);
					if (isChecked) {
						totalNumb++;
						String size = getTotalSpace();
						radio.setText(getString(R.string.the_orginal_size, size));
					} else {
						totalNumb--;
						List<String> list = getSelectedList();
						if (list.size() > 0) {
							String size = getTotalSpace();
							radio.setText(getString(R.string.the_orginal_size,
									size));
						}else{
							radio.setText(getString(R.string.the_orginal));
						}
					}
				}
			}
			break;
		case R.id.radio:
			// The original-size choice is saved under the preference key "upload_orgin".
			if (isChecked) {
				String size = getTotalSpace();
				radio.setText(getString(R.string.the_orginal_size,size));
				prefer.put("upload_orgin", true);
			}else{
				prefer.put("upload_orgin", false);
			}
			break;
		case R.id.save_option:
			optionIsChecked = isChecked;
			break;
		default:
			break;
		}
	}

	/**
	 * Acts on the pager's current page, so it changes the image being previewed. It always stores
	 * the path string, even in chat mode, and reports map.size() to onListen.
	 */
	private void changeSelect(boolean checked){
		int position = viewPager.getCurrentItem();
		ImageItem item = dataList.get(position);
		String filePath = item.imagePath;
		if (checked) {
			item.isSelected = true;
			map.put(filePath, filePath);
		} else {
			item.isSelected = false;
			map.remove(filePath);
		}
		onListen(map.size(),position);
	}
	/**
	 * The default branch covers the header back icon and any other view, and leaves through
	 * doBack.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt:
		case R.id.send:
			send();
			break;
		case R.id.image_back:
			switcher.showPrevious();
			adapter.notifyDataSetChanged();
			isPreview = false;
			break;
		case R.id.preview:
			showPreview();
			break;
		case R.id.select_group_album:
			SelectAlbumFragment fragment = SelectAlbumFragment.newInstance(gId,sId,xjClassId);
			addFragmentToStack(fragment);
			break;
		case R.id.widget_header_tweet_text_operate:
			cancel();
			break;
		default:
			doBack();
			break;
		}
	}
	
	/**
	 * Returns the launching intent with "s_count" and RESULT_OK, then finishes.
	 */
	private void doBack(){
		Intent data = getIntent();
		data.putExtra("s_count", calSelectedCount());
		setResult(RESULT_OK, data);
		finish();
	}
	
	/**
	 * Counts flagged items in the list, which can differ from totalNumb when picks were carried in
	 * through "s_sum".
	 */
	private int calSelectedCount(){
		int sum=0;
		for(ImageItem item:dataList){
			if(item.isSelected)
				sum++;
		}
		return sum;
	}
	
	/**
	 * Closes the album picker fragment and takes the given album as the target.
	 */
	public void selectAlbum(GroupAlbumListModel item) {
		getSupportFragmentManager().popBackStack();
		albumItem = item;
		selectAlbum.setText(albumItem.getName());
	}
	
	/**
	 * Converts the class album the same way as loadDefaultAlbum, including the field id taken from
	 * sId.
	 */
	public void selectAlbum(AlbumModel classAlbumItem){
		getSupportFragmentManager().popBackStack();
		albumItem = new GroupAlbumListModel();
		albumItem.setId(classAlbumItem.getId());
		albumItem.setUid(classAlbumItem.getUid());
		albumItem.setName(classAlbumItem.getName());
		albumItem.setDescription(classAlbumItem.getDescription());
		albumItem.setFieldId((int)sId);
		albumItem.setIsmanager(classAlbumItem.getIsmanager());
		selectAlbum.setText(albumItem.getName());
	}
	
	/**
	 * Unflags every item and empties the static map before leaving, so no picks carry over; no
	 * result is set.
	 */
	private void cancel(){
		for(ImageItem item:dataList){
			if(item.isSelected)
				item.isSelected= false;
		}
		map.clear();
		UIhelper.goBack(this);
	}
	
	/**
	 * The file and group-notice actions show the nine-files message; every other action shows the
	 * nine-pictures message.
	 */
	private void showMessage(){
		String action = AppContext.getInstance().getCameraAction();
        if("start_from_file".equals(action) || "start_from_group_notice".equals(action)){
        	FoxToast.showToast(this, R.string.class_picture_nine_files, Toast.LENGTH_SHORT);
        }else{
        	FoxToast.showToast(this, R.string.class_picture_nine_pictures, Toast.LENGTH_SHORT);
        }
	}
	
	/**
	 * Builds one zoomable PhotoView per page and loads it from a file URI using the grid adapter's
	 * display options. The page object is the view itself, so isViewFromObject compares identity.
	 */
	private class PreviewPageAdapter extends PagerAdapter{

		@Override
		public int getCount() {
			return dataList.size();
		}
		
		@Override
		public Object instantiateItem(View container, int position) {
			PhotoView img = new PhotoView(ImageGridActivity.this);
			img.setScaleType(ImageView.ScaleType.FIT_CENTER);
			img.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, 
					ViewGroup.LayoutParams.MATCH_PARENT));
			AppContext.getInstance().getBitmapManager().displayImage("file://"+dataList.get(position).imagePath, img, adapter.getOptions());
			((ViewPager) container).addView(img);
			return img;
		}
		
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}
		
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
	
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}
		
		// Updates the 1-based title and sets the box quietly to whether this page's path is
		// picked.
		@Override
		public void onPageSelected(int position) {
			count = position;
			previewTitle.setText(count +1 + "/" + dataList.size());
			if(map.containsKey(dataList.get(position).imagePath)){
				setIgnoreCheck(true);
			}else{
				setIgnoreCheck(false);
			}
		}
		
		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};

	/**
	 * Items marked not selectable are ignored. Unpicking is always allowed; picking is allowed
	 * only while Bimp.drr.size()+totalNumb is not 9.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		ImageItem item = (ImageItem) parent.getItemAtPosition(position);
		if(!item.selectAble) return;
		
		if(item.isSelected || Bimp.drr.size()+totalNumb != 9){
			isVideo = item.isVideo;
			item.isSelected = !item.isSelected;
			if (item.isSelected) {
				// In single-select mode the previous pick is unpicked, the map is emptied and
				// totalNumb is reset to 0, so the increment below leaves it at 1.
				if(SINGLE_SELECT_MODEL == selectModel){
					if(preChecked!=null){
						preChecked.isSelected = false;
						updateView(dataList.indexOf(preChecked),false);
						map.clear();
						totalNumb=0;
					}
				}
				totalNumb++;
				if("start_from_chat".equals(AppContext.getInstance().getCameraAction()))
				     map.put(item.imagePath, item);
				else
					map.put(item.imagePath, item.imagePath);
				preChecked= item;
			} else {
				preChecked =null;
				totalNumb--;
				map.remove(item.imagePath);
			}
			onListen(totalNumb,position);
			updateView(position, item.isSelected);
			// With a group set, the save tools and the photo/video restriction follow the new
			// selection.
			if(gId!=-1){
				updateBottomTools(item.isVideo);
				updateSelectAble();
			    updateDrawable();
			}
		}else{
			showMessage();
		}
	}
	
	/**
	 * The first picked item decides the kind; unpicked items of the other kind become
	 * unselectable, so photos and videos cannot be mixed. With nothing picked, every item is
	 * selectable again.
	 */
	private void updateSelectAble(){
		boolean show = false;
		boolean isVideo = false;
		for(ImageItem item : dataList){
			if(item.isSelected){
				show = true;
				isVideo = item.isVideo;
				break;
			}
		}
		if(show){
			for(ImageItem item : dataList){
				if(!item.isSelected){
					item.selectAble = (item.isVideo == isVideo);
				}
			}
		}else{
			for(ImageItem item : dataList){
				item.selectAble = true;
			}
		}
	}
	
	/**
	 * Only the visible grid cells are touched; child i maps to adapter position
	 * getFirstVisiblePosition()+i. The filter multiplies each channel by 0x66/0xFF and adds 0x44,
	 * so a white channel 0xFF becomes 0x66+0x44 = 0xAA, which dims the image.
	 */
	private void updateDrawable(){
		LightingColorFilter colorFilter = new LightingColorFilter(0xff666666, 0x444444);
		for(int i=0;i<gridView.getChildCount();i++){
			ImageView image = (ImageView)gridView.getChildAt(i).findViewById(R.id.image);
			Drawable drawable = image.getDrawable();
			if(drawable!=null){
				ImageItem item = (ImageItem) adapter.getItem(gridView.getFirstVisiblePosition()+i);
				if(item.selectAble){
					drawable.clearColorFilter();
				}else{
					drawable.setColorFilter(colorFilter);
				}
			}
		}
	}
	
	/**
	 * Shows the save option while anything is picked; the album picker is also shown, and given
	 * its click listener, only for photos. With no picks both are hidden. Returns whether anything
	 * is picked.
	 */
	private boolean updateBottomTools(boolean isVideo){
		boolean show = false;
		for(ImageItem item:dataList){
			if(item.isSelected){
				show = true;
				break;
			}
		}
		if(show){
			if(isVideo){
				saveConfirm.setVisibility(View.VISIBLE);
				saveConfirm.setText(R.string.save_file_tips);
				saveConfirm.setOnCheckedChangeListener(this);
			}else{
				saveConfirm.setVisibility(View.VISIBLE);
				selectAlbum.setVisibility(View.VISIBLE);
				selectAlbum.setOnClickListener(this);
				saveConfirm.setText(R.string.save_pic_tips);
				saveConfirm.setOnCheckedChangeListener(this);
			}	
		}else{
			saveConfirm.setVisibility(View.GONE);
			selectAlbum.setVisibility(View.GONE);
		}
		return show;
	}
	
	/**
	 * getChildAt returns null for positions outside the visible range, so updates for off-screen
	 * cells are skipped.
	 */
	private void updateView(int index,boolean selected){
		int vis = gridView.getFirstVisiblePosition();
		View view = gridView.getChildAt(index-vis);
		if(view!=null){
			ImageView box = (ImageView)view.findViewById(R.id.isselected);
			if(box!=null){
				box.setSelected(selected);
			}
		}
	}
}
