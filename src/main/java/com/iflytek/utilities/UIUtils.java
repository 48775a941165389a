/*
 * Routes taps on app tiles and homework entries to the screen that serves them. It does this
 * either by starting an Activity or by passing a new fragment to UIhelper.addFragmentToStack for
 * the calling activity. The choices depend on the shared AppContext singleton: whether the user is
 * a teacher, whether a class is bound and whether the network is up. openApp is the main entry: it
 * checks connectivity, logs a click event, then dispatches by terminal type. openLocalApp matches
 * the same built-in screens by name alone, and tryToOpenThirdPartyAPP launches an external package
 * by component name. Several branches overwrite the static Constants.leXueHost with the district
 * or school host before a screen starts.
 */
package com.iflytek.utilities;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.Toast;

import cn.com.belterix.account.AccountConfig;
import cn.com.belterix.announ.AnnouncementMainActivity;
import cn.com.belterix.appstore.AppClickListener;
import cn.com.belterix.appstore.AppStoreActivity;
import cn.com.belterix.appstore.bean.AppMsg;
import cn.com.belterix.appstore.bean.ClassApp;
import cn.com.belterix.calendar.MonthFragment;
import cn.com.belterix.calendar.WeekFragment;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.view.FleafWebView;
import cn.com.belterix.clover.view.NewTimeTableView;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.ViewType;
import cn.com.belterix.courseelective.CourseElectiveCourseListActivity;
import cn.com.belterix.homework.ui.HomeWorkListActivity;
import cn.com.belterix.homework.ui.HomeWorkListFragment;
import cn.com.belterix.mail.view.MailMainActivity;
import cn.com.belterix.util.StringUtils;

import com.google.zxing.CaptureActivity;
import com.iflytek.JXTMain;
import com.iflytek.clouddisk.activity.CloudDiskBeikeActivity;
import com.iflytek.clouddisk.activity.CloudDiskClassRecordActivity;
import com.iflytek.clouddisk.activity.CloudDiskWeikeActivity;
import com.iflytek.clouddisk.activity.HallActivity;
import com.iflytek.clouddisk.activity.HomeWorkActivity;
import com.iflytek.cyhl.sz.R;
import com.iflytek.eclass.events.BaseEvents;
import com.iflytek.eclass.fragments.ContactFragment;
import com.iflytek.eclass.fragments.GroupFragment;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.ToastUtil;
import com.iflytek.eclass.views.ClassRecordView;
import com.iflytek.eclass.views.CloudBeikeView;
import com.iflytek.eclass.views.CloudWeikeView;
import com.iflytek.eclass.views.TeacherHomeworkListView;
import com.iflytek.iflytekonlinedisk.IflytekOnlineDiskActivity;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.wrongquestion.WrongQuestionMainView;
import com.ioc.view.BaseFragment;
import com.tencent.stat.StatService;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Properties;

/**
 * Holds only static methods and keeps no state of its own; all shared state lives in AppContext
 * and Constants.
 */
public class UIUtils {
	
	/**
	 * Creates a fresh GroupFragment on every call and hands it to UIhelper together with the given
	 * activity.
	 */
	public static void showTweet(FragmentActivity activity) {
		GroupFragment tweetFragment = new GroupFragment();
		UIhelper.addFragmentToStack(activity, tweetFragment);
	}
	
	/**
	 * Teachers get the separate TeacherHomeworkListView activity; every other user gets the
	 * homework list fragment added inside the given activity.
	 */
	public static void showHomework(FragmentActivity activity) {
		AppContext appContext = AppContext.getInstance();
		if (appContext.getHost().isTeacher()) {
			Intent intent = new Intent();
			intent.setClass(appContext, TeacherHomeworkListView.class);
			// The Activity is started from the application context rather than an Activity, and
			// Android requires FLAG_ACTIVITY_NEW_TASK in that case or startActivity throws.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			appContext.startActivity(intent);
		} else {
			HomeWorkListFragment frgStuView = new HomeWorkListFragment();
			Bundle bundle = new Bundle();
			// Marks the fragment as opened from the home-school entry through its arguments
			// bundle.
			bundle.putBoolean("isFromHomeSchool", true);
			frgStuView.setArguments(bundle);
			UIhelper.addFragmentToStack(activity, frgStuView);
		}
	}
	
	
	
