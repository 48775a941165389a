/*
 * Helpers that show and open app entries and find a search key inside a word. setAppLogo marks an
 * app title with an icon for its type. openApp launches an entry through a fixed dispatch, first
 * on terminal type and then on id. xfOpenApp hands opening to UIUtils.openApp with a hook that
 * fetches tokens for h5 apps. indexWord gives a start/end span of a key inside a word's pinyin,
 * and sort orders results by the start of those spans; openApp also writes static host fields in
 * Constants that other code shares.
 */
package cn.com.belterix.search.utils;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.belterix.account.AccountConfig;
import cn.com.belterix.activity.ActivityIndexActivity;
import cn.com.belterix.announ.AnnouncementMainActivity;
import cn.com.belterix.appstore.AppClickListener;
import cn.com.belterix.appstore.AppStoreActivity;
import cn.com.belterix.appstore.H5AppOpenHelper;
import cn.com.belterix.appstore.bean.ClassApp;
import cn.com.belterix.calendar.MonthFragment;
import cn.com.belterix.calendar.WeekFragment;
import cn.com.belterix.chat.bean.SysType;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.view.ChannelActivity;
import cn.com.belterix.clover.view.FleafWebView;
import cn.com.belterix.clover.view.GrowthRecordActivity;
import cn.com.belterix.clover.view.NewTimeTableView;
import cn.com.belterix.clover.view.RssListView;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.ViewType;
import cn.com.belterix.course.CourseListFragment;
import cn.com.belterix.course.LearningActivity;
import cn.com.belterix.course.ParentCourseActivity;
import cn.com.belterix.courseelective.CourseElectiveCourseListActivity;
import cn.com.belterix.document.DocumentMainContainerActivity;
import cn.com.belterix.homework.ui.HomeWorkListActivity;
import cn.com.belterix.homework.ui.HomeWorkListFragment;
import cn.com.belterix.lechat.core.model.XmppMsgController;
import cn.com.belterix.mail.view.MailMainActivity;
import cn.com.belterix.onlinedisk.ui.activity.OnlinediskIndexActivity;
import cn.com.belterix.schoolreport.ExamResultsFragment;
import cn.com.belterix.search.bean.Location;
import cn.com.belterix.search.bean.SearchResult;
import cn.com.belterix.search.bean.Word;
import cn.com.belterix.weike.WeikeIndexActivity;
import cn.com.belterix.xiaona.BookListFragment;

import com.google.zxing.CaptureActivity;
import com.iflytek.cyhl.sz.R;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.utilities.UIUtils;
import com.ioc.view.BaseFragment;
import com.tencent.stat.StatService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

public class SearchHelper {

    /**
     * Puts a small icon for the app's property type in the right drawable slot of the title. A
     * null or empty type, or one matching none of the six constants, leaves the drawables
     * unchanged.
     */
    public static void setAppLogo(TextView title, String type) {
	if (TextUtils.isEmpty(type))
	    return;
	if (type.equals(ClassApp.APP_PROPERTY_PROVINCE)) {
	    title.setCompoundDrawablesWithIntrinsicBounds(0, 0,
		    R.drawable.ic_app_type_small_province, 0);
	} else if (type.equals(ClassApp.APP_PROPERTY_TOWN)) {
	    title.setCompoundDrawablesWithIntrinsicBounds(0, 0,
		    R.drawable.ic_app_type_small_town, 0);
	} else if (type.equals(ClassApp.APP_PROPERTY_CLOUD)) {
	    title.setCompoundDrawablesWithIntrinsicBounds(0, 0,
		    R.drawable.ic_app_type_small_cloud, 0);
	} else if (type.equals(ClassApp.APP_PROPERTY_SCHOOL)) {
	    title.setCompoundDrawablesWithIntrinsicBounds(0, 0,
		    R.drawable.ic_app_type_small_school, 0);
	} else if (type.equals(ClassApp.APP_PROPERTY_WEB)) {
	    title.setCompoundDrawablesWithIntrinsicBounds(0, 0,
		    R.drawable.ic_app_type_small_web, 0);
	} else if (type.equals(ClassApp.APP_PROPERTY_GROUP)) {
	    title.setCompoundDrawablesWithIntrinsicBounds(0, 0,
		    R.drawable.ic_app_type_small_group, 0);
	}
    }
    
