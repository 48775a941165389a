/*
 * Shows one school class at a time: it loads the host's classes asynchronously, fills the header
 * with the chosen class's title, director and member count, and builds a tabbed pager of picture,
 * shared-file and, in XunFei builds, record fragments. Tapping the title opens a drop-down of
 * classes; a pick updates classIndex, and refreshView pushes the new ids into the existing
 * fragments. The plus button opens an action menu built from the school type, the user's role and
 * the current tab, and each item starts an upload, album or file screen. classModels, classIndex
 * and curPosition are shared by every handler. initPager reads classModels.get(classIndex), so it
 * runs only after a non-empty class list arrives.
 */
package com.iflytek.eclass.views;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import cn.com.belterix.classcenter.ClassFileFiles;
import cn.com.belterix.classcenter.ClassFilePictures;
import cn.com.belterix.classcenter.ClassFileVideo;
import cn.com.belterix.classcenter.ClassPictureCreate;
import cn.com.belterix.classcenter.ClassPicturesFragement;
import cn.com.belterix.classcenter.FileManagerView;
import cn.com.belterix.classcenter.PublishPicture;
import cn.com.belterix.classcenter.task.FindClassesTask;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.dialog.PopupListWindow;
import cn.com.belterix.clover.dialog.RTListWindow;
import cn.com.belterix.clover.entity.OperItem;
import cn.com.belterix.clover.enums.CustomVersion;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.NoScrollViewPager;
import cn.com.belterix.schoolreport.ClassModel;
import cn.com.belterix.util.CollectionUtils;

import com.iflytek.cyhl.sz.R;
import com.iflytek.eclass.fragments.ClassFileFragment;
import com.iflytek.eclass.fragments.ClassrRecordFragment;
import com.iflytek.eclass.models.UserClazzModel;
import com.iflytek.eclass.widget.ViewPagerIndicatorForClassCenter;
import com.elrazo.multiselectalbum.LoadingWindow;