	/**
	 * Posts a BaseEvents built only from a code on the default EventBus: 1046 when add is true,
	 * 1047 when it is false.
	 */
	public static void sendHomeworkChangeEvent(boolean add) {
		EventBus.getDefault().post(new BaseEvents(add ? 1046 : 1047));
	}
	
	
	/**
	 * Compares the app's display name with a fixed set of built-in names and opens the first
	 * match. It returns true whenever a name matched, even when the screen was refused because no
	 * class is bound, and false otherwise so the caller can try another route. A null name throws
	 * at the first equals call.
	 */
	public static boolean openLocalApp(FragmentActivity context, AppMsg appMsg) {
		boolean isContain = false;
		if (appMsg.getAppName().equals("云盘")) {
			isContain = true;
			// Points the shared static host at the district host before HallActivity starts, the
			// same as the cloud-disk branch in openApp.
			Constants.leXueHost = AccountConfig.INSTANCE.districtHost;
			Intent intent = new Intent();
			intent.setClass(context, HallActivity.class);
			context.startActivity(intent);
		} else if (appMsg.getAppName().equals("课堂实录")) {
			isContain = true;
			Intent intent = new Intent();
			intent.setClass(context, CloudDiskClassRecordActivity.class);
			context.startActivity(intent);
		} else if (appMsg.getAppName().equals("微课") || appMsg.getAppName().equals("云微课")) {
			isContain = true;
			Intent intent = new Intent();
			intent.setClass(context, CloudDiskWeikeActivity.class);
			context.startActivity(intent);
		} else if (appMsg.getAppName().equals("备课") || appMsg.getAppName().equals("云备课")) {
			isContain = true;
			Intent intent = new Intent();
			intent.setClass(context, CloudDiskBeikeActivity.class);
			context.startActivity(intent);
		} else if ("作业".equals(appMsg.getAppName())) {
			isContain = true;
			Intent intent = new Intent();
			intent.setClass(context, HomeWorkActivity.class);
			context.startActivity(intent);
		} else if ("在线选课".equals(appMsg.getAppName())) {
			isContain = true;
			Intent intent = new Intent();
			intent.setClass(context, CourseElectiveCourseListActivity.class);
			context.startActivity(intent);
		} else if (appMsg.getAppName().equals("错题本")) {
			isContain = true;
			Intent intent = new Intent();
			AppContext appContext = AppContext.getInstance();
			// Without a bound class UIhelper.showClassListException runs instead of opening the
			// screen, and isContain still stays true.
			if(!appContext.getSettingManager().isHaveClass()){
				UIhelper.showClassListException(context);
			} else {
				intent.setClass(context, WrongQuestionMainView.class);
				context.startActivity(intent);
			}
		} else if (appMsg.getAppName().equals("课程表")) {
			isContain = true;
			Intent intent = new Intent();
			intent.setClass(context, NewTimeTableView.class);
			context.startActivity(intent);
		} else if (appMsg.getAppName().equals("畅言作业")) {
			isContain = true;
			AppContext appContext = AppContext.getInstance();
			// Same role split as showHomework, except that a teacher without a bound class is
			// stopped first.
			if (appContext.getHost().isTeacher()) {
				Intent intent = new Intent();
				if(!appContext.getSettingManager().isHaveClass()){
					UIhelper.showClassListException(context);
				} else {
					intent.setClass(appContext, TeacherHomeworkListView.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					appContext.startActivity(intent);
				}
			} else {
				HomeWorkListFragment frgStuView = new HomeWorkListFragment();
				Bundle bundle = new Bundle();
				bundle.putBoolean("isFromHomeSchool", true);
				frgStuView.setArguments(bundle);
				UIhelper.addFragmentToStack(context, frgStuView);
			}
		} else if(appMsg.getAppName().equals("花名册")) {
			isContain = true;
			AppContext appContext = AppContext.getInstance();
			if(!appContext.getSettingManager().isHaveClass()){
				UIhelper.showClassListException(context);
			} else {
				ContactFragment contactFragment = new ContactFragment();
				UIhelper.addFragmentToStack(context, contactFragment);
			}
		}
		return isContain;
	}
	
	/**
	 * Picks the homework screen in one of two ways depending on Constants.isXunFeiVersion(). When
	 * it is true, a teacher with a class gets TeacherHomeworkListView and a student gets the
	 * home-school list fragment. Otherwise a teacher gets a plain HomeWorkListFragment with no
	 * arguments and a student gets HomeWorkListActivity.
	 */
	public static void launchHomeWoke(FragmentActivity activity) {
		if(Constants.isXunFeiVersion()) {
			/**讯飞新作业**/
			AppContext appContext = AppContext.getInstance();
			if (appContext.getHost().isTeacher()) {
				Intent intent = new Intent();
				if(!appContext.getSettingManager().isHaveClass()){
					UIhelper.showClassListException(activity);
				} else {
					intent.setClass(activity, TeacherHomeworkListView.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					activity.startActivity(intent);
				}
			} else {
				HomeWorkListFragment frgStuView = new HomeWorkListFragment();
				Bundle bundle = new Bundle();
				bundle.putBoolean("isFromHomeSchool", true);
				frgStuView.setArguments(bundle);
				UIhelper.addFragmentToStack(activity, frgStuView);
			}
		} else {
			AppContext context = AppContext.getInstance();
			if(context.getHost().isTeacher()) {
				HomeWorkListFragment frgView = new HomeWorkListFragment();
				UIhelper.addFragmentToStack(activity, frgView);
			} else {
				Intent it = new Intent(activity, HomeWorkListActivity.class);
				it.putExtra("key_view_type", ViewType.TWEET_HOMEWORK.toString());
				// The view type travels as the enum's toString text, and request code 3 is what
				// the caller's onActivityResult must match to pick up this screen's result.
				activity.startActivityForResult(it, 3);
			}
		}
	}
	
	
	/**
	 * Full dispatch for a tapped ClassApp. The network check returns before anything else, so
	 * offline taps are neither logged nor opened. The terminal type then picks the path: "android"
	 * for built-in screens chosen by id or name, "h5" for a web page, "install" for an external
	 * APK, and anything else for a switch on exact xf ids. The listener is consulted only on the
	 * h5 and install paths, where a true return from onClick stops the default opening.
	 */
	public static void openApp(ClassApp app, FragmentActivity context, AppClickListener listener) {
		AppContext appContext = AppContext.getInstance();
		if(!appContext.isNetworkConnected()) {
			UIhelper.showConnectError(context);
			return;
		}
		
		if(!TextUtils.isEmpty(app.getId()) && !TextUtils.isEmpty(app.getName())) {
			// The same two keys are sent to both collectors, as a Properties for StatService and a
			// HashMap for FlowerCollector. Any exception is swallowed, so tracking cannot stop the
			// app from opening.
			try{
				Properties event = new Properties();
				HashMap<String, String> eventMap = new HashMap<String, String>(2);
				event.put("schoolName", appContext.getSettingManager().getString("key_school_name"));
				eventMap.put("schoolName", appContext.getSettingManager().getString("key_school_name"));
				event.put("app_name", app.getName());
				eventMap.put("app_name", app.getName());
				FlowerCollector.onEvent(appContext, "event_app_click_mta", eventMap);
				StatService.trackCustomKVEvent(appContext, "event_app_click_mta",event);
			} catch(Exception e){}
		}
		
		if("android".equals(app.getAppTerminalType())) {
			String appId = app.getId();
			// only the first 32 characters identify the app
			if(StringUtils.isNotBlank(appId) && appId.length() > 32) {
				appId = appId.substring(0, 32);
			}
			// Cloud-type apps get the district host and every other android app gets the school
			// host. This runs before any branch, so leXueHost changes even when no id or name
			// below matches.
			if(ClassApp.APP_PROPERTY_CLOUD.equals(app.getType())||ClassApp.APP_PROPERTY_CLOUD_XIAN.equals(app.getType())) {
				Constants.leXueHost = AccountConfig.INSTANCE.districtHost;
			} else {
				Constants.leXueHost = AccountConfig.INSTANCE.schoolHost;
			}
			
			// Two fixed ids open the calendar, in week or month form according to the user's saved
			// setting. Branches are tried in order and the first match wins.
			if ("cc8df4a31af140fdb0168ba682faa67e".equals(appId) || "61c0ebcb685f45cd82f8d7c2bae86e50".equals(appId)) {
				BaseFragment fragment;
				if (appContext.getSettingManager().isWeekCalendar()) {
					fragment = new WeekFragment();
				} else {
					fragment = new MonthFragment();
				}
				UIhelper.addFragmentToStack(context, fragment);
			} else if(app.getName().equals("云盘")) {
				Constants.leXueHost = AccountConfig.INSTANCE.districtHost;
				Intent intent = new Intent();
				intent.setClass(context, HallActivity.class);
				context.startActivity(intent);
			} else if ("56bd366e279947a8aa2288f381a55b44".equals(appId)) {
				Intent it = new Intent();
				it.setClass(context, CaptureActivity.class);
				it.putExtra("key_page_type", 1);
				context.startActivity(it);
			} else if(app.getName().equals("课堂实录")) {
				Intent intent = new Intent();
				intent.setClass(context, CloudDiskClassRecordActivity.class);
				context.startActivity(intent);
			} else if(app.getName().equals("微课") || app.getName().equals("云微课")) {
				Intent intent = new Intent();
				intent.setClass(context, CloudDiskWeikeActivity.class);
				context.startActivity(intent);
			} else if(app.getName().equals("备课") || app.getName().equals("云备课")) {
				Intent intent = new Intent();
				intent.setClass(context, CloudDiskBeikeActivity.class);
				context.startActivity(intent);
			} else if ("作业".equals(app.getName())) {
				Intent intent = new Intent();
				intent.setClass(context, HomeWorkActivity.class);
				context.startActivity(intent);
			}  else if ("在线选课".equals(app.getName())) {
				Intent intent = new Intent();
				intent.setClass(context, CourseElectiveCourseListActivity.class);
				context.startActivity(intent);
			} else if(app.getName().equals("错题本")) {
				Intent intent = new Intent();
				AppContext appContnt = AppContext.getInstance();
				if(!appContnt.getSettingManager().isHaveClass()){
					UIhelper.showClassListException(context);
				} else {
					intent.setClass(context, WrongQuestionMainView.class);
					context.startActivity(intent);
				}
			} else if(app.getName().equals("课程表")) {
				Intent intent = new Intent();
				intent.setClass(context, NewTimeTableView.class);
				context.startActivity(intent);
			} else if(app.getName().equals("畅言作业")) {
				if (appContext.getHost().isTeacher()) {
					Intent intent = new Intent();
					if(!appContext.getSettingManager().isHaveClass()){
						UIhelper.showClassListException(context);
					} else {
						intent.setClass(appContext, TeacherHomeworkListView.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						appContext.startActivity(intent);
					}
				} else {
					HomeWorkListFragment frgStuView = new HomeWorkListFragment();
					Bundle bundle = new Bundle();
					bundle.putBoolean("isFromHomeSchool", true);
					frgStuView.setArguments(bundle);
					UIhelper.addFragmentToStack(context, frgStuView);
				}
			} else if(app.getName().equals("花名册")) {
				if(!appContext.getSettingManager().isHaveClass()){
					UIhelper.showClassListException(context);
				} else {
					ContactFragment contactFragment = new ContactFragment();
					UIhelper.addFragmentToStack(context, contactFragment);
				}
			} else if ("cf2a632f5a9e48088bb6419159ba1f60".equals(appId)) {
				// Sets the elective-course host from the account configuration before opening the
				// course list.
				Constants.xkHost = AccountConfig.INSTANCE.schoolXkHost;
				Intent intent = new Intent();
				intent.setClass(context, CourseElectiveCourseListActivity.class);
				context.startActivity(intent);
			}else if ("56bd366e279947a8aa2288f381a55b44".equals(appId)) {
				Intent it = new Intent();
				it.setClass(context, CaptureActivity.class);
				it.putExtra("key_page_type", 1);
				context.startActivity(it);
			} else if("3a388f0ed6c7456188866e4eedfe6fa8".equals(appId)) {
				Intent it = new Intent();
				it.setClass(context, AnnouncementMainActivity.class);
				// isCloud is true for every type other than the school type, including a null
				// type.
				it.putExtra("isCloud", !ClassApp.APP_PROPERTY_SCHOOL.equals(app.getType()));
				context.startActivity(it);
			} else if("79977098440f4bf4bff9d0978efb522c".equals(appId)) {
				Intent it = new Intent();
				it.setClass(context, FleafWebView.class);
				// Loads a page bundled in the APK's assets into the app's own web view.
				it.putExtra("key_url", "file:///android_asset/repair/index.html");
				context.startActivity(it);
			} else if("ca88c0a6ba1040bdb16fa71241b72beb".equals(appId) || "9f24993a1401400f8302e857189b0b7d".equals(appId)) {
				// One id opens school mail and the other district mail; isDistrict is simply the
				// inverse of matching the first id.
				boolean isSchool = "ca88c0a6ba1040bdb16fa71241b72beb".equals(appId);
				Intent it = new Intent(context, MailMainActivity.class);
				it.putExtra("isDistrict", !isSchool);
				context.startActivity(it);
			} else if("cc8df4a31af140fdb0168ba682faa67e".equals(appId) || "61c0ebcb685f45cd82f8d7c2bae86e50".equals(appId)) {
				//入校扫码跳转
				Intent it = new Intent();
				it.setClass(context, CaptureActivity.class);
				it.putExtra("key_page_type", 1);
				context.startActivity(it);
			}
		} else if("h5".equals(app.getAppTerminalType())) {
			// An h5 app with an empty or null URL does nothing at all.
			if(!TextUtils.isEmpty(app.getUrl())) { //h5
				if(listener == null || !listener.onClick(app)) {
					// Both calls pass the URL and name; the fourth argument is a fixed string when
					// Constants.isXFNormal() is true and false otherwise, which selects a
					// different UIhelper overload.
					if(Constants.isXFNormal()) {
						UIhelper.goToWebView(context, app.getUrl(), app.getName(), "useangetnt");
					} else {
						UIhelper.goToWebView(context, app.getUrl(), app.getName(), false);
					}
				}
			}
		} else {
			if("install".equals(app.getAppTerminalType())){//第三方应用 apk
				// The listener gets the first chance to handle the third-party app; only a null
				// listener or a false return falls through to the direct launch.
				if (listener == null || !listener.onClick(app)) {
					tryToOpenThirdPartyAPP(context, app);
				}
			} else {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// Any other terminal type is treated as a built-in screen keyed by exact id. An
				// empty id and an unknown id show the same failure toast.
				if (com.iflytek.eclass.utilities.StringUtils.isEmpty(app.getId())) {
					ToastUtil.showNoticeToast(appContext, "应用打开失败，请联系管理员查看");
				} else {
					switch (app.getId()) {
					case "xf_1000":// 作业
						if (!appContext.getSettingManager().isHaveClass()) {
							UIhelper.showClassListException(context);
						} else {
							intent.setClass(appContext, TeacherHomeworkListView.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							appContext.startActivity(intent);
						}
						break;

					case "xf_1005":// 错题本
						if (!appContext.getSettingManager().isHaveClass()) {
							UIhelper.showClassListException(context);
						} else {
							intent.setClass(context, WrongQuestionMainView.class);
							context.startActivity(intent);
						}
						break;

					case "xf_1001":// 通讯录
						if (!appContext.getSettingManager().isHaveClass()) {
							UIhelper.showClassListException(context);
						} else {
							ContactFragment contactFragment = new ContactFragment();
							UIhelper.addFragmentToStack(context, contactFragment);
						}
						break;
						
					case "xf_1002":// 成绩管理
						if (!appContext.getSettingManager().isHaveClass()) {
							UIhelper.showClassListException(context);
						} else {
							// The caller must be a JXTMain here; any other FragmentActivity makes
							// this cast throw ClassCastException.
							JXTMain main = (JXTMain) context;
							main.toScoreManagerView();
						}
						break;

					case "xf_1012":// 课堂实录
						if (!appContext.getSettingManager().isHaveClass()) {
							UIhelper.showClassListException(context);
						} else {
							intent.setClass(context, ClassRecordView.class);
							context.startActivity(intent);
						}
						break;

					case "xf_1003":// 云端网盘
						// Rewrites the passed ClassApp as an android cloud app before opening the
						// disk screen, so a later openApp call with the same object takes the
						// android path instead.
						app.setAppTerminalType("android");
						app.setType("cloud");
						intent.setClass(context, IflytekOnlineDiskActivity.class);
						context.startActivity(intent);
						break;
						
					case "xf_1004":// 课程表
						intent.setClass(context, NewTimeTableView.class);
						context.startActivity(intent);
						break;

					case "-1":// 更多
						intent.setClass(context, AppStoreActivity.class);
						context.startActivity(intent);
						break;

					case "xf_1010112":
						intent.setClass(context, CloudBeikeView.class);
						context.startActivity(intent);
						break;

					case "xf_1010111":
						intent.setClass(context, CloudWeikeView.class);
						context.startActivity(intent);
						break;

					default:
						ToastUtil.showNoticeToast(appContext, "应用打开失败，请联系管理员查看");
						break;
					}
				}
			}
		}
	}
	
	/**
	 * Returns without feedback when either component part is null, and for the score manager
	 * package it first requires a bound class.
	 */
	public static void tryToOpenThirdPartyAPP(FragmentActivity context, ClassApp app){
		if(app.getCompCLS()==null || app.getCompPKG()==null)
			return;
		//成绩管理需要有班级
		if(app.getCompPKG().equals("com.iflytek.scoremanager"))
		{
			if (!AppContext.getInstance().getSettingManager().isHaveClass()) {
				UIhelper.showClassListException(context);
				return ;
			}
		}

		Intent intent = new Intent();
		// The component is set only when both the package and class names are non-empty.
		if(!com.iflytek.eclass.utilities.StringUtils.isEmpty(app.getCompCLS()) && !com.iflytek.eclass.utilities.StringUtils.isEmpty(app.getCompPKG()))
			intent.setComponent(new ComponentName(app.getCompPKG(), app.getCompCLS()));
		// The extras come from the application's bundle builder, fed with the app's requested
		// parameters.
		intent.putExtras(EClassApplication.getApplication().getAppBundle(app.getRequested_param()));
		// A missing target activity raises ActivityNotFoundException, which is caught so the tap
		// ends in a toast rather than a crash.
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException anfe) {
			// 跳转失败,提示下载对应应用
			FoxToast.showToast(context, R.string.download_app_tip,
					Toast.LENGTH_SHORT);
		}
	}
}