    /**
     * Opens one app entry in the given activity, and does nothing without a network connection.
     * Dispatch checks the terminal type first (android, h5, install). Only when it is none of
     * these is the entry matched by id, and an id with no branch falls back to the URL.
     */
    @SuppressWarnings("deprecation")
    public static void openApp(ClassApp item, FragmentActivity context) {
	AppContext appContext = AppContext.getInstance();
	if (!appContext.isNetworkConnected()) {
	    UIhelper.showConnectError(context);
	    return;
	}
	
	// Usage is reported with the school name and app name to two statistics libraries, only when
	// id and name are present. Any exception from reporting is swallowed, so opening goes on.
	if(item != null && !TextUtils.isEmpty(item.getId()) && !TextUtils.isEmpty(item.getName())) {
	       try {
	            Properties prop = new Properties();
	            HashMap<String, String>map = new HashMap<String, String>(2);
	            prop.put("schoolName", appContext.getSettingManager().getString("key_school_name"));
	            map.put("schoolName", appContext.getSettingManager().getString("key_school_name"));
	            prop.put("app_name", item.getName());
	            map.put("app_name", item.getName());
	            //FlowerCollector统计
	            FlowerCollector.onEvent(appContext, "event_app_click_mta", map);
	            //腾讯MTA
	            StatService.trackCustomKVEvent(appContext, "event_app_click_mta", prop);
	       } catch(Exception e) {
	       	
	       }
	}

	if ("android".equals(item.getAppTerminalType())) {
	    
	    // Constants.leXueHost is a shared static, so the host chosen here outlives this call. It
	    // defaults from the item's type, and the paired-id branches below replace it according to
	    // which id of the pair was given.
	    if (ClassApp.APP_PROPERTY_SCHOOL.equals(item.getType())) {
		Constants.leXueHost = AccountConfig.INSTANCE.schoolHost;
	    } else {
		Constants.leXueHost = AccountConfig.INSTANCE.districtHost;
	    }
	    // Each id pair opens the same screen in a school form and a district form, and here the id
	    // alone decides the host. In this pair the first id selects schoolHost.
	    if ("cc8df4a31af140fdb0168ba682faa67e".equals(item.getId()) || "61c0ebcb685f45cd82f8d7c2bae86e50".equals(item.getId())) {
		boolean isSchool = "cc8df4a31af140fdb0168ba682faa67e".equals(item.getId());
		if (isSchool) {
		    Constants.leXueHost = AccountConfig.INSTANCE.schoolHost;
		} else {
		    Constants.leXueHost = AccountConfig.INSTANCE.districtHost;
		}
		
		BaseFragment fragment;
		
		// The user's calendar setting chooses between the week and the month fragment, which is
		// pushed onto the activity's fragment stack.
		if(appContext.getSettingManager().isWeekCalendar()) {
		    fragment = new WeekFragment();
		}else {  
		    fragment = new MonthFragment();
		}
		UIhelper.addFragmentToStack(context, fragment);
	    } else if ("40c3ff9bbf8a4099a8d91c8fe5ba3787".equals(item.getId()) || "00dd286646df4307977e728fb61cbe4f".equals(item.getId())) {
		// In this pair the second id is the school one, and isCloud is sent as its opposite.
		boolean isSchool = "00dd286646df4307977e728fb61cbe4f"
			.equals(item.getId());
		if (isSchool) {
		    Constants.leXueHost = AccountConfig.INSTANCE.schoolHost;
		} else {
		    Constants.leXueHost = AccountConfig.INSTANCE.districtHost;
		}

		Intent intent = new Intent();
		intent.setClass(context, OnlinediskIndexActivity.class);
		intent.putExtra("isCloud", !isSchool);
		context.startActivity(intent);
	    }
	    else if ("76a9a5b1543b44948c49a9fccbd66a38".equals(item.getId())) {
	       Intent intent = new Intent();
	       intent.setClass(context, DocumentMainContainerActivity.class);
	       context.startActivity(intent);
	    }
	    else if ("cf2a632f5a9e48088bb6419159ba1f60".equals(item.getId())) {
		Constants.xkHost = AccountConfig.INSTANCE.schoolXkHost;
		Intent intent = new Intent();
		intent.setClass(context, CourseElectiveCourseListActivity.class);
		context.startActivity(intent);
	    } else if ("56bd366e279947a8aa2288f381a55b44".equals(item.getId())) {
		Intent intent = new Intent();
		intent.setClass(context, CaptureActivity.class);
		intent.putExtra("key_page_type", 1);
		context.startActivity(intent);
	    } else if ("3a388f0ed6c7456188866e4eedfe6fa8".equals(item.getId())) {
		Intent intent = new Intent();
		intent.setClass(context, AnnouncementMainActivity.class);
		// Unlike the disk pair, isCloud here comes from the item's type rather than its id.
		intent.putExtra("isCloud",
			!ClassApp.APP_PROPERTY_SCHOOL.equals(item.getType()));
		context.startActivity(intent);
	    } else if ("79977098440f4bf4bff9d0978efb522c".equals(item.getId())) {
		Intent intent = new Intent();
		intent.setClass(context, FleafWebView.class);
		intent.putExtra("key_url",
			"file:///android_asset/repair/index.html");
		context.startActivity(intent);
	    } else if ("ca88c0a6ba1040bdb16fa71241b72beb".equals(item.getId())
		    || "9f24993a1401400f8302e857189b0b7d".equals(item.getId())) {
		// For mail the first id is the school one, and isDistrict is sent as its opposite.
		boolean isSchool = "ca88c0a6ba1040bdb16fa71241b72beb"
			.equals(item.getId());
		if (isSchool) {
		    Constants.leXueHost = AccountConfig.INSTANCE.schoolHost;
		} else {
		    Constants.leXueHost = AccountConfig.INSTANCE.districtHost;
		}
		Intent intent = new Intent(context, MailMainActivity.class);
		intent.putExtra("isDistrict", !isSchool);
		context.startActivity(intent);
	    }
	} else if ("h5".equals(item.getAppTerminalType())) {
	    if (!TextUtils.isEmpty(item.getUrl())) {
		if(Constants.isXFNormal()) {
		    UIhelper.goToWebView(context, item.getUrl(),item.getName(), "useangetnt");
		}else {
		    UIhelper.goToWebView(context, item.getUrl(),item.getName(), false);
		}
	    }
	} else if ("install".equals(item.getAppTerminalType())) {
	    UIUtils.tryToOpenThirdPartyAPP(context, item);
	} else if ("1009".equals(item.getId())) {
	    Intent intent = new Intent();
	    intent.setClass(context, NewTimeTableView.class);
	    context.startActivity(intent);
	}

	else if ("1002".equals(item.getId())) {
	    BookListFragment fragment = new BookListFragment();
	    UIhelper.addFragmentToStack(context, fragment);
	}

	else if ("1022".equals(item.getId())) {
	    ExamResultsFragment f = new ExamResultsFragment();
	    UIhelper.addFragmentToStack(context, f);
	} else if ("1021".equals(item.getId())) {
	    Intent intent = new Intent(context, GrowthRecordActivity.class);
	    context.startActivity(intent);
	} else if ("1023".equals(item.getId())) {
	    // The external-app branches set a URL on the passed item, so the caller sees it changed.
	    // They then launch an explicit component in another package, passing a base URL, a token
	    // and the host's uid. If that app is missing, ActivityNotFoundException is caught and the
	    // download_app_tip toast is shown.
	    String url = "https://yun.cloud.example/ejx/ZaoWanTing.apk";
	    item.setUrl(url);
	    Intent i = new Intent();
	    i.setComponent(new ComponentName("com.iflytek.zaowanting",
		    "com.iflytek.zaowanting.views.SplashActivity"));
	    i.putExtra(
		    "baseurl",
		    "http://rest.cloud.example/api?&appkey=YOUR_APP_KEY&loacal=zh_CN&version=1.0&format=json&fromApp=1&ct=1&cver=55");
	    i.putExtra("token", "YOUR_TOKEN");
	    Bundle b = new Bundle();
	    b.putString("uid", appContext.getHost().getUid());
	    i.putExtras(b);
	    try {
		context.startActivity(i);
	    } catch (ActivityNotFoundException e) {
		FoxToast.showToast(context,
			R.string.download_app_tip,
			Toast.LENGTH_SHORT);
	    }
	} else if ("1024".equals(item.getId())) {
	    String url = "https://yun.cloud.example/ejx/ChineseStroke.apk";
	    item.setUrl(url);

	    Intent i = new Intent();
	    i.setComponent(new ComponentName("com.iflytek.ChineseStroke",
		    "com.iflytek.ChineseStroke.MainActivity"));
	    i.putExtra(
		    "baseurl",
		    "http://rest.cloud.example/api?&appkey=YOUR_APP_KEY&loacal=zh_CN&version=1.0&format=json&fromApp=1&ct=1&cver=55");
	    i.putExtra("token", "YOUR_TOKEN");
	    Bundle b = new Bundle();
	    b.putString("uid", appContext.getHost().getUid());
	    // classIds is always put in the bundle: it holds the host's class id, or is empty when the
	    // host has none.
	    ArrayList<String> classIds = new ArrayList<String>();
	    String classId = appContext.getHost().getClassId();
	    if (!TextUtils.isEmpty(classId)) {
		classIds.add(classId);
	    }
	    b.putStringArrayList("classIds", classIds);
	    i.putExtras(b);
	    try {
		context.startActivity(i);
	    } catch (ActivityNotFoundException e) {
		FoxToast.showToast(context,
			R.string.download_app_tip,
			Toast.LENGTH_SHORT);
	    }
	} else if ("1025".equals(item.getId())) {
	    String url = "https://d.cloud.example/jxt/composition.apk";
	    item.setUrl(url);

	    Intent i = new Intent();
	    i.setComponent(new ComponentName("com.iflytek.composition",
		    "com.iflytek.composition.views.HomepageView"));
	    i.putExtra(
		    "baseurl",
		    "http://rest.cloud.example/api?&appkey=YOUR_APP_KEY&loacal=zh_CN&version=1.0&format=json&fromApp=1&ct=1&cver=55");
	    i.putExtra("token", "YOUR_TOKEN");
	    Bundle b = new Bundle();
	    b.putString("uid", appContext.getHost().getUid());
	    i.putExtras(b);

	    try {
		context.startActivity(i);
	    } catch (ActivityNotFoundException e) {
		FoxToast.showToast(context,
			R.string.download_app_tip,
			Toast.LENGTH_SHORT);
	    }
	}else if("1030".equals(item.getId())){
    	// getPackageInfo tests whether the reading app is installed; NameNotFoundException leaves
    	// packageInfo null. If installed, the app is opened through its custom URI scheme,
    	// otherwise a web address is viewed instead.
    	PackageInfo packageInfo = null;
		try {
			packageInfo = context.getPackageManager().getPackageInfo("com.JoyReading.shutuschool",
			        0);
		} catch (PackageManager.NameNotFoundException e) {
			// 抛出找不到的异常，说明该程序还没被安装
		}
		if (packageInfo != null){
			Intent intent = new Intent(Intent.ACTION_VIEW);
	        intent.setData(Uri.parse("wxReader://"));
			context.startActivity(intent);
		}else{
			Intent intent = new Intent(Intent.ACTION_VIEW);  
			intent.setData(Uri.parse("http://a.app.qq.com/o/simple.jsp?pkgname=com.JoyReading.shutuschool"));
			context.startActivity(intent);
		}
    }
	else if ("10012".equals(item.getId())) {
	    Intent intent = new Intent(context, WeikeIndexActivity.class);
	    intent.putExtra("key_view_type", ViewType.TWEET_WEIKE);
	    context.startActivity(intent);
	    // Right after the micro-lesson screen is requested, the NEW_MICRO entry is reset through
	    // the controller the factory creates.
	    XmppMsgController.Factory.create(1)
		    .reset(SysType.NEW_MICRO);
	} else if ("1026".equals(item.getId())) {
	    Intent intent = new Intent(context, ActivityIndexActivity.class);
	    context.startActivity(intent);
	} else if ("1004".equals(item.getId())) {
	    Intent intent = new Intent(context, RssListView.class);
	    context.startActivity(intent);
	} else if("1007".equals(item.getId())) {
	    Intent intent = new Intent(context, ChannelActivity.class);
	    intent.putExtra("channel_type", "teacher");
	    context.startActivity(intent);
	} else if("1008".equals(item.getId())) {
	    Intent intent = new Intent(context, ChannelActivity.class);
	    intent.putExtra("channel_type", "parent");
	    context.startActivity(intent);
	} else if("1015".equals(item.getId())) {
	    Intent intent = new Intent(Intent.ACTION_VIEW);
	    intent.setData(Uri.parse("mlopen://"));
	    // NEW_TASK is added to this intent. A missing handler for the mlopen scheme is caught and
	    // shown as a toast from the application context.
	    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    try {
		context.startActivity(intent);
	    } catch (ActivityNotFoundException e) {
		FoxToast.showToast(appContext , R.string.please_install_chaoxing, Toast.LENGTH_SHORT);
	    }
	} else if("-1".equals(item.getId())) {
	    Intent intent = new Intent();
	    intent.setClass(context, AppStoreActivity.class);
	    context.startActivity(intent);
	}else if ("1027".equals(item.getId())) {
	    Intent intent = new Intent();
	    intent.setClass(context, ParentCourseActivity.class);
	    context.startActivity(intent);
	} else if("1000".equals(item.getId())) {
	    // Teachers get the homework list as a fragment pushed onto the stack. Everyone else gets
	    // an activity started for a result with request code 3, which comes back to the calling
	    // activity's onActivityResult.
	    if(appContext.getHost().isTeacher()) {
		UIhelper.addFragmentToStack(context, new HomeWorkListFragment());
	    }else {
		Intent intent = new Intent(context, HomeWorkListActivity.class);
		intent.putExtra("key_view_type", ViewType.TWEET_HOMEWORK.toString());
		context.startActivityForResult(intent, 3);
	    }
	} else if("10013".equals(item.getId())) {
	    UIhelper.addFragmentToStack(context, new CourseListFragment());
	} else if ("1031".equals(item.getId())) {
	    Intent intent = new Intent(context, LearningActivity.class);
	    context.startActivity(intent);
	}else if(!TextUtils.isEmpty(item.getUrl())) {
	    UIhelper.goToWebView(context, item.getUrl(),item.getName(), false);
	}
    }

