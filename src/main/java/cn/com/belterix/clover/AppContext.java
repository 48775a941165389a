package cn.com.belterix.clover;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import cn.com.belterix.clover.bean.AuthTokenBean;
import cn.com.belterix.clover.bean.ChildThirdBean;
import cn.com.belterix.clover.common.SettingManager;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.model.TagItem;
import cn.com.belterix.clover.utils.NativeUtils;
import cn.com.belterix.clover.widget.ViewType;
import cn.com.belterix.contact.bean.ContactGroup;
import cn.com.belterix.contact.bean.ContactItem;
import cn.com.belterix.notice.bean.ClassNoticeReceiver;
import cn.com.belterix.notice.mvp.BaseReceiverGraph;
import cn.com.belterix.util.SharedPreferenceUtils;

import com.google.gson.Gson;
import com.iflytek.eclass.mvc.EClassApplication;
import com.ioc.view.BaseActivity;
import cn.com.belterix.clover.media.FleafMediaPlayer;
import cn.com.belterix.clover.media.MediaplayerListener;
import cn.com.belterix.clover.utils.remote.RemoteManager;
import cn.com.belterix.tweet.entity.TweetItem;
import com.tools.CacheUtils;
import com.utils.BitmapManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The application: the signed-in account (read from the "account_settings" prefs), its
 * settings and the shared helpers of the screens. The same object is the class platform's
 * {@link EClassApplication}.
 */
public class AppContext extends EClassApplication {

	private static final String KEY_AUTH_TOKEN = "key_auth_token";
	private static final String KEY_CURRENT_CHILD = "key_current_child";

	private static AppContext instance;

	/** Set by the version check when an update exists / must be installed. */
	public static boolean isUpdateExist;
	public static boolean isForceUpdate;

	/** The tab or page the user is looking at. */
	public ViewType currViewType;

