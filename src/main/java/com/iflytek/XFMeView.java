/*
 * Builds the personal-center screen. onCreateView inflates the layout and fills the header
 * (avatar, role icon, school name or credit info) from the application context. It then chooses
 * one of two setups: for organization accounts when Constants.isXFNormal() is true, only the
 * settings row and header stay visible and get listeners. Otherwise rows are shown or hidden by
 * role, preferences and the app list, and setListeners wires their clicks to activities or stacked
 * fragments. onResume refreshes the message controller and, when isXFNormal is false, starts
 * freshSignature, whose background result setSignature writes to shared preferences and then
 * draws. Fragments opened with this fragment as target report back through onActivityResult, which
 * updates the name, avatar or bean count.
 */
package com.iflytek;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import cn.com.belterix.account.PerfectInfoFragment;
import cn.com.belterix.chat.bean.SysType;
import cn.com.belterix.classcenter.TimeTableActivity;
import cn.com.belterix.classcenter.active.ActivenessMainView;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.api.ClassRoomApiImpl;
import cn.com.belterix.clover.album.model.SignatureModel;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.album.task.DefaultFeedListener;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.bean.AuthTokenBean;
import cn.com.belterix.clover.bean.ChildThirdBean;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.view.HonourWallActivity;
import cn.com.belterix.clover.view.RelatedMeActivity;
import cn.com.belterix.clover.widget.TextProgressBar;
import cn.com.belterix.clover.widget.ViewType;
import cn.com.belterix.contact.ContactsFragment;
import cn.com.belterix.contact.bean.ContactItem;
import cn.com.belterix.groupcenter.api.GroupApiImpl;
import cn.com.belterix.lechat.core.model.XmppMsgController;
import cn.com.belterix.pay.LearnBeansFragment;
import cn.com.belterix.tweet.ViewDraftBox;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.LogUtils;
import cn.com.belterix.util.SharedPreferenceUtils;

import com.google.gson.Gson;
import com.iflytek.cyhl.sz.R;
import com.iflytek.eclass.fragments.ArchiveFragment;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.views.ClassCenterView;
import com.iflytek.eclass.views.FeedCollectedView;
import com.iflytek.eclass.views.FeedPublishedView;
import com.iflytek.eclass.views.RelativeActivity;
import com.ioc.view.BaseActivity;
import com.ioc.view.BaseFragment;
import com.media.FoxBitmap;
import com.utils.BitmapManager;

/**
 * 个人中心
 */
public class XFMeView extends BaseFragment {
	public static final String TAG = "Clover-SettingsView";

	/**
	 * Set in onCreate by casting getActivity(), so the host activity must be a BaseActivity or the
	 * cast throws. Click handlers use it as the context for intents and fragment stacking.
	 */
	private BaseActivity activity;
	
	@Bind(R.id.me_archives) LinearLayout meArchives;
	@Bind(R.id.me_contact) LinearLayout meContact;
	@Bind(R.id.me_collect) LinearLayout meCollect;
	@Bind(R.id.me_person_space) LinearLayout mePersonSpace;
	@Bind(R.id.clover_me_person_space)View clover_me_person_space;
	@Bind(R.id.me_class_space) LinearLayout meClassSpace;
	@Bind(R.id.tv_me_class_space)TextView tv_me_class_space;
	@Bind(R.id.view_class_timetable_ll) LinearLayout llClassTimetable;
	@Bind(R.id.view_activeness_ll)View activenessV;
	@Bind(R.id.me_settiing) LinearLayout meSettiing;
	@Bind(R.id.myChildren) View myChildren;
	@Bind(R.id.myChild) TextView myChild;
	@Bind(R.id.view_settings_user) View llUser;
	@Bind(R.id.view_settings_photo) ImageView ivPhoto;
	@Bind(R.id.view_settings_username) TextView tvUserName;
	@Bind(R.id.schoolName) TextView schoolName;
	@Bind(R.id.iv_role)	ImageView iv_role;
	@Bind(R.id.iv_level) ImageView ivLevel;
	@Bind(R.id.setting_level_tv) TextView levelTextView;
	@Bind(R.id.level_bar) TextProgressBar levelBar;
	@Bind(R.id.setting_score_tv) TextView scoreTextView;
	@Bind(R.id.view_settings_draft_box)	LinearLayout draftBox;
	@Bind(R.id.dropbox_msg_count) TextView dropBoxCountView;
	@Bind(R.id.relatede_me_new_msg_count) TextView relatedCountView;
	@Bind(R.id.learningView) View learningView;
	@Bind(R.id.beansCount) TextView beansCount;
	@Bind(R.id.beanView) View beanView;
	@Bind(R.id.metalView) View metalView;
	@Bind(R.id.metalText) TextView metalCount;
	@Bind(R.id.container) ViewGroup mContainer;
	@Bind(R.id.reletve_me) View relative;
	