    public static void xfOpenApp(ClassApp item, FragmentActivity context) {
	// An H5 app opens with its token (ticket or uuid), as from the apps tab.
	final H5AppOpenHelper h5Opener = new H5AppOpenHelper(context);
	// The listener handles only h5 apps: it requests their token through h5Opener and returns
	// true. For any other terminal type it returns false.
	UIUtils.openApp(item, context, new AppClickListener() {
	    @Override
	    public boolean onClick(ClassApp app) {
		if (!"h5".equals(app.getAppTerminalType())) {
		    return false;
		}
		h5Opener.getToken(app);
		return true;
	    }
	});
    }

    /**
     * Orders results by ascending location start. Every compared result must have a location set,
     * because getLocation() is dereferenced without a check.
     */
    private static class LocationComparator implements Comparator<SearchResult> {
	@Override
	public int compare(SearchResult o1, SearchResult o2) {
	    return o1.getLocation().start-o2.getLocation().start;
	}
    }
    
    /**
     * Sorts the list in place. Collections.sort is stable, so results with equal starts keep their
     * existing order.
     */
    public static void sort(List<? extends SearchResult> list) {
	Collections.sort(list, new LocationComparator());
    }
    
    /**
     * Finds key inside a word as a start/end span, or null when nothing matches. The pinyin
     * initials are tried first, and there the string index is the span directly. Only if that
     * fails is the full pinyin searched. Its letter index is mapped back to characters through
     * getSplitLin, a comma-separated list of each character's pinyin length.
     */
    public static Location indexWord(Word sources, String key) {
	Location location = null;
	String header = sources.getHeaderPinYin();
	// Only the key is lowercased, so matching against the stored pinyin is case-sensitive. An
	// empty key matches at 0 in the initials and gives the span 0 to 0.
	key = key.toLowerCase(Locale.ENGLISH);
	int index = header.indexOf(key);
	if (index > -1) {
	    location = new Location();
	    location.start = index;
	    location.end = key.length()+index;
	    return location;
	}
	String name = sources.getFullPinYin();
	index = name.indexOf(key);
	if(index > -1) {
	    String lin = sources.getSplitLin();
	    String[] ary = lin.split(",");
	    int arrayIndex = 0;
	    int lineLength = 0;
	    boolean isFind = false;
	    // Walks the cumulative syllable lengths to find the character whose pinyin begins exactly
	    // at the match. For "zhangsan" with lengths 5,3, key "san" (index 5) stops at arrayIndex
	    // 1. Key "ang" (index 2) starts mid-syllable: the sum jumps from 0 to 5, past 2, so the
	    // loop breaks and no location is made.
	    for(String word : ary) {
		if (lineLength == index) {
		    isFind = true;
		    break;
		} else if (lineLength > index) {
		    break;
		}
		arrayIndex++;
		lineLength+= Integer.parseInt(word);
	    }
	    if(isFind) {
		location = new Location();
		location.start = arrayIndex;
		int length = 0;
		length = Integer.parseInt(ary[arrayIndex]);
		// Extends the span over the following characters until their summed pinyin lengths cover
		// the key. For "zhangsan" with lengths 5,3, key "zhangs" starts at 0, sums 5 then 8, and
		// ends at 2, giving the span 0 to 2. Running past the last character returns null.
		for(int i = arrayIndex+1 ; i <= ary.length; i++) {
		    if(length >= key.length()) {
			location.end = location.start+i-arrayIndex;
			break;
		    }
		    if(i == ary.length) {
			return null;
		    }
		    length+= Integer.parseInt(ary[i]);
		}
	    }
	}
	return location;
    }
}