	private SettingManager settingManager;
	private BaseActivity baseActivity;
	private BitmapManager bitmapManager;
	private CacheUtils cacheUtils;
	private Executor executor;
	private AuthTokenBean authToken;
	private ChildThirdBean currentChild;
	private Set<String> topNewsList = new HashSet<String>();
	private List<TagItem> gradeList = new ArrayList<TagItem>();
	private final java.util.Map<Integer, BaseReceiverGraph<TagItem, ClassNoticeReceiver>> receiverGraphs = new java.util.HashMap<Integer, BaseReceiverGraph<TagItem, ClassNoticeReceiver>>();
	private int receiverFlag;
	/** The contacts of the account, by group (loaded by the contacts tab or the search). */
	private List<ContactGroup> groupList;
	private String cameraAction;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		Constants.initAppVersion();
	}

	public static AppContext getInstance() {
		return instance;
	}

	public static SharedPreferenceUtils getSharedPreferenceUtils() {
		return NativeUtils.getInstance(instance).getSharedPreferenceUtils();
	}

	/** The signed-in user, as stored at login. */
	public ContactItem getHost() {
		return NativeUtils.getInstance(this).getHost();
	}

	public String getHostRole() {
		ContactItem host = getHost();
		if (host.isTeacher()) {
			return "teacher";
		} else if (host.isParent()) {
			return "parent";
		} else if (host.isStudent()) {
			return "student";
		}
		return null;
	}

	public boolean isHostTeacher() {
		return getHost().isTeacher();
	}

	public SettingManager getSettingManager() {
		if (settingManager == null) {
			settingManager = new SettingManager(getSharedPreferenceUtils());
		}
		return settingManager;
	}

	public BaseActivity getBaseActivity() {
		return baseActivity;
	}

	public void setBaseActivity(BaseActivity baseActivity) {
		this.baseActivity = baseActivity;
	}

	public BitmapManager getBitmapManager() {
		if (bitmapManager == null) {
			bitmapManager = new BitmapManager();
		}
		return bitmapManager;
	}

	public CacheUtils getCacheUtils() {
		if (cacheUtils == null) {
			cacheUtils = new CacheUtils();
		}
		return cacheUtils;
	}

	private FleafMediaPlayer<TweetItem> mediaPlayer;

	/** The player of notice and post voice clips. */
	public FleafMediaPlayer<TweetItem> getOpenMediaPlayer() {
		if (mediaPlayer == null) {
			mediaPlayer = new FleafMediaPlayer<TweetItem>() {
				@Override
				protected String getAudioPath(TweetItem source) {
					return source.getVoice().getUri();
				}
			};
		}
		return mediaPlayer;
	}

	public void bindPlayerListener(MediaplayerListener<TweetItem> listener) {
		getOpenMediaPlayer().bindListener(listener);
	}

	public void unbindPlayerListener(MediaplayerListener<TweetItem> listener) {
		getOpenMediaPlayer().unbindListener(listener);
	}

	public TweetItem getCurrentAudioSource() {
		return getOpenMediaPlayer().getCurrentSource();
	}

	private RemoteManager remoteManager;

	/** The file transfers of the app (class files, documents, app packages). */
	public RemoteManager getRemoteManager() {
		if (remoteManager == null) {
			remoteManager = new RemoteManager();
		}
		return remoteManager;
	}

	public Executor getExecutor() {
		if (executor == null) {
			executor = Executors.newCachedThreadPool();
		}
		return executor;
	}

	public boolean OperAuthorVerify() {
		return getSettingManager().operAuthorVerify();
	}

	public boolean isAuthTeacherAccount() {
		return getSettingManager().isAuthTeacherAccount();
	}

	public boolean isPublishEssay() {
		return getSettingManager().canPubEssay();
	}

	public boolean isSchoolNotice() {
		return getSettingManager().isHaveSchoolNotice();
	}

	public boolean isCreateForum() {
		return getSharedPreferenceUtils().getBoolean("key_createForum");
	}

	/** The school uses the platform for notices only ("fleaf_version" notice). */
	public boolean isNoticeVersion() {
		return "notice".equals(getSharedPreferenceUtils().getString("fleaf_version"));
	}

	/** Whether people may answer a notice in person (SMS-free users). */
	public boolean hasPersonReply() {
		return getSharedPreferenceUtils().getBoolean("key_is_free");
	}

	public String getApps() {
		String apps = getSharedPreferenceUtils().getString("key_apps");
		return apps == null ? "" : apps;
	}

	public String getUserMobile() {
		return getSharedPreferenceUtils().getString("key_mobile");
	}

	public String getUserEmail() {
		return getSharedPreferenceUtils().getString("key_email");
	}

	public String creditGet() {
		return getSharedPreferenceUtils().getString("key_creditGet", "0");
	}

	public String creditLast() {
		return getSharedPreferenceUtils().getString("key_creditLast", "0");
	}

	public String creditLevel() {
		return getSharedPreferenceUtils().getString("key_creditLevel", "0");
	}

	public String getPrivacySettingCacheName() {
		return "privacy_setting_" + getHost().getId();
	}

	public String getUserAgent() {
		return System.getProperty("http.agent");
	}

	public boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public String getCameraAction() {
		return cameraAction;
	}

	public void setCameraAction(String cameraAction) {
		this.cameraAction = cameraAction;
	}

	public List<TagItem> getGradeList() {
		return gradeList;
	}

	/** The receivers chosen for one kind of notice (NoticeReceiverContact flag). */
	public BaseReceiverGraph<TagItem, ClassNoticeReceiver> getReceiverGraph(int flag) {
		receiverFlag = flag;
		BaseReceiverGraph<TagItem, ClassNoticeReceiver> graph = receiverGraphs.get(flag);
		if (graph == null) {
			graph = new BaseReceiverGraph<TagItem, ClassNoticeReceiver>();
			receiverGraphs.put(flag, graph);
		}
		return graph;
	}

	/** Keeps the choice for the kind of notice last asked for with getReceiverGraph. */
	public void setReceiverGraph(BaseReceiverGraph<TagItem, ClassNoticeReceiver> graph) {
		receiverGraphs.put(receiverFlag, graph);
	}

	public List<ContactGroup> getGroupList() {
		return groupList;
	}

	public void setGroupList(List<ContactGroup> groupList) {
		this.groupList = groupList;
	}

	public Set<String> getTopNewsList() {
		return topNewsList;
	}

	public void setTopNewsList(Set<String> topNewsList) {
		this.topNewsList = topNewsList;
	}

	/** Adds or removes a pinned chat and stores the list as "{uid}__top_news_record". */
	public void updateTopNewsRecord(String id, boolean add) {
		if (add) {
			topNewsList.add(id);
		} else {
			topNewsList.remove(id);
		}
		getSharedPreferenceUtils().put(getHost().getId() + "__top_news_record", TextUtils.join(",", topNewsList));
	}

	/** The class-platform token saved at login, or null. */
	public AuthTokenBean getAuthToken() {
		if (authToken == null) {
			String json = getSharedPreferenceUtils().getString(KEY_AUTH_TOKEN);
			if (!TextUtils.isEmpty(json)) {
				authToken = new Gson().fromJson(json, AuthTokenBean.class);
			}
		}
		return authToken;
	}

	public void setDefaultAuthTokenBean(AuthTokenBean bean) {
		this.authToken = bean;
		getSharedPreferenceUtils().put(KEY_AUTH_TOKEN, new Gson().toJson(bean));
	}

	public String getAccess_Token(String baseUrl) {
		return getToken(baseUrl);
	}

	public ChildThirdBean getCurrentChild() {
		if (currentChild == null) {
			String json = getSharedPreferenceUtils().getString(KEY_CURRENT_CHILD);
			if (!TextUtils.isEmpty(json)) {
				currentChild = new Gson().fromJson(json, ChildThirdBean.class);
			}
		}
		return currentChild;
	}

	public void setCurrentChild(ChildThirdBean child) {
		this.currentChild = child;
		getSharedPreferenceUtils().put(KEY_CURRENT_CHILD, new Gson().toJson(child));
	}

	/** Forgets the class-platform account (token, child, class user) before a new login. */
	public void clearJXTCurrentAccout() {
		authToken = null;
		currentChild = null;
		getSharedPreferenceUtils().remove(KEY_AUTH_TOKEN, KEY_CURRENT_CHILD);
		setCurrentUser(null);
	}

	/** A 401 from the platform means the login is no longer valid: sign in again. */
	public void checkHttpResponseStatus(int statusCode, int code) {
		if (statusCode == 401) {
			sendBroadcast(new Intent("cn.com.belterix.Settings.ACCOUNT_RELOGIN").setPackage(getPackageName()));
		}
	}

	/** Drops what belongs to the signed-in session but keeps who signed in. */
	public void clearAllContextDataWithoutUserID() {
		settingManager = null;
		topNewsList = new HashSet<String>();
		gradeList = new ArrayList<TagItem>();
		cameraAction = null;
		NativeUtils.getInstance(this).setNativeSetting(null);
	}

	/** Ends the session: the password, the class-platform account and the contacts are forgotten. */
	public void clearAllContextData() {
		clearAllContextDataWithoutUserID();
		clearJXTCurrentAccout();
		getSharedPreferenceUtils().remove("key_password");
		groupList = null;
	}

	/** Forgets the stored account, so the next start asks for a login. */
	public void removeDefaultAccount() {
		getSharedPreferenceUtils().remove("key_user_id", "key_password", "key_role", "key_name",
				"key_user_school_id", "key_class_id", "key_apps");
	}
}