import java.util.ArrayList;
import java.util.List;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class ClassCenterView extends InsideActivity implements View.OnClickListener {

	@Bind(R.id.back)
	ImageView back;
	@Bind(R.id.tv_back)
	TextView tvBack;
	@Bind(R.id.title)
	TextView title;
	@Bind(R.id.plus)
	ImageView plusAction;
	@Bind(R.id.search)
	ImageView searchAction;
	@Bind(R.id.directorName)
	TextView directorNameTv;
	@Bind(R.id.person_num)
	TextView personCountTv;
	@Bind(R.id.id_stickynavlayout_indicator)
	ViewPagerIndicatorForClassCenter pagerIndicator;
	@Bind(R.id.id_stickynavlayout_viewpager)
	NoScrollViewPager viewPager;
	/**
	 * These fragments are created in initPager and stay null until the class list loads;
	 * refreshView and onActivityResult call into them.
	 */
	ClassPicturesFragement classPicturesFragement;
	ClassrRecordFragment recordFragment;
	ClassFileFragment fileFragment;
	/**
	 * Pager pages in tab order: pictures at 0, files at 1, records at 2 when present;
	 * onPageSelected and the menus test these same positions.
	 */
	private List<Fragment> fragmentList = new ArrayList<>();
	/**
	 * The adapter shares the classModels list, so rows added in onSuccess show up in the drop-down
	 * without copying.
	 */
	private FilterAdapter adapter;
	/**
	 * Set to true only on tab 2 with a valid classIndex, and reset on every page change; onClick
	 * uses it to choose record search over file search.
	 */
	private boolean isWhere = false;
	private AppContext appContext = AppContext.getInstance();
	private ArrayList<ClassModel> classModels = new ArrayList<ClassModel>();
	private PopupListWindow mFiterWindow;
	/**
	 * Index into classModels of the shown class, starting at 0; it is set from the drop-down row
	 * or from the class matching classid.
	 */
	private int classIndex;
	private int y;
	/**
	 * Mirrors the title's selected state; it is flipped on each title tap and forced back to false
	 * when the drop-down closes.
	 */
	private boolean isSelected;
	private int titleMaxWidth2;
	/**
	 * A value of 3 removes the title's expand icon and makes the title not clickable, which locks
	 * the screen to one class.
	 */
	private int isFromRecentMsg;
	private static final int REQ_FILE_MANAGER = 1;
	/**
	 * 0, the intent default, means show the first loaded class.
	 */
	private long classid;
	private int defPage;
	/**
	 * Cached menu; its dismiss listener sets it back to null, so the next tap rebuilds the item
	 * list.
	 */
	RTListWindow operWindow;
	private String xjClassId;
	private LoadingWindow mLoading;
	/**
	 * Tracks the selected tab so showXFOperWindow knows which items to offer.
	 */
	private int curPosition=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tintColor = appContext.getResources().getColor(R.color.theme_color);
		setContentView(R.layout.class_center);
		adapter = new FilterAdapter(classModels);
		// Keeps the title clear of four header-sized icons and their paddings; with a 1080 px
		// screen, a 144 px header and 8 px padding, the limit is 1080 − 576 − 32 = 472 px.
		titleMaxWidth2 = UIhelper.getScreenWidth() - getResources().getDimensionPixelSize(R.dimen.widget_header_height) * 4
				- getResources().getDimensionPixelSize(R.dimen.padding_small) * 4;
		Intent intent = getIntent();
		isFromRecentMsg = intent.getIntExtra("isFromRecentMsg",0);
		classid = intent.getLongExtra("classid",0);
		defPage = intent.getIntExtra("defPage", 0);
		searchAction.setOnClickListener(this);
		plusAction.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// JXT schools get the role-based menu directly; other schools go through the
				// storage permission check, which calls showCamera once access is granted.
				if (Constants.SCHOOL_TYPE == CustomVersion.JXT) {
					showOperWindow();
				} else {
					ClassCenterViewPermissionsDispatcher.showCameraWithPermissionCheck(ClassCenterView.this);
				}
			}
		});
		title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The selected state is toggled before the popup opens; the popup's dismiss
				// listener clears it again.
				isSelected = !isSelected;
				v.setSelected(isSelected);
				showFilterListPopup(classModels);
			}
		});
		title.setMaxWidth(titleMaxWidth2);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ClassCenterView.this.finish();
			}
		});
		tvBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ClassCenterView.this.finish();
			}
		});

		// Runs last because its callback writes to the title and header views and builds the
		// pager.
		loadClasses();

	}

	/**
	 * Builds the menu once per opening; for a teacher with album authority the items are upload
	 * picture (0), upload video (1) and create album (2). A non-teacher gets at most the
	 * create-album item, at position 0, which is why case 0 sends non-teachers to
	 * ClassPictureCreate.
	 */
	public void showOperWindow() {
		if (operWindow == null) {
			List<OperItem> datas = new ArrayList<OperItem>();
			if (appContext.getHost().isTeacher()) {
				OperItem updatePicture = new OperItem(R.string.upload_picture,
						R.drawable.ic_upload_pic);
				datas.add(updatePicture);
				OperItem updateVideo = new OperItem(R.string.upload_video,
						R.drawable.ic_upload_video);
				datas.add(updateVideo);
			}
			if(appContext.OperAuthorVerify()) {
				OperItem createAlbum = new OperItem(R.string.album_creates,
						R.drawable.ic_create_album);
				datas.add(createAlbum);
			}
			operWindow = new RTListWindow(this);
			operWindow.setList(datas);
			operWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
					operWindow.dismiss();
					switch (position) {
						case 0:
							if(appContext.getHost().isTeacher()) {
								// This bounds check keeps the picture upload from indexing an
								// empty class list before loading finishes.
								if (classIndex >= 0 && classIndex < classModels.size()) {
									Intent intent = new Intent(ClassCenterView.this,JXTPublishPicture.class);
									intent.putExtra("key_class_id", String.valueOf(classModels.get(classIndex).getId()));
									intent.putExtra("KEY_UPLOAD_CLASS_PIC_TYPE_TEACHER_FILE",true);
									startActivity(intent);
								}
							}else {
								Intent intent = new Intent();
								intent.setClass(ClassCenterView.this, ClassPictureCreate.class);
								startActivity(intent);
							}
							break;
						case 1:
							Intent intent = new Intent();
							intent.setClass(ClassCenterView.this, ClassFileVideo.class);
							startActivity(intent);
							break;
						case 2:
							intent = new Intent();
							intent.setClass(ClassCenterView.this, ClassPictureCreate.class);
							startActivity(intent);
							break;
					}
				}
			});
		}
		// The listener is attached on each call; on dismiss it restores full window alpha and
		// discards the cached menu.
		operWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				operWindow.setWindowAlpha(1f);
				operWindow.dismiss();
				operWindow = null;
			}
		});
		operWindow.show(plusAction);
	}

	/**
	 * Reached only once READ_EXTERNAL_STORAGE is granted; the generated dispatcher calls it.
	 */
	@NeedsPermission({ Manifest.permission.READ_EXTERNAL_STORAGE,})
	void showCamera() {
		showXFOperWindow();
	}

    // Menu items depend on the currently selected tab
    public void showXFOperWindow(){
        // Tab 0 offers two items and tab 1 offers four; any other tab gets an empty list. A new
        // window is built on every call, so the items always follow curPosition.
        List<OperItem> datas = new ArrayList<>();
        if (curPosition==0){
                OperItem updatePicture = new OperItem(R.string.upload_picture,
                        R.drawable.ic_upload_pic);
                datas.add(updatePicture);
                OperItem createAlbum = new OperItem(R.string.album_creates,
                        R.drawable.ic_create_album);
                datas.add(createAlbum);
        }else if (curPosition==1){
            OperItem updatePicture = new OperItem(
                    R.string.upload_picture,
                    R.drawable.ic_upload_pic);
            datas.add(updatePicture);
            OperItem createAlbum = new OperItem(R.string.classfile_tv_file,
                    R.drawable.icon_upload_file);
            datas.add(createAlbum);
            OperItem updateVideo = new OperItem(R.string.upload_video,
                    R.drawable.ic_upload_video);
            datas.add(updateVideo);

            OperItem fileManager = new OperItem(R.string.delete_file,
                    R.drawable.ic_create_album);
            datas.add(fileManager);
        }
        final RTListWindow xfoperWindow = new RTListWindow(this);
        xfoperWindow.setList(datas);
        xfoperWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                xfoperWindow.dismiss();
                // curPosition is read again at click time, and each case matches the order in
                // which the list above was filled.
                if (curPosition==0){
                    switch (position) {
                        case 0:
                            Intent intent = new Intent();
                            intent.setClass(ClassCenterView.this, PublishPicture.class);
                            startActivity(intent);
                            break;
                        case 1:
                            // With no classes loaded, classIndex 0 is not below size 0, so album
                            // creation is skipped.
                            if (classIndex >= classModels.size()) {
                                break;
                            }
                            intent = new Intent();
                            intent.setClass(ClassCenterView.this, ClassPictureCreate.class);
                            // XunFei-normal builds also pass xjClassId; otherwise only the display
                            // name and numeric id are sent.
                            if (Constants.isXFNormal()) {
                                intent.putExtra("className",classModels.get(classIndex).getLevel() + classModels.get(classIndex).getName());
                                intent.putExtra("classId",String.valueOf(classModels.get(classIndex).getId()));
                                intent.putExtra("xjClassId",classModels.get(classIndex).getXjClassId());
                            }else {
                                intent.putExtra("className",classModels.get(classIndex).getLevel() + classModels.get(classIndex).getName());
                                intent.putExtra("classId",String.valueOf(classModels.get(classIndex).getId()));
                            }
                            startActivity(intent);
                            break;
                    }
                }else if (curPosition==1){
                    switch (position) {
                        case 0:
                            Intent intent = new Intent(ClassCenterView.this, ClassFilePictures.class);
                            intent.putExtra("key_class_id", String.valueOf(classModels.get(classIndex).getId()));
                            intent.putExtra("KEY_UPLOAD_CLASS_PIC_TYPE_TEACHER_FILE",true);
                            startActivity(intent);
                            break;
                        case 1:
                            intent = new Intent(ClassCenterView.this, ClassFileFiles.class);
                            startActivity(intent);
                            break;
                        case 2:
                            intent = new Intent();
                            intent.setClass(ClassCenterView.this, ClassFileVideo.class);
                            startActivity(intent);
                            break;
                        case 3:
                            intent = new Intent(ClassCenterView.this, FileManagerView.class);
                            // The class list and current id are attached only when at least one
                            // class is loaded.
                            if (classModels.size()>0){
                                intent.putExtra("class",classModels);
                                intent.putExtra("current_class",String.valueOf(classModels.get(classIndex).getId()));
                            }
                            // A RESULT_OK reply to this request makes onActivityResult refresh the
                            // file tab.
                            startActivityForResult(intent, REQ_FILE_MANAGER);
                            break;
                    }
                }
            }
        });
        xfoperWindow.show(plusAction);
    }

	private void loadClasses() {
		// The loading window is created on first use and reused by later loads.
		if(mLoading == null)
			mLoading = new LoadingWindow(this,getWindow().getDecorView());
		mLoading.show();

		final FindClassesTask findClassesTask = new FindClassesTask(this);
		findClassesTask.setTaskListener(new BaseTask.TaskListener<List<ClassModel>>() {
			@Override
			public void onSuccess(List<ClassModel> result) {
				// Results are applied only while getStatus() is below 6 and the list is non-empty.
				// An empty list only dismisses the loading window, and no pager is built.
				if (getStatus() < 6 && CollectionUtils.isEmpty(result)) {
					mLoading.dismiss();
				}
				if (getStatus() < 6 && !CollectionUtils.isEmpty(result)) {
					mLoading.dismiss();
					classModels.addAll(result);
					int classNum = result.size();
					// The title's icon and clickability depend on isFromRecentMsg and are set
					// before the class is chosen.
					if (isFromRecentMsg != 3){
						title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.action_expand, 0);
						title.setClickable(true);
					}else {
						title.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
						title.setClickable(false);
					}
					// With no class requested, the first class is shown and classIndex stays 0.
					if (classid ==0){
						ClassModel cm = classModels.get(0);
						xjClassId = cm.getXjClassId();
						initPager(result.get(0).getId());
						title.setText(cm.getLevel() + cm.getName());
						directorNameTv.setText(TextUtils.isEmpty(cm.getDirector()) ?
								"班主任：无" : ("班主任：" + cm.getDirector()));
						personCountTv.setText("人数：" + cm.getMemberCount());
					}else {
						// xjClassId starts from the first class and is replaced by the class that
						// classid names, if any.
						xjClassId = classModels.get(0).getXjClassId();
						// The loop does not stop at a match, so the last class with that id wins.
						// If none matches, classIndex and the header keep their earlier values,
						// and initPager still gets classid.
						for (int i=0;i<classModels.size();i++){
							if (classModels.get(i).getId() == classid){
								// Highlights the matched row so the drop-down opens with it
								// marked.
								adapter.setClick(i);
								classIndex = i;
								ClassModel cm = classModels.get(i);
								xjClassId = cm.getXjClassId();
								title.setText(cm.getLevel() + cm.getName());
								directorNameTv.setText(TextUtils.isEmpty(cm.getDirector()) ?
										"班主任：无" : ("班主任：" + cm.getDirector()));
								personCountTv.setText("人数：" + cm.getMemberCount());
							}
						}
						initPager(classid);

					}
				}

			}
			// On a failed request no pager is built; the user only sees a warning toast.
			@Override
			public void onFailed(HttpConnectException exception) {
				mLoading.dismiss();
				FoxToast.showWarning(ClassCenterView.this, R.string.ex_request_error,0);

			}
		});
		// The host's id is the task's first argument.
		findClassesTask.asyncExecute(new String[]{appContext.getHost().getId(), ""});
	}

	/**
	 * Re-targets the header and the existing fragments at classIndex without rebuilding the pager,
	 * so initPager must have run. In XunFei-normal builds, pictures get the numeric id and records
	 * get xjClassId. Other XunFei builds give pictures xjClassId and records an id found through
	 * getClassName. Non-XunFei builds refresh only pictures and files.
	 */
	private void refreshView() {
		if(classIndex >= 0 && classIndex < classModels.size()) {
			final ClassModel cm = classModels.get(classIndex);
			title.setText(cm.getLevel() + cm.getName());
			directorNameTv.setText(TextUtils.isEmpty(cm.getDirector()) ?
					"班主任：无" : ("班主任：" + cm.getDirector()));
			personCountTv.setText("人数：" + cm.getMemberCount());
			String classId = String.valueOf(cm.getId());

			fileFragment.startRefresh(classId);
			// xjClassId must be updated here, before the branch below passes it to the picture
			// fragment.
			xjClassId = cm.getXjClassId();
			if (Constants.isXunFeiVersion() ){
				if (Constants.isXFNormal() ){
					classPicturesFragement.startRefresh(classId,cm.getLevel() + cm.getName());
					recordFragment.startRefresh(cm.getXjClassId());
				}else {
					classPicturesFragement.startRefresh(xjClassId,cm.getLevel() + cm.getName());
					recordFragment.startRefresh(getClassName(cm.getXjClassId()));
				}
			}else {
				classPicturesFragement.startRefresh(classId,cm.getLevel() + cm.getName());
			}
		}
	}

	/**
	 * Works in two steps. It takes the name of the last class whose xjClassId matches, then
	 * returns the classId of the first entry in the app's class list with that name, or "" when no
	 * entry matches. For example, xjClassId "x1" on a class named "Two" maps to the app entry
	 * named "Two", and that entry's classId is returned.
	 */
	private String getClassName(String xjClassId){
		String className = null;
		for (ClassModel classModel:classModels){
			if (xjClassId.equals(classModel.getXjClassId())){
				className = classModel.getName();
			}
		}
		List<UserClazzModel> cList = appContext.getClassList();
		for (int i=0;i<cList.size();i++){
			if (className.equals(cList.get(i).getClassName())){
				 className = cList.get(i).getClassId();
				return className;
			}
		}
		return "";
	}

	private void initPager(long classId) {
		// This bundle becomes the arguments of both the file fragment and, in XunFei builds, the
		// record fragment, which also adds key_class_name to it.
		Bundle args = new Bundle();
		args.putString("key_class_id", String.valueOf(classId));
		fileFragment = new ClassFileFragment();
		fileFragment.setArguments(args);

		Bundle argsTwo = new Bundle();
		// The picture fragment's arguments come in three variants: numeric id plus xjClassId and
		// name, xjClassId alone, or numeric id plus name.
		if (Constants.isXunFeiVersion() ) {
			if (Constants.isXFNormal() ){
				argsTwo.putString("key_class_id",String.valueOf(classId));
				argsTwo.putString("XJ_CLASS_ID",xjClassId);
				// Reads classModels.get(classIndex), so this relies on onSuccess having added a
				// non-empty list first.
				argsTwo.putString("className",classModels.get(classIndex).getLevel() + classModels.get(classIndex).getName());
			}else {
				argsTwo.putString("key_class_id",xjClassId);
			}
		}else {
			argsTwo.putString("key_class_id",String.valueOf(classId));
			argsTwo.putString("className",classModels.get(classIndex).getLevel() + classModels.get(classIndex).getName());
		}
		classPicturesFragement = new ClassPicturesFragement();
		classPicturesFragement.setArguments(argsTwo);
		// The order of these adds fixes the tab positions that onPageSelected and the menus test.
		fragmentList.add(classPicturesFragement);
		fragmentList.add(fileFragment);
		if (Constants.isXunFeiVersion() ){
			recordFragment = new ClassrRecordFragment();
			if (Constants.isXFNormal() ){
				args.putString("key_class_name", String.valueOf(xjClassId));
			}else {
				args.putString("key_class_name", getClassName(String.valueOf(xjClassId)));
			}
			recordFragment.setArguments(args);
			fragmentList.add(recordFragment);

			// The indicator gets three titles here and two below, matching the number of fragments
			// added in each branch.
			pagerIndicator.setTitles(new int[]{R.string.view_title_class_picture, R.string.classfile_share,R.string.class_record});
		}else {
			pagerIndicator.setTitles(new int[]{R.string.view_title_class_picture, R.string.classfile_share});
		}
		// The adapter only hands out the prebuilt fragments, so the pager's page count is the size
		// of fragmentList.
		FragmentPagerAdapter pagerAdapter = new FragmentPagerAdapter(
				getSupportFragmentManager()) {

			@Override
			public Fragment getItem(int position) {
				return fragmentList.get(position);
			}

			@Override
			public int getCount() {
				return fragmentList.size();
			}

		};
		pagerIndicator.setOnPageTitleClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The tapped title's tag, taken as an Integer, is used as the page index.
				viewPager.setCurrentItem((Integer) v.getTag());
			}
		});
		viewPager.setNoScroll(false);
		viewPager.setAdapter(pagerAdapter);
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset,
									   int positionOffsetPixels) {
				pagerIndicator.scroll(position, positionOffset);
				pagerIndicator.updateTextColor(position);
			}

			@Override
			public void onPageSelected(int position) {
				pagerIndicator.updateTextColor(position);
				isWhere = false;
				curPosition= position;
				// Search shows on the files and records tabs and is hidden on pictures.
				if (position == 1 || position == 2) {
					searchAction.setVisibility(View.VISIBLE);
				} else {
					searchAction.setVisibility(View.GONE);
				}

				if(position == 2) {
					// On tab 2 the search button moves to the right edge in place of the hidden
					// plus button, and records reload for the current class.
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) searchAction.getLayoutParams();
					params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					plusAction.setVisibility(View.GONE);
					if (classIndex >= 0 && classIndex < classModels.size()) {
						ClassModel cm = classModels.get(classIndex);
						if (Constants.isXunFeiVersion() ){
							if (Constants.isXFNormal() ){
								recordFragment.startRefresh(cm.getXjClassId());
							}else {
								recordFragment.startRefresh(getClassName(cm.getXjClassId()));
							}
						}
						isWhere = true;
					}
				} else if(position == 1) {
					// Students and parents get no plus button on the files tab, so search takes
					// the right edge there.
					if (appContext.getHost().isStudent() || appContext.getHost().isParent()) {
						RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) searchAction.getLayoutParams();
						params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
						plusAction.setVisibility(View.GONE);
					} else {
						plusAction.setVisibility(View.VISIBLE);
						RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) searchAction.getLayoutParams();
						// Passing 0 drops the right-edge rule, so search sits left of the plus
						// button again.
						params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
						params.addRule(RelativeLayout.LEFT_OF, R.id.plus);
					}
				} else {
					plusAction.setVisibility(View.VISIBLE);
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) searchAction.getLayoutParams();
					params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
					params.addRule(RelativeLayout.LEFT_OF, R.id.plus);
				}
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		// Opens the tab named by the intent's defPage, which defaults to 0.
		viewPager.setCurrentItem(defPage);
	}

	@Override
	public void onClick(View v) {

		// Only the search button is routed here. Off the records tab it pushes a searchable file
		// list for the current class; on the records tab it pushes a searchable record list, in
		// XunFei builds only.
		switch (v.getId()) {

			case R.id.search:
				if(!isWhere) {
					ClassFileFragment fragment = new ClassFileFragment();
					Bundle args = new Bundle();
					args.putString("key_class_id", String.valueOf(classModels.get(classIndex).getId()));
					args.putBoolean("searchAble", true);
					fragment.setArguments(args);
					UIhelper.addFragmentToStack(this, fragment);
				} else {
					if (Constants.isXunFeiVersion()){
						ClassrRecordFragment recordFragmentNew = new ClassrRecordFragment();
						Bundle args = new Bundle();

						if (Constants.isXFNormal()){
							// The record key is chosen the same way as in initPager, so the search
							// and the tab look up the same class.
							args.putString("key_class_name", String.valueOf(xjClassId));
						}else {
							args.putString("key_class_name", getClassName(String.valueOf(xjClassId)));
						}

						args.putBoolean("searchAble", true);
						recordFragmentNew.setArguments(args);
						UIhelper.addFragmentToStack(this, recordFragmentNew);

					}
				}
				break;
		}
	}

	/**
	 * The popup is built once and reused. A row's position is used directly as classIndex, which
	 * works because the adapter is backed by classModels.
	 */
	private void showFilterListPopup(List<ClassModel> classModels) {
		if(mFiterWindow == null) {
			y = getResources().getDimensionPixelSize(R.dimen.class_window_y_offset);
			mFiterWindow = new PopupListWindow(this);
			mFiterWindow.setAdapter(adapter);
			mFiterWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			mFiterWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					mFiterWindow.setWindowAlpha(1f);
					isSelected = false;
					title.setSelected(false);
				}
			});
			mFiterWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					classIndex = position;
					mFiterWindow.dismiss();
					adapter.setClick(position);
					refreshView();
				}
			});
		}
		// The window is dimmed to 0.8 while the list is open, and the dismiss listener restores 1.
		mFiterWindow.setWindowAlpha(0.8f);
		mFiterWindow.showAsDropDown(title, 0,0);
	}

	/**
	 * Only a successful return from the file manager reloads the files of the current class.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case REQ_FILE_MANAGER:
					ClassModel cm = classModels.get(classIndex);
					fileFragment.startRefresh(String.valueOf(cm.getId()));
					break;
			}
		}
	}

	/**
	 * Called when storage access was denied with "never ask again"; it points the user to the
	 * system settings with an explanation.
	 */
	@OnNeverAskAgain(Manifest.permission.READ_EXTERNAL_STORAGE)
	public void StorageNeverAsk(){
		UIhelper.showLauncherSetting(ClassCenterView.this,appContext.getString(R.string.permission_for_storage));
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Forwards the result to the generated dispatcher, which calls showCamera when access was
		// granted.
		ClassCenterViewPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
	}

	/**
	 * Lists classes as level plus name and colors the selected row with the theme color; it shares
	 * its list with the activity.
	 */
	class FilterAdapter extends BaseAdapter {

		List<ClassModel> list;
		/**
		 * Index of the highlighted row; it starts at 0 to match the default classIndex.
		 */
		int select = 0;

		public FilterAdapter(List<ClassModel> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is just its position, which is what the item-click handler relies on.
			return position;
		}

		/**
		 * notifyDataSetChanged redraws the rows so the highlight moves at once.
		 */
		public void setClick(int positon) {
			select = positon;
			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ClassModel item = (ClassModel) getItem(position);
			ViewHolder holder;
			// A recycled row already carries its holder in its tag, so it skips inflation and the
			// id lookup.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(ClassCenterView.this).inflate(R.layout.textview, null);
				holder.textView = (TextView) convertView.findViewById(R.id.text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.textView.setText(item.getLevel() + item.getName());
			// Every row's color is set, because a recycled row may still carry the highlight color
			// of another position.
			if(position == select){
				holder.textView.setTextColor(getResources().getColor(R.color.theme_color));

			}
			else{
				holder.textView.setTextColor(getResources().getColor(R.color.main_text));
			}

			return convertView;
		}

		class ViewHolder {
			TextView textView;
		}

	}

}