	private BitmapManager bitmapManager;
	/**
	 * Kept so that freshSignature can cancel a still-running earlier request before starting a new
	 * one.
	 */
	private BaseTask<Void, SignatureModel>  freshSignatureTask;
	/**
	 * Created and attached to the inflated root in onCreateView. onResume refreshes it, and the
	 * related-messages click resets its NEW_RELATIVE count.
	 */
	private XmppMsgController msgController;
	private String schoolNameString;
	private boolean isOrgAccount; // 是否是机构账号
	/**
	 * Bean count from the last signature result. The bean click passes it to LearnBeansFragment
	 * only when positive, so a count of 0 leaves that fragment without arguments.
	 */
	private float lbCount;
	private AppContext appContext;
	/**
	 * Request code for LearnBeansFragment, which onActivityResult matches to update beansCount.
	 * The profile fragment uses -1 instead, so the two codes must stay distinct.
	 */
	private static final int requstPay = 1;
	/**
	 * Taken from appContext.getHost() in onCreateView. onResume and the person-space click read
	 * its name and photo from it later.
	 */
	private ContactItem host;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = (BaseActivity) getActivity();
		// Read once per fragment instance. onCreateView depends on this flag, and the fragment
		// lifecycle runs onCreate first.
		isOrgAccount = AppContext.getSharedPreferenceUtils().getBoolean("key_org");
	}

	@Override
	public View onCreateView(BaseLayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View mainView = inflater.inflate(R.layout.xf_view_me, null);
		mainView.setFadingEdgeLength(0);
		appContext = (AppContext)getActivity().getApplication();
		bitmapManager = appContext.getBitmapManager();
		if(Constants.isXFNormal()){
			// Under isXFNormal, the archives row is shown only to parents and students; any other
			// host hides it.
			meArchives.setVisibility((!appContext.getHost().isParent()&&!appContext.getHost().isStudent())?View.GONE:View.VISIBLE);
		}
		// 初始化添加头像
		host = appContext.getHost();
		FoxBitmap myphoto = host.getPhoto();
		// A photo object without a URL falls back to the default avatar, just like a missing
		// photo.
		if (myphoto != null && myphoto.getUrl() != null) {
			bitmapManager.displayAvatarImage(myphoto.getUrl(), ivPhoto);
		} else {
			ivPhoto.setImageResource(R.drawable.default_avatar);
		}
		// The name starts empty here; onResume, which runs after view creation, fills it from
		// host.
		tvUserName.setText("");
		// 默认显示角色图标
		if("teacher".equals(appContext.getHostRole())){
			// A role other than teacher, student or parent leaves the icon that the layout
			// defines.
			iv_role.setImageResource(R.drawable.icon_role_teacher);
		}else if("student".equals(appContext.getHostRole())){
			iv_role.setImageResource(R.drawable.icon_role_student);
		}else if("parent".equals(appContext.getHostRole())){
			iv_role.setImageResource(R.drawable.icon_role_parent);
		}
		if(!Constants.isXFNormal()){
			// When isXFNormal is false, the school name is hidden and credit info is shown
			// instead: teachers get a score line and level icon, students a level label and
			// progress bar.
			schoolName.setVisibility(View.GONE);
			if("teacher".equals(appContext.getHostRole())){

				scoreTextView.setVisibility(View.VISIBLE);
				ivLevel.setVisibility(View.VISIBLE);
				scoreTextView.setText(getString(R.string.level_score) + appContext.creditGet());
			}else if("student".equals(appContext.getHostRole())){
				levelTextView.setVisibility(View.VISIBLE);
				levelTextView.setText("LV." + appContext.creditLevel());
				levelBar.setVisibility(View.VISIBLE);
				// Both credit strings are parsed as integers, and the bar's maximum is their sum.
				// For example, get 30 and last 70 give max 100, progress 30 and the label
				// "30/100".
				int get = Integer.parseInt(appContext.creditGet());
				int last = Integer.parseInt(appContext.creditLast());

				int total = get + last;
				levelBar.setMax(total);
				levelBar.setProgress(get);
				levelBar.setText(get + "/" + total, Gravity.CENTER);
			}
		}else{
			// Only under isXFNormal is the school name loaded, either from settings or through a
			// background request.
			loadSchoolName();
		}
		
		msgController  =  XmppMsgController.Factory.create(3); 
		msgController.attachView(mainView);
		
		if(isOrgAccount&&Constants.isXFNormal()){
			meSettiing.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(activity, JXTSettingsView.class);
					startActivity(intent);
				}
			});
			llUser.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String tel = appContext.getUserMobile();
					PerfectInfoFragment fragment = PerfectInfoFragment.newInstance(tel, 
							appContext.getHost().getUserName());
					fragment.setTargetFragment(XFMeView.this, -1);
					UIhelper.toAddFragmentToStack(activity, fragment);
				}
			});
			// 只保留设置和头部
			for(int i=0;i<mContainer.getChildCount();i++){
				View v = mContainer.getChildAt(i);
				// Children with either of these two ids are left as they are; every other direct
				// child of the container is hidden.
				if(v.getId()==R.id.me_settiing || v.getId()==R.id.header_layout){
				
				}else{
					v.setVisibility(View.GONE);
				}
			}
			// Reuses the settings row's existing margin params and gives it a 10 dp top margin,
			// since the rows that normally sit above it are now hidden.
			ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)meSettiing.getLayoutParams();
			params.topMargin = UIhelper.dpToPx(10);
		}else{
			if(!Constants.isXFNormal()){
				// Non-organization layout when isXFNormal is false: the archives, collect and old
				// personal-space rows are hidden. The timetable, user-center space and activeness
				// rows are shown, and the class-space label is replaced.
				meArchives.setVisibility(View.GONE);
				llClassTimetable.setVisibility(View.VISIBLE);
				meCollect.setVisibility(View.GONE);
				mePersonSpace.setVisibility(View.GONE);
				clover_me_person_space.setVisibility(View.VISIBLE);
				activenessV.setVisibility(View.VISIBLE);
				tv_me_class_space.setText("我的班级");

				//班级课表
				if(!hasClassTimeTable()){
					// hasClassTimeTable returns false when the app list contains "kebiao", and
					// that hides the timetable row.
					llClassTimetable.setVisibility(View.GONE);
				}else{
					llClassTimetable.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// Opens the timetable only when the operator check passes. Otherwise
							// operAuthorVerify has already shown the join-class dialog.
							if(operAuthorVerify()){
								Intent intent=new Intent();
								intent.setClass(activity, TimeTableActivity.class);
								startActivity(intent);
							}
						}
					});
				}

				//草稿箱
				if(!filter()){
					// filter() is false only when the app list contains both square names, and
					// then the draft box is hidden.
					draftBox.setVisibility(View.GONE);
				}else{
					draftBox.setVisibility(View.VISIBLE);
					draftBox.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Hides the draft-count badge as the box is opened.
							dropBoxCountView.setVisibility(View.GONE);
							Intent intent = new Intent(getActivity(), ViewDraftBox.class);
							startActivity(intent);
						}
					});
				}
				// 是否显示学豆
				boolean showBean = AppContext.getSharedPreferenceUtils().getBoolean("key_show_bean");
				// The bean and medal area needs both a student host and the key_show_bean
				// preference. Otherwise learningView is hidden.
				if(appContext.getHost().isStudent()&&showBean) {
					learningView.setVisibility(View.VISIBLE);
					beanView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							LearnBeansFragment fragment = new LearnBeansFragment();
							if (lbCount > 0) {
								Bundle bundle = new Bundle();
								bundle.putFloat("lbCount", lbCount);
								fragment.setArguments(bundle);
							}
							// Using requstPay as the request code routes the purchase result to
							// onActivityResult, which reads the "amount" extra.
							fragment.setTargetFragment(XFMeView.this, requstPay);
							UIhelper.toAddFragmentToStack(activity, fragment);
						}
					});
					metalView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent i = new Intent(activity, HonourWallActivity.class);
							i.putExtra("key_user_center_id", appContext.getHost().getId());
							startActivity(i);
						}
					});
				}else{
					learningView.setVisibility(View.GONE);
				}
			}else{
				// Under isXFNormal, the draft box is hidden for every non-organization account.
				draftBox.setVisibility(View.GONE);
			}

			// Attaches click handlers to all rows, including ones hidden above; hidden rows simply
			// cannot be clicked.
			setListeners();
			
			FoxBitmap hostPhoto = AppContext.getInstance().getHost().getPhoto();
			String uid = hostPhoto != null ? hostPhoto.getId() : null;
			// When the host photo id equals "10", the collect, personal-space and class-space rows
			// are hidden. A host without a photo gets a null id and never matches.
			if ("10".equals(uid)){
				meCollect.setVisibility(View.GONE);
				mePersonSpace.setVisibility(View.GONE);
				meClassSpace.setVisibility(View.GONE);
			}
			if(appContext.getHost().isParent()&&Constants.isXFNormal()){
				myChildren.setVisibility(View.VISIBLE);
				AuthTokenBean authTokenBean = appContext.getAuthToken();
				if(authTokenBean != null){
					myChildren.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							UIhelper.addFragmentToStack(getActivity(), new XFMyChildrenFragment());
						}
					});
					// Shows the name of the first entry in the token's child list. An empty list
					// leaves the layout's text in place.
					if (!CollectionUtils.isEmpty(authTokenBean.getChildOpenInfo())){
						myChild.setText(((ChildThirdBean) authTokenBean.getChildOpenInfo().get(0)).getName());
					}
				}
			}
			// Runs after the bean check, so it hides learningView for school id "7652", or
			// whenever Constants.isLoadLearningView() is false, even for a student with
			// key_show_bean set.
			if("7652".equals(host.getSchoolId())||!Constants.isLoadLearningView()){
				learningView.setVisibility(View.GONE);
			}
		}
		return mainView;
	}
	/**
	 * 是否显示草稿箱
	 */
	private boolean filter(){
		String value = AppContext.getInstance().getApps();
		// Uses substring tests on the app list string. For example, a list with only "classSquare"
		// gives true, while one with both names gives false.
		return !value.contains("homeSquare") || !value.contains("classSquare");
	}

	/**
	 * 班级课表
	 */
	private boolean hasClassTimeTable(){
		String apps = AppContext.getInstance().getApps();
        // contains is a plain substring test, so any app name that includes "kebiao" counts.
        return !apps.contains("kebiao");
	}

	/**
	 * Prefers the cached key_school_name setting. Only when that is empty does it start a
	 * background request, whose result is displayed but not written back to settings.
	 */
	private void loadSchoolName() {
		schoolNameString = appContext.getSettingManager().getString("key_school_name");
		if(!TextUtils.isEmpty(schoolNameString)){
			schoolName.setText(schoolNameString);
		}else{
			BaseTask<Void, PerfectInfoFragment.PersonalInfo> loadMsgTask = new BaseTask<Void, PerfectInfoFragment.PersonalInfo>(){
				@Override
				protected PerfectInfoFragment.PersonalInfo doInBackground(Void... params) {
					ClassRoomApiImpl service = new ClassRoomApiImpl();
					try {
						// Runs off the main thread. A null response or any exception yields a null
						// result, and an exception is also published as an HttpConnectException.
						String content = service.loadPersonalInfo(mContext);
						if (content != null) {
							Gson gson = new Gson();
							return gson.fromJson(content, PerfectInfoFragment.PersonalInfo.class);
						}
					} catch (Exception e) {
						publishProgress(new HttpConnectException(e.getMessage()));
					}
					return null;
				}
			};
			
			loadMsgTask.setTaskListener(new BaseTask.TaskListener<PerfectInfoFragment.PersonalInfo>() {

				@Override
				public void onSuccess(PerfectInfoFragment.PersonalInfo result) {
					// The request can finish after the fragment has left its activity; returning
					// early then keeps the views untouched.
					if(getActivity()==null){
						return;
					}
					if(result.isSuccess()){
						schoolName.setText(result.schoolName);
					}
				}

				@Override
				public void onFailed(HttpConnectException exception) {

				}
			});
			// The feed listener is given the activity's decor view, so getActivity() must be
			// non-null here, which holds during onCreateView.
			loadMsgTask.setFeedListener(new DefaultFeedListener(getActivity().getWindow().getDecorView()));
			loadMsgTask.execute();
		}
		
	}

	/**
	 * Returns the result of appContext.OperAuthorVerify(). When that is false, it also shows the
	 * join-class dialog, so callers only need to check the returned value.
	 */
	private boolean operAuthorVerify() {
		boolean authorVerify=true;
		if(!appContext.OperAuthorVerify()){
			authorVerify=false;
			UIhelper.showJoinClassDialog(activity,null);
		}
		return authorVerify;
	}

	/**
	 * Called only from the non-organization branch of onCreateView, after visibilities are set.
	 * Each call replaces any click listener already on these views.
	 */
	private void setListeners() {
		meArchives.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The archive fragment needs at least one class; an empty class list shows the
				// class-list error instead.
				if(CollectionUtils.isEmpty(EClassApplication.getApplication().getClassList())) {
					UIhelper.showClassListException(activity);
				} else {
					ArchiveFragment archivefragment = new ArchiveFragment();
					UIhelper.addFragmentToStack(activity, archivefragment);
				}
			}
		});
		meContact.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ContactsFragment fragment = new ContactsFragment();
				Bundle bundle = new Bundle();
				bundle.putBoolean("hasTitle", true);
				fragment.setArguments(bundle);
				UIhelper.addFragmentToStack(activity, fragment);
			}
		});
		meCollect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The collect, personal-space, user-center and class-space clicks all first
				// require the settings to report a class, and show the join-class dialog
				// otherwise.
				if(!appContext.getSettingManager().isHaveClass()) {
					UIhelper.showJoinClassDialog(getActivity(), null);
				}else{
					Intent intent = new Intent();
					intent.setClass(activity, FeedCollectedView.class);
					startActivity(intent);
				}
			}
		});
		//班级活跃度
		activenessV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), ActivenessMainView.class));
			}
		});
		mePersonSpace.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!appContext.getSettingManager().isHaveClass()) {
					UIhelper.showJoinClassDialog(getActivity(), null);
				}else{
					Intent intent1 = new Intent();
					intent1.setClass(activity, FeedPublishedView.class);
					
					intent1.putExtra("user_id", EClassApplication.getApplication().getCurrentUser().getUserId());
					// The display name falls back to the user name when the name is empty, the
					// same rule onResume uses for the header.
					intent1.putExtra("user_name", TextUtils.isEmpty(host.getName()) ? host.getUserName() : host.getName());
					FoxBitmap fox = host.getPhoto();
					if(fox != null) {
						String url = fox.getUrl();
						// For a parent with a current child, the avatar URL is rebuilt from the
						// child's id. Without a photo object, no URL extra is sent at all.
						if(AppContext.getInstance().getHost().isParent() && AppContext.getInstance().getCurrentChild() != null) {
							String fuid = AppContext.getInstance().getCurrentChild().getId();
							url = Constants.buildAvatarUrl("https://avatar.example/", fuid);
						}
						intent1.putExtra("key_url", url);
					}
					startActivity(intent1);
				}
			}
		});
		clover_me_person_space.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!appContext.getSettingManager().isHaveClass()) {
					UIhelper.showJoinClassDialog(getActivity(), null);
				}else{
					AppContext appContext = AppContext.getInstance();
					UIhelper.toUserCenter(activity, appContext.getHost().getId(),
							appContext.getHost().getRole(), appContext.getHost().getName());
				}
			}
		});
		meClassSpace.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!appContext.getSettingManager().isHaveClass()) {
					UIhelper.showJoinClassDialog(getActivity(), null);
				}else{
					Intent intent = new Intent(getActivity(), ClassCenterView.class);
					startActivity(intent);
				}
			}
		});
		meSettiing.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(activity, JXTSettingsView.class);
				startActivity(intent);
			}
		});
		llUser.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String tel = appContext.getUserMobile();
				PerfectInfoFragment fragment = PerfectInfoFragment.newInstance(tel, 
						appContext.getHost().getUserName());
				// Request code -1 ties the profile-edit result to the name and avatar update in
				// onActivityResult.
				fragment.setTargetFragment(XFMeView.this, -1);
				UIhelper.toAddFragmentToStack(activity, fragment);
			}
		});
		relative.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With Constants.isXunFeiVersion(), it opens RelativeActivity, clears comment and
				// praise counts, and refreshes a second controller only under isXFNormal.
				// Otherwise it opens RelatedMeActivity and resets this fragment's NEW_RELATIVE
				// count.
				if(Constants.isXunFeiVersion()) {
					LogUtils.d("relative go");
					startActivity(new Intent(getActivity(), RelativeActivity.class));
					JXClassMsgController.instance.resetACommentAndPraise();
					if(Constants.isXFNormal()){
						XmppMsgController.Factory.create(4).refresh();
					}
				} else {
					Intent intent1 = new Intent(getActivity(), RelatedMeActivity.class);
					startActivity(intent1);
					msgController.reset(SysType.NEW_RELATIVE);
				}
			}
		});
	}
	
	@Override
	@SuppressLint("ResourceAsColor") 
	public void onResume() {
		// Counter and signature refreshes run only while the app's current view type is ME. The
		// user name is updated on every resume.
		if (this.appContext.currViewType == ViewType.ME) {
			msgController.refresh();
			if(!Constants.isXFNormal()){
				freshSignature();
			}
		}
		String s = TextUtils.isEmpty(host.getName()) ? host.getUserName() : host.getName();
		tvUserName.setText(s);
		super.onResume();
	}
	

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * Cancels a still-running earlier request before creating a new one. It then uses the
	 * thread-pool executor, so it does not queue behind other AsyncTasks on the default serial
	 * executor.
	 */
	private void freshSignature(){
		final GroupApiImpl groupApiImpl = new GroupApiImpl();

		if(freshSignatureTask != null && freshSignatureTask.getStatus() == AsyncTask.Status.RUNNING){
			freshSignatureTask.cancel(true);
		}
		freshSignatureTask = new BaseTask<Void, SignatureModel>() {

			@Override
			protected SignatureModel doInBackground(Void... params) {
				SignatureModel signatureModel = null;
				try {
					Gson gson = new Gson();
					// The response is parsed with Gson. An exception leaves the model null and is
					// published as an HttpConnectException.
					String content = groupApiImpl.freshSinature(appContext);
					signatureModel = gson.fromJson(content, SignatureModel.class);
				} catch (Exception e) {
					publishProgress(new HttpConnectException(e.getMessage()));
				}
				return signatureModel;
			}
		};

		freshSignatureTask.setTaskListener(new BaseTask.TaskListener<SignatureModel>() {

			@Override
			public void onSuccess(SignatureModel result) {
					setSignature(result);
				
			}

			@Override
			public void onFailed(HttpConnectException exception) {
				
			}
		});
		freshSignatureTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	/**
	 * lbCount is stored even when isSuccess is false. On success, host status and the three credit
	 * values are written first, and the views are redrawn afterwards from appContext's credit
	 * getters.
	 */
	@SuppressLint("ResourceAsColor") private void setSignature(SignatureModel results){
		lbCount = results.getLbCount();
		if(results.isSuccess()){
			SharedPreferenceUtils prefer = AppContext.getSharedPreferenceUtils();
			AppContext.getInstance().getHost().setStatus(results.getStatus());
			// Each credit value is either stored or has its key removed, so a response without
			// that value does not leave an older one behind.
			if(results.getCreditGet() == null) {
				prefer.remove("key_creditGet");
			} else {
				prefer.put("key_creditGet", results.getCreditGet());
			}
			if(results.getCreditLast() == null) {
				prefer.remove("key_creditLast");
			} else {
				prefer.put("key_creditLast", results.getCreditLast());
			}
			if(results.getCreditLevel() == null) {
				prefer.remove("key_creditLevel");
			} else {
				prefer.put("key_creditLevel", results.getCreditLevel());
			}
			// The task can finish after the fragment has left its activity; getString would
			// throw then, so only the stored values are updated.
			if(host != null && getActivity() != null){
				if("teacher".equals(appContext.getHostRole())){
					
					scoreTextView.setVisibility(View.VISIBLE);
					ivLevel.setVisibility(View.VISIBLE);
					scoreTextView.setText(getString(R.string.level_score) + appContext.creditGet());
					iv_role.setImageResource(R.drawable.icon_role_teacher);
				}else if("student".equals(appContext.getHostRole())){
					levelTextView.setVisibility(View.VISIBLE);
					levelTextView.setText("LV." + appContext.creditLevel());
					levelBar.setVisibility(View.VISIBLE);
					int get = Integer.parseInt(appContext.creditGet());
					int last = Integer.parseInt(appContext.creditLast());

					int total = get + last;
					levelBar.setMax(total);
					levelBar.setProgress(get);
					levelBar.setText(get + "/" + total, Gravity.CENTER);
					iv_role.setImageResource(R.drawable.icon_role_student);
					// The bean text is set from the same result value that lbCount holds for the
					// bean click.
					beansCount.setText(String.valueOf(results.getLbCount()));
					String dCount = results.getDecorationCount();
					// An empty decoration count keeps the medal text that was already shown.
					if(!TextUtils.isEmpty(dCount)){
						metalCount.setText(results.getDecorationCount());
					}
				}else if("parent".equals(appContext.getHostRole())){
					iv_role.setImageResource(R.drawable.icon_role_parent);
				}
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are handled. The inner switch then picks by request code: -1 for
		// the profile fragment, requstPay for the bean purchase.
		switch (resultCode) {
		case Activity.RESULT_OK:
			switch (requestCode) {
			case -1:
				if(appContext.getHost().getName() != null){
					tvUserName.setText(appContext.getHost().getName());
				}
				// Reloads the avatar from the host's current photo URL after a profile edit.
				bitmapManager.displayAvatarImage(appContext.getHost().getPhoto().getUrl(), ivPhoto);
				break;
			case requstPay:
				// The purchase result carries the new bean total as the string extra "amount",
				// which is shown unchanged.
				String amount = data.getStringExtra("amount");
				beansCount.setText(amount);
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}
}
