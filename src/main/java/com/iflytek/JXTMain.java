/*
 * Hosts the app's main screen: it builds the bottom tab fragments, attaches message controllers to
 * the window's decor view, and keeps a broadcast receiver, a login-status poller and an Observer
 * on MsgObservable running for its lifetime. onCreate sets up shared state (application context,
 * settings, tabs, receiver) in an order later steps rely on, then starts async loads whose
 * listeners feed back into the tabs, the ad views and the recent-message fragment. Account events
 * arriving by broadcast, observer or notification end in one of several relogin paths that clear
 * data, open the login screen and call onFinish. A Handler holding a weak reference runs delayed
 * work such as polling login state before syncing chat records.
 */
package com.iflytek;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;

import cn.com.belterix.account.BoundRelationDialog;
import cn.com.belterix.account.LoginView;
import cn.com.belterix.appstore.bean.ClassApp;
import cn.com.belterix.change.AppStoreListBean;
import cn.com.belterix.chat.ChatUtils;
import cn.com.belterix.chat.RecentMessageFragment;
import cn.com.belterix.chat.api.ChatApiImpl;
import cn.com.belterix.chat.bean.ChatListResult;
import cn.com.belterix.chat.bean.SysType;
import cn.com.belterix.chat.bean.XmppMsg;
import cn.com.belterix.chat.db.XmppDbTool;
import cn.com.belterix.chat.service.XmppChatService;
import cn.com.belterix.classcenter.QRClassActivity;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.AppStart;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.api.builder.XmppBeanBuilder;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.album.task.LoadConfigsTask;
import cn.com.belterix.clover.album.task.TaskManager;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.bean.Advertisement;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.clover.common.MsgObservable;
import cn.com.belterix.clover.common.SettingManager;
import cn.com.belterix.clover.common.action.Action;
import cn.com.belterix.clover.dialog.FoxConfirmDialog;
import cn.com.belterix.clover.entity.H5AppResult;
import cn.com.belterix.clover.manager.VersionManager;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.model.QueryAppHelper;
import cn.com.belterix.clover.pushnotification.DeviceUtils;
import cn.com.belterix.clover.pushnotification.PushUtils;
import cn.com.belterix.clover.service.DaemonService;
import cn.com.belterix.clover.service.xmpp.LoginObservable;
import cn.com.belterix.clover.service.xmpp.XmppConnectTool;
import cn.com.belterix.clover.utils.NativeUtils;
import cn.com.belterix.clover.view.QRScanActivity;
import cn.com.belterix.clover.view.fragment.LetterListFragment;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.ViewType;
import cn.com.belterix.contact.bean.ContactItem;
import cn.com.belterix.course.api.CourseApi;
import cn.com.belterix.course.api.CourseApiImpl;
import cn.com.belterix.groupcenter.QRGroupActivity;
import cn.com.belterix.groupcenter.bean.GroupQRModel;
import cn.com.belterix.homework.ui.HomeWorkAddActivity;
import cn.com.belterix.homework.ui.HomeWorkListFragment;
import cn.com.belterix.lechat.core.model.XmppMsgController;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.DateUtils;
import cn.com.belterix.util.LogUtils;
import cn.com.belterix.util.MapUtils;
import cn.com.belterix.util.SdCardUtils;
import cn.com.belterix.util.SharedPreferenceUtils;
import cn.com.belterix.util.StringUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.iflytek.cyhl.sz.R;
import com.iflytek.eclass.cache.ClazzsInfoManager;
import com.iflytek.eclass.common.UrlConfig;
import com.iflytek.eclass.events.BaseEvents;
import com.iflytek.eclass.fragments.GroupFragment;
import com.iflytek.eclass.http.RequestParams;
import com.iflytek.eclass.http.TextHttpResponseHandler;
import com.iflytek.eclass.models.AppSourceModel;
import com.iflytek.eclass.models.ClazzModel;
import com.iflytek.eclass.models.SubjectModel;
import com.iflytek.eclass.models.UserClazzModel;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.DialogUtil;
import com.iflytek.eclass.utilities.LogUtil;
import com.iflytek.eclass.utilities.ToastUtil;
import com.iflytek.eclass.views.InsideActivity;
import com.iflytek.eclass.views.ScoreManagerInfoView;
import com.iflytek.eclass.views.StuHomeworkListView;
import com.iflytek.eclass.views.dialogs.BottomListDialog;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.utilities.CommonUtil;
import com.iflytek.utilities.MainViewFactory;
import com.iflytek.utilities.TabAdapter;
import com.ioc.view.BaseFragment;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.lidroid.xutils.db.DbException;
import com.lidroid.xutils.db.DbManager;
import com.lidroid.xutils.db.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.tools.CacheUtils;
import com.tools.HttpUtils;
import com.utils.BitmapManager;
import com.utils.ImageLoaderBuilder;
import com.utils.ViewDisplayer;

import de.greenrobot.event.EventBus;

import http.WebCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

import okhttp3.Response;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * The RuntimePermissions annotation ties this activity to the JXTMainPermissionsDispatcher class
 * that onStart and onRequestPermissionsResult call; the NeedsPermission, OnPermissionDenied,
 * OnNeverAskAgain and OnShowRationale methods below are its callbacks for the two storage
 * permissions. As an Observer it receives MsgObservable updates, and as an Action its execute
 * opens the homework list.
 */
@RuntimePermissions
public class JXTMain extends InsideActivity implements Observer, Action {


    /**
     * Message codes for MyHandler; SHOW_SCORE, SHOW_RECENT_MSG, SHOW_TAB_PAGE, SHOW_LETTER_PAGE,
     * CHECK_LOGIN_STATUS, SYN_CHAT_RECORD and RESET_PROCESS each select one case of its switch,
     * and ACTIVENESS_RANK is sent by configListener. They share one Handler queue, so the values
     * must stay distinct for removeMessages and the switch to pick the right one.
     */
    protected static final int CHECK_LOGIN_STATUS = 9;
    private static final int SHOW_RECENT_MSG = 3;
    private static final int SHOW_TAB_PAGE = 4;
    private static final int SHOW_LETTER_PAGE = 5;
    private static final int SHOW_SCORE = 2;
    protected static final int SYN_CHAT_RECORD = 8;

    /**
     * Two seconds in milliseconds, used both as the login poll interval and as the pause between a
     * successful login check and the chat record sync.
     */
    private static final int DELAY_TIME = 2 * 1000;

    /**
     * Ads whose picSize equals this go into the list broadcast to MsgObservable; any other size is
     * shown as the large overlay ad.
     */
    private static final int NORM_PIC_SIZE = 1;

    protected static final int ACTIVENESS_RANK = 6;

    protected static final int RESET_PROCESS = 10;
    /**
     * Subject ids that make toHomeworkArrangeViewPre offer the normal/oral homework choice instead
     * of going straight to the normal homework screen.
     */
    private static final String SUBJECT_ID_CHINESE = "01";
    private static final String SUBJECT_ID_ENGLISH = "03";
    // Context.RECEIVER_NOT_EXPORTED
    private static final int FLAG_RECEIVER_NOT_EXPORTED = 0x4;

    /**
     * Filled by JXTMain$$ViewBinder; each of these views is required there, so a layout lacking
     * one of these ids fails at bind time, and all of them are set to null on unbind.
     */
    @Bind(R.id.widget_footer_tabs)
    LinearLayout llMenus;
    @Bind(R.id.widget_footer)
    View vFooter;
    @Bind(R.id.tweet_new_msg_count)
    TextView tvTweetNewCount;
    @Bind(R.id.widget_download)
    View vDownload;
    @Bind(R.id.widget_download_value)
    TextView tvDownloadValue;
    @Bind(R.id.widget_download_pb)
    ProgressBar pbDownload;
    @Bind(R.id.big_ad_pages)
    View adPages;
    @Bind(R.id.ad_page_image)
    ImageView adImage;
    @Bind(R.id.ad_page_close)
    View adClose;
    @Bind(R.id.homepage_button_tab)
    LinearLayout homepage_button_tab;


    /**
     * Created lazily in onCreate or onResume only when an update or a forced update is flagged,
     * which is why onKeyDown and onDestroy check it for null.
     */
    private VersionManager versionManager;
    private SettingManager setting;
    private SharedPreferenceUtils sharedPreferenceUtils;


    /**
     * The app-list task most recently started; loadApps cancels it if it is still running before
     * starting a new one.
     */
    private BaseTask<Void, H5AppResult> mAppTask;
    /**
     * Both fragments come from the view factory in initTabs; the recent-message fragment is
     * reloaded after chat syncs and finalized in onDestroy.
     */
    private RecentMessageFragment recentMsgFragment;
    GroupFragment classTweetFragment;
    private XmppDbTool xmppDbTool;
    private WebCallback<Boolean> callback;
    /**
     * Registered in registerReceiver and unregistered by both onFinish and onDestroy; the second
     * unregister throws, which the private unregisterReceiver catches.
     */
    private MessageBroadcast messageBroadcast;
    private ChatUtils chatUtils = new ChatUtils();
    private AppContext appContext;
    /**
     * Created with the activity; it holds only a weak reference, so delayed messages queued on it
     * do not keep a destroyed activity reachable, and onDestroy drops every pending message.
     */
    private MyHandler handler = new MyHandler(this);


    /**
     * Set after the first onResume so the school analytics event is sent at most once per activity
     * instance.
     */
    private boolean reportedSchoolEvent;

    /**
     * Tab fragments from the factory; index 2 is where onChangeHWFragment inserts or removes the
     * homework tab and where goHWFragment navigates.
     */
    public List<BaseFragment> fragments;
    private TabAdapter fragmentTabAdapter;
    private MainViewFactory viewFactory = MainViewFactory.Creator.create();
    private BottomListDialog homeworkArrangeDialog;
    private HttpUtils httpUtils;
    /**
     * Set true at the end of processExtraData and back to false by the RESET_PROCESS message case.
     */
    private boolean processing;
    /**
     * Whether this app still owned the top task at the last onStop; it is false on first start and
     * after the app went to the background, and either case makes onResume restart the
     * login-status poll.
     */
    private boolean isActive;


    /**
     * MsgObservable callback registered in onCreate. Only an Integer equal to
     * ACCOUNT_VALIDATION_FAILURE acts: it opens the login screen with the relogin action and the
     * current user name, then finishes; any other argument is ignored.
     */
    @Override
    public void update(Observable o, Object arg) {
        if (arg instanceof Integer) {
            int status = (int) arg;
            switch (status) {
                case MsgObservable.ACCOUNT_VALIDATION_FAILURE:
                    Intent intent = new Intent(this, LoginView.class);
                    intent.putExtra("key_username", appContext.getHost().getUserName());
                    intent.setAction("cn.com.belterix.Settings.ACCOUNT_RELOGIN");
                    startActivity(intent);
                    finish();
                    break;
            }
        }
    }

    /**
     * Action entry point: the argument is ignored and a new homework list fragment is pushed
     * through UIhelper's back-stack helper.
     */
    @Override
    public void execute(Object args) {
        UIhelper.addFragmentToStack(this, new HomeWorkListFragment());
    }

    /**
     * After the key is removed, a recreated activity starts with no restored fragments and
     * rebuilds its tabs from scratch through initTabs in onCreate.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.remove("android:support:fragments");// 防止fragment的意外恢复
    }

    /**
     * Moving between this app's own screens keeps isActive true, so coming back does not restart
     * the login poll; leaving the app for another one sets it false.
     */
    @Override
    protected void onStop() {
        super.onStop();
        isActive = isForeground();
    }

    /**
     * Storage permission is checked on every start through the dispatcher, which either calls
     * checkSDPermission directly or asks the user first.
     */
    @Override
    protected void onStart() {
        super.onStart();
        JXTMainPermissionsDispatcher.checkSDPermissionWithPermissionCheck(JXTMain.this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Only after returning from outside the app: any queued check is removed first so the new
        // one does not add to a check still waiting, then a fresh check runs after DELAY_TIME.
        if (!isActive) {
            handler.removeMessages(CHECK_LOGIN_STATUS);
            handler.sendEmptyMessageDelayed(CHECK_LOGIN_STATUS, DELAY_TIME);
        }
        isActive = true;


        // The event and user id go to the event collector at most once per instance; any
        // exception, such as a missing current user, is swallowed and the flag is still set, so
        // there is no retry.
        if (!reportedSchoolEvent) {
            try {
                HashMap<String, String> props = new HashMap<String, String>();
                props.put("schoolName", setting.getString("key_school_name"));
                FlowerCollector.onEvent(this, "event_school_mta", props);
                FlowerCollector.setUserID(this, EClassApplication.getApplication().getCurrentUser().getUserId());
            } catch (Exception e) {
                // ignore
            }
            reportedSchoolEvent = true;
        }

        // A forced update repeats the silent version check on every resume for as long as the
        // manager's isForceDialogShow is false.
        if (AppContext.isForceUpdate) {
            if (versionManager == null) {
                versionManager = VersionManager.getInstance(this);
            }
            if (!versionManager.isForceDialogShow) {
                versionManager.intiDownloadView(vDownload, tvDownloadValue, pbDownload);
                versionManager.initDownloadData(this);
                versionManager.setShowVersionToast(false);
                versionManager.checkUpdate();
            }
        }
    }

    /**
     * Order matters here: the observer and the PENDING login status come first so the poll started
     * at the end waits for a real SUCCESS; appContext and setting are set before anything reads
     * them; initTabs runs before processExtraData, whose showTapPage uses fragmentTabAdapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MsgObservable.getInstance().addObserver(this);
        LoginObservable.getInstance().updateLoginStatus(LoginObservable.LoginStatus.PENDING);
        setContentView(R.layout.jxt_view_main);


        httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");
        // Runs after setContentView because every controller attaches to the window's decor view.
        initXMPPController(getWindow().getDecorView());

        appContext = (AppContext) getApplication();
        appContext.currViewType = ViewType.TWEET;
        appContext.setBaseActivity(this);
        setting = appContext.getSettingManager();

        if (xmppDbTool == null) {
            xmppDbTool = XmppDbTool.getInstance(appContext);
        }

        // An empty school id sends the user to the join class or school screen and finishes this
        // activity.
        if (StringUtils.isEmpty(appContext.getHost().getSchoolId())) {
            UIhelper.toJoinClassOrSchool(this);
            finish();
        }

        // Must be set before processExtraData, doNotificationCallback and the receiver's
        // mail-change branch read it.
        sharedPreferenceUtils = AppContext.getSharedPreferenceUtils();

        // Also sets tabAddDone, so any later homework-app result updates the tabs directly instead
        // of only the cache.
        initTabs();

        messageBroadcast = new MessageBroadcast();
        // 注册广播
        registerReceiver();

        // An update flagged at startup wires the download progress views to the version manager
        // and checks silently, with the version toast turned off.
        if (AppContext.isUpdateExist) {
            if (versionManager == null) {
                versionManager = VersionManager.getInstance(this);
            }
            versionManager.intiDownloadView(vDownload, tvDownloadValue, pbDownload);
            versionManager.initDownloadData(this);
            versionManager.setShowVersionToast(false);
            versionManager.checkUpdate();
        }
        // preloadConfigs feeds configListener with ads, and countUnreadMsg refreshes the message
        // controllers when the database reports unread messages; both finish asynchronously.
        preloadConfigs();
        // 初始化应用状态
        new QueryAppHelper().initAppStatus();
        // 统计未读消息数目
        countUnreadMsg();
        // 启动守护服务
        Intent serviceIntent = new Intent(this, DaemonService.class);
        serviceIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startService(serviceIntent);
        PushUtils.registPush();
        PushUtils.clearNotifications();

        // Subjects, the app source map and EventBus registration happen only in this build
        // variant, so onEventMainThread receives homework install events only here.
        if (Constants.isXunFeiVersion()) {
            initSubject();
            loadAppSource();
            EventBus.getDefault().register(this);
        }
        // Without a validated relation a dialog asks for one and stores the choice under
        // key_relation.
        if (!setting.validateRelation()) {
            boundRelation();
        }
        Log.d("notifytrace", "aa processExtraData");
        // Handles any notification extras that launched the activity, then starts the login poll
        // that ends in a chat record sync.
        processExtraData(getIntent());
        handler.sendEmptyMessageDelayed(CHECK_LOGIN_STATUS,DELAY_TIME);
    }

    /**
     * Runs once both storage permissions are granted; it only warns when no SD card is present.
     */
    @NeedsPermission({android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void checkSDPermission() {
        if (!SdCardUtils.isSdCardExist()) {
            FoxToast.showWarning(this, R.string.ex_sdcard_not_found, 0);
        }
    }

    /**
     * On a plain denial the permission check is requested again right away through the dispatcher.
     */
    @OnPermissionDenied({android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void showDeniedForStorage() {
        JXTMainPermissionsDispatcher.checkSDPermissionWithPermissionCheck(JXTMain.this);
    }

    /**
     * Shown when the user chose never to ask again; the dialog cannot be cancelled or dismissed by
     * touch, so the user must either open this app's settings page or close this screen.
     */
    @OnNeverAskAgain({android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void StorageNeverAsk() {
        final FoxConfirmDialog foxDialog = new FoxConfirmDialog(JXTMain.this, AppContext.getInstance().getString(R.string.to_setting), AppContext.getInstance().getString(R.string.permission_for_launcher));
        foxDialog.setCanceledOnTouchOutside(false);
        foxDialog.setCancelable(false);
        foxDialog.setOnPositiveButtonClickListener(
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        foxDialog.dismiss();
                        DeviceUtils.launcherSetting(JXTMain.this);

                    }
                });
        foxDialog.setOnNegativeButtonClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                foxDialog.dismiss();
                finish();
            }
        });
        foxDialog.setPositiveButtonText(R.string.to_setting);
        foxDialog.show();
    }

    /**
     * Uses the same blocking settings dialog as the never-ask case in place of a rationale.
     */
    @OnShowRationale({android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void storageRationale(PermissionRequest request) {
        StorageNeverAsk();
    }

    /**
     * The anonymous subclass keeps the dialog's own handling through super and then saves the
     * chosen relation in settings.
     */
    private void boundRelation() {
        BoundRelationDialog dialog = new BoundRelationDialog(this) {
            @Override
            protected void boundRelation(String relation) {
                super.boundRelation(relation);
                JXTMain.this.setting.putConfig("key_relation", relation);
            }
        };
        dialog.show();
    }


    /**
     * Empties the fragment back stack first so the chosen tab is not left covered by a pushed
     * fragment, then switches the tab adapter to the page index.
     */
    public void showTapPage(int which) {
        clearFragment();
        fragmentTabAdapter.toPage(which);
    }

    /**
     * With two or more entries, popping inclusively to the first entry's id removes the whole
     * stack at once; with one entry a normal pop removes it; with none nothing happens.
     */
    public void clearFragment() {
        FragmentManager fm = getSupportFragmentManager();
        int count = fm.getBackStackEntryCount();
        if (count > 1) {
            fm.popBackStackImmediate(fm.getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
            fm.popBackStack();
        } else if (count == 1) {
            fm.popBackStack();
        }
    }


    /**
     * 初始化所有的XMPP控制器
     */
    private void initXMPPController(View root) {
        // Controllers 0 to 4 come from the factory and all attach to the same decor view;
        // controller 1 is the one showScore resets and is left out of initMainTabs' refresh.
        root.setTag("tag1");
        JXClassMsgController.instance.attachView(root);
        XmppMsgController.Factory.create(0).attachView(root);
        XmppMsgController.Factory.create(1).attachView(root);
        XmppMsgController.Factory.create(2).attachView(root);
        XmppMsgController.Factory.create(3).attachView(root);
        root.setTag("tag1");
        XmppMsgController.Factory.create(4).attachView(root);
    }

    /**
     * Collects the actions MessageBroadcast.onReceive dispatches on; an action added here needs a
     * matching branch there to have any effect.
     */
    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.com.belterix.Message.MESSAGE_RECEIVED");
        filter.addAction("cn.com.belterix.Settings.ACCOUNT_RELOGIN");
        filter.addAction("cn.com.belterix.Message.TWEET_REFRESHED");
        filter.addAction("cn.com.belterix.Message.CONVERSATION_REFRESHED");
        filter.addAction("cn.com.belterix.clover.xm.newMessage");
        filter.addAction("cn.com.belterix.ACTION_ACCOUNT_CONFLICT");
        filter.addAction("action.main.logout");
        filter.addAction("action.main.relogin");
        filter.addAction("action_mail_change");
        filter.addAction("cn.com.belterix.Settings.USER_REMOVED");
        filter.addAction("cn.com.belterix.ACCOUNT_TRANS");
        filter.addAction("cn.com.belterix.NOTIFICATION_OPENED");
        filter.addAction("cn.com.belterix.Settings.forbid_login");
        // From API 33 the overload with flags is used with the not-exported value, so only the
        // system and this app can deliver these broadcasts to the receiver.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(messageBroadcast, filter, FLAG_RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(messageBroadcast, filter);
        }
    }

    /**
     * Handles the preloaded ad list. The activeness rank is due when its last showing fell in a
     * different week, and any ad with isMobileClient 1 and a non-normal picture size suppresses
     * it. Role-matching normal-size ads are broadcast together as TYPE_AD_MSG; role-matching
     * others each become the large overlay.
     */
    private BaseTask.TaskListener<List<Advertisement>> configListener = new BaseTask.TaskListener<List<Advertisement>>() {
        @Override
        public void onSuccess(List<Advertisement> result) {
            // The time key is per user, e.g. host id 42 gives "key_last_show_rank_time:42", so
            // each account tracks its own weekly showing.
            String keyLastShow = appContext.getHost().getId(); //当前用户
            String key_mark_time = "key_last_show_rank_time:" + keyLastShow;
            long lastShowRankTime = sharedPreferenceUtils.getLong(key_mark_time);
            Date curDate = new Date();
            boolean isSameWeek = DateUtils.isSameWeekDates(new Date(lastShowRankTime), curDate);
            boolean isShowActivenessRank = isSameWeek ? false : true;    // 同一周只显示一次
            // With an empty result no ads are processed, but the week check alone still decides
            // whether the rank is shown.
            if (result.size() != 0) {
                List<Advertisement> temp = new ArrayList<Advertisement>();
                for (Advertisement advertisement : result) {
                    int picSize = advertisement.getPicSize();
                    int level = advertisement.getIsMobileClient();
                    // This check runs before the role filter, so such an ad suppresses the rank
                    // even when the current user's role would not see it.
                    if (level == 1 && picSize != NORM_PIC_SIZE) {
                        isShowActivenessRank = false;
                    }

                    if (validateRole(advertisement.getRole())) {
                        if (picSize == NORM_PIC_SIZE) {
                            temp.add(advertisement);
                        } else {
                            createBigAdPages(advertisement);
                        }
                    }
                }

                if (!CollectionUtils.isEmpty(temp)) {
                    Message msg = new Message();
                    msg.obj = temp;
                    msg.what = MsgObservable.TYPE_AD_MSG;
                    MsgObservable.getInstance().notifyMsgObservers(msg);
                }
            }

            // The show time is stored only when the rank message is actually sent, so a week
            // without a showing leaves the old time in place.
            if (isShowActivenessRank && !Constants.isXunFeiVersion()) {
                handler.sendEmptyMessage(ACTIVENESS_RANK);
                sharedPreferenceUtils.put(key_mark_time, curDate.getTime());
            }
        }

        // Failures are ignored, so neither ads nor the rank are shown.
        @Override
        public void onFailed(HttpConnectException exception) {

        }
    };


    /**
     * 预加载一些配置，如广告，积分排名
     */
    private void preloadConfigs() {
        // Registering the task with TaskManager lets onDestroy's cancelAll stop it.
        LoadConfigsTask mTask = new LoadConfigsTask();
        mTask.setTaskListener(configListener);
        TaskManager.getInstance().addObserver(mTask);
        mTask.asyncExecute();
    }

    @Override
    public void finish() {
        // Logs every finish request, including those made by onFinish and the relogin paths.
        super.finish();
        LogUtils.d("finish");
    }

    /**
     * Builds the file url from the ad's resource module id and loads it into adImage with
     * disk-only caching; the displayer sizes the view and reveals the overlay only once the bitmap
     * arrives.
     */
    private void createBigAdPages(final Advertisement result) {
        BitmapManager bitManager = appContext.getBitmapManager();
        String url = Constants.buildFileUrl(httpUtils.getHost(), result.getResourceModuleId() + "");
        ImageLoaderBuilder builder = new ImageLoaderBuilder();
        builder.cacheInMemory(false).cacheOnDisk(true).displayer(new ViewDisplayer() {

            @Override
            public void display(Bitmap bitmap, View view) {
                // Worked example at density 2 on a 1080x1920 screen: bounds are 1040x1880; a
                // 400x600 bitmap gives width 800 because 400*2 is below 1040, height
                // min(600*800/400, 1880) = 1200, and margin 28 yields left 18 and 28 elsewhere.
                float density = getResources().getDisplayMetrics().density;
                int screenWidth = UIhelper.getScreenWidth();
                int screenHeight = UIhelper.getScreenHeight();
                int width = (int) (screenWidth - 20 * density);
                int height = (int) (screenHeight - 20 * density);
                if (bitmap.getWidth() * density < width) {
                    width = (int) (bitmap.getWidth() * density);
                }
                // Keeps the bitmap's aspect ratio in integer math, then caps the result at the
                // screen bound; the bitmap width must be nonzero for the division.
                height = Math.min(bitmap.getHeight() * width / bitmap.getWidth(), height);
                view.setLayoutParams(new FrameLayout.LayoutParams(width, height));
                int margin = (int) (14 * density);
                ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).setMargins((margin * 2 / 3), margin, margin, margin);
                ((ImageView) view).setImageBitmap(bitmap);

                // The overlay becomes visible only here, so a failed image load leaves it hidden.
                JXTMain.this.adPages.setVisibility(View.VISIBLE);
            }
        });
        bitManager.displayImage(url, adImage, builder);

        // Listeners are bound to the shared adImage and adClose views, so with several large ads
        // the last one processed owns the clicks.
        registerAdListener(result);
    }

    /**
     * Both clicks hide the overlay. An image click then opens the ad's url with its title, unless
     * the url is empty or setting.isActivenessRank returns true for the ad's client level and url.
     */
    private void registerAdListener(final Advertisement ad) {

        adClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JXTMain.this.adPages.setVisibility(View.GONE);
            }
        });

        adImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JXTMain.this.adPages.setVisibility(View.GONE);
                if (!StringUtils.isEmpty(ad.getUrl())) {
                    if (setting.isActivenessRank(ad.getIsMobileClient(), ad.getUrl())) {
                        return;
                    }
                    UIhelper.loadDateWithUrl(JXTMain.this, ad.getUrl(), ad.getTitle());
                }
            }
        });
    }


    /**
     * Maps an ad's role code to the current host: 0 everyone, 1 teachers, 2 parents, 3
     * non-students, 4 students, 5 non-parents, 6 non-teachers; any other code matches nobody.
     */
    private boolean validateRole(int role) {
        boolean match = true;
        ContactItem host = appContext.getHost();
        switch (role) {
            case 0:
                match = true;
                break;
            case 1:
                match = host.isTeacher();
                break;
            case 2:
                match = host.isParent();
                break;
            case 3:
                match = !host.isStudent();
                break;
            case 4:
                match = host.isStudent();
                break;
            case 5:
                match = !host.isParent();
                break;
            case 6:
                match = !host.isTeacher();
                break;
            default:
                match = false;
                break;
        }

        return match;
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent is needed so getIntent in doNotificationCallback sees the new extras rather
        // than those that first launched the activity.
        setIntent(intent);
        // 当登录成功后才执行
        doNotificationCallback();
    }

    /**
     * 消息推送回调
     */
    private void doNotificationCallback() {
        // A stored user id means a session exists, and the extras are then reprocessed only when
        // the DeviceUtils device check passes; with no stored id the user goes through the
        // removed-user relogin.
        String userId = sharedPreferenceUtils.getString("key_user_id", "");
        if (!StringUtils.isEmpty(userId)) {
            if (DeviceUtils.isHuaweiMobile()) {
                Log.d("notifytrace", "bb processExtraData");
                processExtraData(getIntent());
            }
        } else {
            String content = getString(R.string.relogin_dialog_content);
            doUserRemovedReLogin(content);
        }
    }

    private void processExtraData(Intent intent) {


        // An empty host id means local account data is gone, so the relogin path runs and nothing
        // else in this method does.
        if (TextUtils.isEmpty(appContext.getHost().getId())) {// 数据被清空了或者是不存在相应的账号
            String content = getString(R.string.relogin_dialog_content);
            doUserRemovedReLogin(content);
            return;
        }
        if (recentMsgFragment != null) {
            recentMsgFragment.hideWindowIfNecessary();
        }


        LogUtils.d("MailDetailActivity processing" + processing);
        // parseExtra tries to open the screen named by the extras and reports whether it did.
        boolean jumpResult = UIhelper.parseExtra(this, intent.getExtras());
        Log.d("notifytrace", "" + jumpResult);
        // When nothing was opened and the DeviceUtils device check fails, the main screen is
        // brought forward on tab 0: directly if it is already the top activity, otherwise by
        // starting JXTMain first.
        if (!jumpResult && !DeviceUtils.isHuaweiMobile()) {
            if (isForeground()) {
                if (getTopActivity().getClassName().contains("JXTMain")) {
                    showTapPage(0);
                } else {
                    Intent intent1 = new Intent(this, JXTMain.class);
                    startActivity(intent1);
                    showTapPage(0);
                }
            } else {
                Intent intent1 = new Intent(this, JXTMain.class);
                startActivity(intent1);
                showTapPage(0);
            }

        }
        processing = true;
    }

    /**
     * Static so it holds no implicit reference to the activity; each message first resolves the
     * weak reference and is dropped once the activity has been collected.
     */
    static class MyHandler extends Handler {

        WeakReference<JXTMain> reference;

        public MyHandler(JXTMain activity) {
            this.reference = new WeakReference<JXTMain>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            JXTMain act = reference.get();
            if (act == null) {
                return;
            }
            super.handleMessage(msg);
            switch (msg.what) {
                case SHOW_SCORE:
                    String id = msg.obj.toString();
                    act.showScore(id);
                    break;
                case SHOW_RECENT_MSG:
                    act.showRecentMsgFragment();
                    break;
                case SHOW_TAB_PAGE:
                    act.showTapPage(msg.arg1);
                    break;
                case SHOW_LETTER_PAGE:
                    LetterListFragment fragment = new LetterListFragment();
                    fragment.setNeedUpdateStatus(true);
                    act.addFragmentToStack(fragment);
                    break;
                case CHECK_LOGIN_STATUS:
                    // Polls every DELAY_TIME until the login observable reports SUCCESS, then
                    // schedules one chat record sync after another DELAY_TIME; e.g. a login
                    // succeeding 5 s in is seen at the 6 s check and synced at 8 s.
                    if (LoginObservable.LoginStatus.SUCCESS == LoginObservable.getInstance().getCurStatus()) {

                        act.handler.sendEmptyMessageDelayed(SYN_CHAT_RECORD, DELAY_TIME);

                    } else {
                        act.handler.sendEmptyMessageDelayed(CHECK_LOGIN_STATUS, DELAY_TIME);
                    }
                    break;
                case SYN_CHAT_RECORD:
                    act.synChatRecord();
                    break;
                case RESET_PROCESS:
                    LogUtils.d("MailDetailActivity processing RESET_PROCESS");

                    // Re-parses the Bundle carried in obj and clears the processing flag.
                    UIhelper.parseExtra(act, (Bundle) msg.obj);
                    act.processing = false;
                    break;
            }
        }
    }

    /**
     * Reuses the recent-message fragment if it already fills the container, only reloading it;
     * otherwise a new one is pushed onto the back stack.
     */
    private void showRecentMsgFragment() {
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (f != null && f instanceof RecentMessageFragment) {
            ((RecentMessageFragment) f).loadRecentMsg();
            return;
        }

        f = new RecentMessageFragment();
        addFragmentToStack(f);
    }

    public void initTabs() {
        // Takes the factory's fragment list and adds the homework tab if the cached state allows
        // it before the tab adapter is built over llMenus.
        fragments = viewFactory.getFragmentList();
        handleHWTabWhenInitializing((List) fragments);
        fragmentTabAdapter = viewFactory.getTabAdapter(this, llMenus);
        recentMsgFragment = (RecentMessageFragment) viewFactory.getRecentMessage();
        classTweetFragment = (GroupFragment) viewFactory.getTweetView();
    }

    private void showScore(String examId) {
        // Resets controller 1 for SysType.SCORE_PUBLISH.
        XmppMsgController.Factory.create(1).reset(SysType.SCORE_PUBLISH);
    }


    /**
     * Shared exit for the relogin and logout paths: clears the cached homework install state,
     * finishes, and unregisters the receiver now rather than waiting for onDestroy.
     */
    public void onFinish() {
        AppContext.getInstance().getCacheUtils().deleteCache("KEY_HWAPP_INSTALL_STATE");
        finish();
        unregisterReceiver();
    }

    private void unregisterReceiver() {
        // Unregistering twice, or without a registration, throws IllegalArgumentException; the
        // catch turns that into a log line, which onDestroy relies on after onFinish has already
        // unregistered.
        try {
            unregisterReceiver(messageBroadcast);
        } catch (Exception e) {
            LogUtils.e("tweetView: unregisterReceiver" + e.getMessage());
        }
    }

    @Override
    protected void onDestroy() {
        // Removing all handler messages stops the login poll and any pending sync; the shared
        // MsgObservable, the ad-shown flag, the tab list, the version manager, every TaskManager
        // task, the receiver and the push client are then released.
        super.onDestroy();

        EventBus.getDefault().unregister(this);

        handler.removeCallbacksAndMessages(null);
        recentMsgFragment.doFinalDestory();
        if (classTweetFragment != null) {
            classTweetFragment.doRealStop();
        }
        MsgObservable.getInstance().destory();

        setting.removeConfig("key_ad_is_show");

        fragments.clear();

        if (versionManager != null) {
            versionManager.OnDestory();
        }
        TaskManager.getInstance().cancelAll();
        this.unregisterReceiver();
        PushUtils.disConnectClient();

    }

    /**
     * Refreshes the class controller and message controllers 0, 2, 3 and 4, not 1; runs on
     * new-message broadcasts and after unread counting finds messages.
     */
    public void initMainTabs() {
        JXClassMsgController.instance.refresh();
        XmppMsgController.Factory.create(0).refresh();
        XmppMsgController.Factory.create(2).refresh();
        XmppMsgController.Factory.create(3).refresh();
        XmppMsgController.Factory.create(4).refresh();
    }

    private void countUnreadMsg() {
        // Runs CountUnreadTask off the main thread; a true result refreshes the controllers and
        // failures are ignored.
        final BaseTask<Void, Boolean> countTask = new CountUnreadTask();
        countTask.setTaskListener(new BaseTask.TaskListener<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                if (result) {
                    initMainTabs();
                }
            }

            @Override
            public void onFailed(HttpConnectException exception) {

            }
        });
        countTask.asyncExecute();
    }

    @Override
    public void onBackPressed() {
        // Offers the back press to each tab fragment of the eclass BaseFragment type in list
        // order, stopping at the first that returns 0. It never calls super, so it never finishes
        // the activity; onKeyDown sends the app home after calling it.
        List<BaseFragment> fl = this.fragments;
        if (fl != null && fl.size() > 0) {
            for (Fragment f : fl) {
                if (f instanceof com.iflytek.eclass.fragments.BaseFragment) {
                    com.iflytek.eclass.fragments.BaseFragment baseFragment = (com.iflytek.eclass.fragments.BaseFragment) f;
                    int ret = baseFragment.onBackKeyPressed();
                    if (ret == 0) {
                        return;
                    }
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // Back is always consumed. A visible download with a version manager asks to cancel it.
        // Otherwise a com.ioc BaseFragment in the container handles it: a 0 from onBackKeyPressed
        // stops there, else its onKeyDown may pop the stack. With no fragment, or one of another
        // type, the home screen is started so this activity stays alive in the background.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (versionManager != null && vDownload.isShown()) {
                versionManager.showCancelDialog();
            } else {
                Fragment f = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
                if (f != null) {
                    if (f instanceof BaseFragment) {
                        BaseFragment fragment = (BaseFragment) f;
                        if (f instanceof com.iflytek.eclass.fragments.BaseFragment) {
                            com.iflytek.eclass.fragments.BaseFragment baseFragment = (com.iflytek.eclass.fragments.BaseFragment) f;
                            int ret = baseFragment.onBackKeyPressed();
                            if (ret == 0) {
                                return true;
                            }
                        }
                        // A false from the fragment's onKeyDown means it did not handle the key,
                        // so the back stack is popped for it.
                        if (!fragment.onKeyDown(keyCode, event)) {
                            getSupportFragmentManager().popBackStack();
                        }
                        return true;
                    }
                } else {
                    onBackPressed();
                }
                Intent intent = new Intent(Intent.ACTION_MAIN);// 保持该页面后台运行
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addCategory(Intent.CATEGORY_HOME);
                startActivity(intent);
            }
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * Clears in-memory account data and the saved password before opening the login screen in a
     * fresh task, flagged as a conflict with the optional message and the saved user name;
     * onFinish then closes this screen.
     */
    public void doAccountConfict(Bundle extra) {
        appContext.clearAllContextData();
        setting.removeConfig("key_password");
        Intent intent = new Intent(this, LoginView.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("xmpp-conflict", true);
        if (extra != null) {
            String msg = extra.getString("msg");
            if (msg != null) {
                intent.putExtra("msg", msg);
            }
        }
        intent.putExtra("key_username", setting.getString("key_username"));
        startActivity(intent);
        onFinish();
    }

    /**
     * Same flow as doAccountConfict but flagged as forbidden login, with the message always
     * attached even when null and no user name.
     */
    public void forbidLogin(String msg) {
        appContext.clearAllContextData();
        setting.removeConfig("key_password");
        Intent intent = new Intent(this, LoginView.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("xmpp-forbid_login", true);
        intent.putExtra("msg", msg);
        startActivity(intent);
        onFinish();
    }


    /**
     * The chat service is stopped on the calling thread; closing the connection and clearing the
     * user's database rows run on the app executor, and a failure there is only printed, so data
     * clearing and the login screen still follow.
     */
    private void doMailChangeRelogin() {
        Intent msgIntent = new Intent(this, XmppChatService.class);
        appContext.stopService(msgIntent);
        appContext.getExecutor().execute(new Runnable() {

            @Override
            public void run() {
                XmppConnectTool.getInstance(appContext).closeConnection();
                try {
                    DbManager.clearCurUserRecord(appContext, appContext.getHost().getId());
                    appContext.removeDefaultAccount();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                appContext.clearAllContextData();
                Intent intent = new Intent(JXTMain.this, LoginView.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("xmpp-mail-change", true);

                startActivity(intent);
                onFinish();
            }
        });
    }

    /**
     * Same teardown as doMailChangeRelogin, but flagged as a removed user and carrying msg to the
     * login screen.
     */
    private void doUserRemovedReLogin(final String msg) {
        Intent msgIntent = new Intent(this, XmppChatService.class);
        appContext.stopService(msgIntent);
        appContext.getExecutor().execute(new Runnable() {

            @Override
            public void run() {
                XmppConnectTool.getInstance(appContext).closeConnection();
                try {
                    DbManager.clearCurUserRecord(appContext, appContext.getHost().getId());
                    appContext.removeDefaultAccount();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                appContext.clearAllContextData();
                Intent intent = new Intent(JXTMain.this, LoginView.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("xmpp-user-removed", true);
                intent.putExtra("msg", msg);

                startActivity(intent);
                onFinish();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with request code 4 is handled; the "result" string is routed by its
        // content to class join, group join, a no-op for check-in payloads, or toQrScan.
        if (RESULT_OK == resultCode && 4 == requestCode) {
            String result = data.getStringExtra("result");
            // Takes everything after the first "param=" as the class code, e.g. "x?param=AB12"
            // gives "AB12"; the 6 skips the marker's own length.
            if (result.contains("param=")) {
                result = result.substring(result.indexOf("param=") + 6);
                Intent intent = new Intent();
                intent.setClass(this, QRClassActivity.class);
                intent.putExtra("classCode", result);
                startActivity(intent);
            } else if (StringUtils.isJson(result) && result.contains("classCode")) {
                Gson gson = new Gson();
                GroupQRModel groupQRModel = gson.fromJson(result, GroupQRModel.class);
                if (!StringUtils.isEmpty((groupQRModel.getId()))) {
                    if (appContext.OperAuthorVerify() && "student".equals(appContext.getHostRole())) {
                        FoxToast.showToast(appContext, R.string.re_join_hint, 0);
                    }else if ("parent".equals(appContext.getHostRole())) {
                        FoxToast.showToast(this, R.string.parent_add,100);
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(this, QRClassActivity.class);
                        intent.putExtra("classCode", groupQRModel.getId());
                        startActivity(intent);
                    }
                } else {
                    toQrScan(result);
                }
            } else if (StringUtils.isJson(result) && result.contains("groupCode")) {
                Gson gson = new Gson();
                GroupQRModel groupQRModel = gson.fromJson(result, GroupQRModel.class);
                if (!StringUtils.isEmpty((groupQRModel.getId()))) {
                    if (!appContext.OperAuthorVerify()) {
                        UIhelper.showJoinClassDialog(this, null);
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(this, QRGroupActivity.class);
                        intent.putExtra("groupCode", groupQRModel);
                        startActivity(intent);
                    }
                } else {
                    toQrScan(result);
                }
            } else if (StringUtils.isJson(result) && result.contains("career_qiandao")) {

            } else {
                toQrScan(result);
            }
        }
    }

    /**
     * A url opens in the in-app web view with sharing off and the scan source recorded; any other
     * text is shown by QRScanActivity.
     */
    private void toQrScan(String text) {
        if (StringUtils.isUrl(text)) {
            UIhelper.goToWebView(this, MapUtils.toMap("key_url", text, "key_share_able", false, "key_web_from", ViewType.SCAN.toString()));
        } else {
            Intent intent = new Intent();
            intent.setClass(this, QRScanActivity.class);
            intent.putExtra("text", text);
            startActivity(intent);
        }
    }

    /**
     * Replaces the container content and records it on the back stack so back pops it;
     * commitAllowingStateLoss avoids the exception a normal commit throws after state is saved, at
     * the cost of losing this change if state is later restored.
     */
    public void addFragmentToStack(Fragment f) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.fragment_container, f);
        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();
    }


    /**
     * Builds the sync callback once and reuses it on later syncs. Its network step runs
     * parseMsgRecord on the UTF-8 body off the main thread; a true result reloads the
     * recent-message list and failures are ignored.
     */
    private void initCallback() {
        if (callback == null) {
            callback = new WebCallback.SimpleCallback<Boolean>() {
                @Override
                public Boolean parseNetworkResponse(Response response) throws Exception {
                    String json = response.body().source().readUtf8();
                    return chatUtils.parseMsgRecord(json);
                }

                @Override
                public void onSuccess(Boolean result) {
                    if (result) {
                        recentMsgFragment.loadRecentMsg();
                    }
                }

                @Override
                public void onFailure(Exception e) {

                }
            };
        }
    }

    /**
     * Syncs from the newest local chat messages: up to 10 non-system rows for this account with
     * sendStatus other than 5, ordered by transtime with orderBy's descending flag set, minus any
     * whose sysType is in Constants.filters.
     */
    private void synChatRecord() {
        ChatApiImpl service = new ChatApiImpl();
        DbUtils chatDb = DbManager.getChatDbUtils(this);
        Selector selector = Selector.from(XmppMsg.class)
                .where(WhereBuilder.b())
                .and("userid", "=", chatUtils.getAccountName())
                .and("sys", "=", 0)
                .and("sendStatus","<>", 5)
                .orderBy("transtime", true)
                .limit(10);
        List<XmppMsg> msgList;
        try {
            msgList = chatDb.findAll(selector);
            // A null list or a database error ends the sync without any request.
            if (msgList == null) {
                return;
            }
            final List<XmppMsg> tmp = new ArrayList<XmppMsg>();
            for (XmppMsg msgItem : msgList) {
                if (Constants.filters.contains(msgItem.getSysType())) {
                    tmp.add(msgItem);
                }
            }
            msgList.removeAll(tmp);
        } catch (DbException e) {
            return;
        }

        // With messages left, the request spans the last and first uuids and the count; with none,
        // the server's last chat history is fetched instead.
        if (!CollectionUtils.isEmpty(msgList)) {
            initCallback();
            service.synChatRecord(msgList.get(msgList.size() - 1).getUuid(),
                    msgList.get(0).getUuid(), msgList.size(), callback);
            // Cleanup runs only when all 10 rows survived the filter and settings ask for it: this
            // account's rows older than the last kept message and with shieldStatus 5 are deleted,
            // and a delete error is ignored.
            if (msgList.size() == 10 && setting.needClearMsg()) {
                try {
                    DbManager.getChatDbUtils(this).delete(XmppMsg.class, WhereBuilder.b("transtime", "<",
                            msgList.get(msgList.size() - 1).getTranstime()).and("shieldStatus", "=", 5).and("userid", "=", chatUtils.getAccountName()));
                } catch (DbException e) {
                }
            }
        } else {
            service.getLastChatHistory(new WebCallback.SimpleCallback<Boolean>() {

                @Override
                public Boolean parseNetworkResponse(Response response) throws Exception {
                    String json = response.body().source().readUtf8();
                    Gson gson = new Gson();
                    ChatListResult result = gson.fromJson(json, ChatListResult.class);
                    if (!CollectionUtils.isEmpty(result.list)) {
                        XmppBeanBuilder builder = new XmppBeanBuilder();
                        for (ChatListResult.ChatBean bean : result.list) {
                            // Remote-control payloads are skipped; the first other message that is
                            // not a withdrawal is stored and ends parsing with true, so at most
                            // one message is inserted per call.
                            if (bean.msg != null && bean.msg.contains("*r*e*m*o*t*e*c*o*n*t*r*o*l*")) {
                                continue;
                            }
                            XmppMsg msg = chatUtils.createMsg(bean, builder);
                            if (msg != null && (msg.getSysType() == null || !SysType.WITHDRAW.getSysTypeValue().equals(msg.getSysType()))) {
                                XmppDbTool.getInstance(appContext).insertInnerMessage(msg);
                                return true;
                            }
                        }
                    }
                    return false;
                }

                @Override
                public void onSuccess(Boolean result) {
                    if (result) {
                        if (recentMsgFragment != null) {
                            recentMsgFragment.loadRecentMsg();
                        }
                    }
                }

                @Override
                public void onFailure(Exception e) {

                }
            });
        }
    }


    public void showBottomTab() {
        homepage_button_tab.setVisibility(View.VISIBLE);
    }

    public void hideBottomTab() {
        homepage_button_tab.setVisibility(View.GONE);
    }

    private void showHomeworkArrangeDialog() {
        // Dismisses any previous dialog before creating a new one; position 0 starts normal
        // homework and position 1 oral homework, passed as the homework_type extra.
        DialogUtil.cancelDialog(homeworkArrangeDialog);
        homeworkArrangeDialog = new BottomListDialog(this);
        List<String> operList = new ArrayList<String>();

        operList.add(getString(R.string.homework_type_normal));
        operList.add(getString(R.string.homework_type_oral));

        homeworkArrangeDialog.setAdapter(new QuickAdapter<String>(getApplicationContext(), R.layout.subject_list_item, operList) {
            @Override
            protected void convert(BaseAdapterHelper helper, String item) {
                helper.setText(R.id.subjectName, item);
            }
        });
        homeworkArrangeDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DialogUtil.cancelDialog(homeworkArrangeDialog);
                Intent intent = new Intent(JXTMain.this, HomeWorkAddActivity.class);
                if (position == 0) {
                    intent.putExtra("homework_type", "key_type_normal");
                } else if (position == 1) {
                    intent.putExtra("homework_type", "key_type_oral");
                }
                startActivity(intent);
            }
        });
        homeworkArrangeDialog.show();
    }


    public void toHomeworkArrangeViewPre() {
        // Without a class the class-list error is shown. Otherwise subjects are collected once per
        // id; e.g. classes with subjects 03, 03 and 05 give [03, 05], which contains English and
        // opens the choice dialog, while [05] alone goes straight to normal homework.
        if (AppContext.getInstance().getSettingManager().isHaveClass()) {
            Set<String> subjectSet = new HashSet<String>();
            List<UserClazzModel> list = EClassApplication.getApplication().getUserSubjectList();
            List<SubjectModel> subjectModels = new ArrayList<SubjectModel>();
            for (UserClazzModel clazz : list) {
                if (!com.iflytek.eclass.utilities.StringUtils.isEmpty(clazz.getSubject())) {
                    if (!subjectSet.contains(clazz.getSubject())) {
                        subjectSet.add(clazz.getSubject());
                        SubjectModel subjectModel = new SubjectModel();
                        subjectModel.setSubjectId(clazz.getSubject());
                        subjectModel.setSubjectName(clazz.getSubjectName());
                        subjectModels.add(subjectModel);
                    }
                }
            }
            // An empty subject list gets a default with id "01", which equals SUBJECT_ID_CHINESE,
            // so that case always shows the dialog.
            if (CollectionUtils.isEmpty(subjectModels)) {
                SubjectModel subjectModel = new SubjectModel();
                subjectModel.setSubjectId("01");
                subjectModel.setSubjectName("语文");
                subjectModels.add(subjectModel);
            }

            boolean needToShowMenu = false;
            for (SubjectModel subjectModel : subjectModels) {
                if (SUBJECT_ID_ENGLISH.equals(subjectModel.getSubjectId()) || SUBJECT_ID_CHINESE.equals(subjectModel.getSubjectId())) {
                    needToShowMenu = true;
                    break;
                }
            }
            if (needToShowMenu) {
                showHomeworkArrangeDialog();
            } else {
                Intent intent = new Intent(this, HomeWorkAddActivity.class);
                intent.putExtra("homework_type", "key_type_normal");
                startActivity(intent);
            }
        } else {
            UIhelper.showClassListException(this);
        }
    }


    public void toScoreManagerView() {
        // Not installed opens the info screen with updatestate 0; installed but older than the
        // version in the app list opens it with updatestate 1; otherwise the companion app's
        // loading screen starts with user, role, class and token extras.
        if (UIhelper.isAvilible(this, "com.iflytek.scoremanager")) {

            String localverionName = "";
            String remoteVersionName = "";
            // A failed package lookup leaves the local version empty.
            try {
                localverionName = this.getPackageManager().getPackageInfo("com.iflytek.scoremanager", 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
            }

            ArrayList<ClassApp> applist = EClassApplication.getApplication().getApplist();
            if (!CollectionUtils.isEmpty(applist)) {
                for (ClassApp model : applist) {
                    if ("com.iflytek.scoremanager".equals(model.getCompPKG())) {
                        remoteVersionName = model.getAppVersion();
                        break;
                    }
                }
            }

            // Dot-separated parts are compared as numbers. An empty remote name never triggers the
            // update screen, while an empty local name with a remote one does.
            if (StringUtils.compareVersion(localverionName, remoteVersionName) < 0) {
                Intent intent = new Intent();
                intent.setClass(this, ScoreManagerInfoView.class);
                intent.putExtra("updatestate", 1);
                startActivity(intent);
            } else {
                // Any exception while launching, such as a missing component, shows a reinstall
                // toast instead of crashing.
                try {
                    Intent i = new Intent();
                    i.setComponent(new ComponentName("com.iflytek.scoremanager", "com.iflytek.scoremanager.views.LoadingView"));
                    ArrayList<String> classIds = new ArrayList<String>();
                    ArrayList<String> classNames = new ArrayList<String>();
                    // Without a class the error is shown and nothing is launched.
                    if (!AppContext.getInstance().getSettingManager().isHaveClass()) {
                        UIhelper.showClassListException(this);

                    } else {
                        for (ClazzModel clazz : EClassApplication.getApplication().getClassList()) {
                            classIds.add(clazz.getClassId());
                            classNames.add(clazz.getClassName());
                        }

                        Bundle b = new Bundle();
                        b.putString("uid", EClassApplication.getApplication().getCurrentUser().getUserId()); // 用户uid
                        b.putString("role", EClassApplication.getApplication().getCurrentUser().getRoleName());// 用户角色
                        b.putStringArrayList("classIds",
                                classIds); // 班级id集合
                        b.putStringArrayList("classNames", classNames);

                        String baseUrl = UrlConfig.getUrlWithAppkey(UrlConfig.AppBaseConfig);
                        i.putExtra("baseurl", baseUrl);
                        i.putExtra("token", AppContext.getInstance().getAccess_Token(baseUrl));
                        i.putExtras(b);
                        i.putExtra("action", "addTest");
                        startActivity(i);
                    }
                } catch (Exception e) {
                    ToastUtil.showNoticeToast(this, "启动应用失败\n请尝试重新安装");
                    e.printStackTrace();
                }

            }
        } else {
            Intent intent = new Intent();
            intent.setClass(this, ScoreManagerInfoView.class);
            intent.putExtra("updatestate", 0);
            startActivity(intent);
        }

    }


    public int getMainTabBarHeight() {
        // Uses the footer's measured height plus 1 once it has been laid out, e.g. 120 gives 121;
        // before layout, or without a footer, it falls back to footer height + 3 + top padding
        // from dimens.
        int height = vFooter == null ? 0 : vFooter.getHeight();
        return height > 0 ? height + 1 : (int) (getResources().getDimension(R.dimen.widget_footer_height) + 3 + getResources().getDimension(R.dimen.widget_footer_card_padding_top));
    }


    /**
     * 初始化科目
     */
    public void initSubject() {
        // Posts the current user's id and role; a non-empty parsed list is stored as both the
        // class list and the user subject list and cached under both types for a non-blank user
        // id. Network and JSON errors are ignored, leaving earlier data in place.
        RequestParams params = new RequestParams();
        params.put("userId", EClassApplication.getApplication().getCurrentUser().getUserId());
        params.put("roleName", EClassApplication.getApplication().getCurrentUser().getRoleName());
        EClassApplication.getApplication().getClient().post(this, UrlConfig.GET_ROLE_SUBJECT, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Throwable throwable) {
            }

            @Override
            public void onSuccess(int statusCode, String responseString) {

                try {
                    Gson gson = new Gson();
                    ArrayList<UserClazzModel> list = gson.fromJson(responseString, new TypeToken<ArrayList<UserClazzModel>>() {
                    }.getType());

                    if (!CollectionUtils.isEmpty(list)) {
                        EClassApplication.getApplication().setClassList(list);
                        EClassApplication.getApplication().setUserSubjectList(list);
                        String userId = EClassApplication.getApplication().getCurrentUser().getUserId();
                        // 缓存数据
                        if (StringUtils.isNotBlank(userId)) {
                            ClazzsInfoManager.saveData("type_clazzs", userId, responseString);
                            ClazzsInfoManager.saveData("type_subject", userId, responseString);
                        }
                    }
                } catch (JsonSyntaxException e) {
                }
            }
        });
    }

    /**
     * 加载应用列表数据
     */
    public void loadAppSource() {

        // Replaces the application's app source map only when the response parses into a non-empty
        // list; errors are ignored.
        EClassApplication.getApplication().getClient().get(this, UrlConfig.GET_APP_SOURCE, new TextHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Throwable throwable) {
            }

            @Override
            public void onSuccess(int statusCode, String responseString) {

                try {
                    Gson gson = new Gson();
                    ArrayList<AppSourceModel> list = gson.fromJson(responseString, new TypeToken<ArrayList<AppSourceModel>>() {
                    }.getType());

                    if (!CollectionUtils.isEmpty(list)) {
                        EClassApplication.getApplication().setAppSourceMap(list);
                    }

                } catch (JsonSyntaxException e) {
                }
            }
        });
    }

    public void loadApps() {
        // Cancels a still-running load, then runs LoadAppTask on the thread pool executor so it
        // does not queue behind other AsyncTasks on the serial executor.
        if (mAppTask != null && mAppTask.getStatus() == AsyncTask.Status.RUNNING) {
            mAppTask.cancel(true);
        }

        mAppTask = new LoadAppTask();
        mAppTask.setTaskListener(new BaseTask.TaskListener<H5AppResult>() {
            @Override
            public void onSuccess(H5AppResult data) {
                Constants.leXueToken = "Bearer " + data.getToken();
                JXTH5AppsFragment.schoolhost = "http://" + data.getSchoolhost() + "/lexueserver";//学校的地址
                JXTH5AppsFragment.districthost = "http://" + data.getDistricthost() + "/cloudlexueserver";//区县地址
                Constants.xkHost = "http://" + data.getSchoolhost() + "/xk";//学科地址
                //缓存应用列表并放入内存
                final String APP_CACHE_NAME = "app_cache" + AppContext.getInstance().getHost().getId();
                CacheUtils cacheUtils = AppContext.getInstance().getCacheUtils();
                ArrayList<ClassApp> result = data.getList();
                if (!CollectionUtils.isEmpty(result)) {
                    cacheUtils.saveObject(result, APP_CACHE_NAME);
                    EClassApplication.getApplication().setApplist(result);
                } else {
                    cacheUtils.deleteCache(APP_CACHE_NAME);
                }
                // Success and failure both continue to the homework app check.
                loadAppsNew();
            }

            @Override
            public void onFailed(HttpConnectException exception) {
                loadAppsNew();
            }
        });
        mAppTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 判断应用中是否有畅言作业
     */
    private void loadAppsNew() {
        // Reports true to handleHWTabWhenNetRequestEnd only when an entry's short name equals the
        // fixed homework app name; a failed request, an unparsable response or no such entry all
        // report false.
        CourseApi javaSrevice = new CourseApiImpl();
        javaSrevice.getAppsNew(this, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Throwable throwable) {
                handleHWTabWhenNetRequestEnd(false);
            }

            @Override
            public void onSuccess(int statusCode, String responseString) {
                Gson gson = new Gson();
                try {
                    AppStoreListBean appStoreListBean = gson.fromJson(responseString, AppStoreListBean.class);
                    List<AppStoreListBean.DataBean.ResultEntityBean> listResultEntityBean = appStoreListBean.getData().getResultEntity();
                    for (AppStoreListBean.DataBean.ResultEntityBean entityBean : listResultEntityBean) {
                        if ("畅言作业".equals(entityBean.getShortName())) {
                            handleHWTabWhenNetRequestEnd(true);
                            return;
                        }
                    }
                } catch (Exception e) {
                    LogUtil.debug("loadAppsNew", e.getMessage());
                }
                handleHWTabWhenNetRequestEnd(false);
            }
        });
    }

    private boolean isForeground() {
        // Looks only at the single top task; true when its top activity belongs to this package. A
        // null ActivityManager or an empty task list counts as not in front.
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        @SuppressWarnings("deprecation")
        List<ActivityManager.RunningTaskInfo> tasks = am == null ? null : am.getRunningTasks(1);
        if (tasks != null && !tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;
            if (topActivity.getPackageName().equals(getPackageName())) {
                return true;
            }
        }
        return false;
    }

    private ComponentName getTopActivity() {
        // Returns the top task's top activity, or null when no task is returned.
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        @SuppressWarnings("deprecation")
        List<ActivityManager.RunningTaskInfo> tasks = am == null ? null : am.getRunningTasks(1);
        if (tasks != null && !tasks.isEmpty()) {
            return tasks.get(0).topActivity;
        }
        return null;
    }

    /**
     * 畅言作业安装状态变更
     */
    public void onEventMainThread(BaseEvents event) {
        // EventBus delivers these on the main thread; type 1046 adds the homework tab and 1047
        // removes it, without re-initializing the tab adapter.
        switch (event.getType()) {
            case 1046:
                onChangeHWFragment(true, false);
                break;
            case 1047:
                onChangeHWFragment(false, false);
                break;
            default:
                break;
        }
    }

    /**
     * Caches the install state first, then for students or parents inserts or removes the homework
     * fragment at index 2 according to CommonUtil.showHWTab and tells the adapter; other roles
     * only get the cache update.
     */
    private void onChangeHWFragment(boolean add, boolean initTab) {
        //处理缓存
        CacheUtils cacheUtils = AppContext.getInstance().getCacheUtils();
        cacheUtils.saveObject(add, "KEY_HWAPP_INSTALL_STATE");
        //做实际的fragment操作
        if (CommonUtil.isStudentOrParent()) {
            if (CommonUtil.showHWTab()) {
                fragments.add(2, new StuHomeworkListView());
            } else {
                fragments.remove(2);
            }
            fragmentTabAdapter.onChangeHWFragment(initTab);
        }
    }


    //init tab前处理畅言tab
    private boolean tabAddDone = false;

    /**
     * Before initTabs has run, the result only seeds the cache for it to read. Afterwards the tabs
     * change only when the server result differs from CommonUtil.showHWTab: shown but absent on
     * the server removes the tab, hidden but present adds it, and a match does nothing.
     */
    public void handleHWTabWhenNetRequestEnd(boolean hasHWApp) {
        //处理缓存
        if (!tabAddDone) {
            CacheUtils cacheUtils = AppContext.getInstance().getCacheUtils();
            cacheUtils.saveObject(Boolean.valueOf(hasHWApp), "KEY_HWAPP_INSTALL_STATE");
        } else {
            boolean localState = CommonUtil.showHWTab();
            if (localState && !hasHWApp) {//有坑
                onChangeHWFragment(false, true);
            } else if (!localState && hasHWApp) {//没坑
                onChangeHWFragment(true, true);
            }
        }
    }

    private void handleHWTabWhenInitializing(List<Fragment> fragments) {
        // Marks tabs as initialized before appending, so a later network result updates the tabs
        // directly; the tab goes at the end of the factory list.
        tabAddDone = true;
        if (CommonUtil.showHWTab()) {
            fragments.add(new StuHomeworkListView());
        }
    }

    public void goHWFragment() {
        // Index 2 matches where onChangeHWFragment inserts the homework tab.
        fragmentTabAdapter.toPage(2);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to the dispatcher, which calls checkSDPermission or one of the
        // denial callbacks.
        JXTMainPermissionsDispatcher.onRequestPermissionsResult(this,requestCode,grantResults);
    }

    //获取数据库未读消息总数
    private static class CountUnreadTask extends BaseTask<Void, Boolean> {
        /**
         * Runs in the background: it interrupts any paging in progress, then asks the database
         * about unread messages for the account id. getInstance receives null here, after onCreate
         * has already called it with the application context.
         */
        @Override
        protected Boolean doInBackground(Void... params) {
            //强制分页中断一下
            XmppDbTool.getInstance(null).setInterruptStatus();
            return XmppDbTool.getInstance(null).selectNotReadMessageCount(NativeUtils.getInstance(AppContext.getInstance()).getXmppAccountId());
        }
    }


    /**
     * Static so the background work holds no activity reference; any network or parse exception
     * yields a null result.
     */
    private static class LoadAppTask extends BaseTask<Void, H5AppResult> {
        @Override
        protected H5AppResult doInBackground(Void... params) {
            CourseApi service = new CourseApiImpl();
            H5AppResult result = null;
            try {
                String json = service.getApps();
                Gson gson = new Gson();
                result = gson.fromJson(json, new TypeToken<H5AppResult>() {
                }.getType());
            } catch (Exception e) {
                //DoNothing
            }
            return result;
        }
    }


    /**
     * Inner receiver that uses the activity's helpers; it dispatches on the action string to
     * refresh, restart, conflict, forbid, logout, mail change, user removal or notification
     * handling.
     */
    class MessageBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("cn.com.belterix.Message.MESSAGE_RECEIVED".equals(intent.getAction()) || "cn.com.belterix.clover.xm.newMessage".equals(intent.getAction())) {// 收到消息
                initMainTabs();
            } else if ("cn.com.belterix.Settings.ACCOUNT_RELOGIN".equals(intent.getAction()) || "cn.com.belterix.ACCOUNT_TRANS".equals(intent.getAction())) {// 要求重新登录
                Intent i = new Intent(JXTMain.this, AppStart.class);
                i.setAction(intent.getAction());
                startActivity(i);
                onFinish();
            } else if ("cn.com.belterix.ACTION_ACCOUNT_CONFLICT".equals(intent.getAction())) {
                doAccountConfict(intent.getExtras());
            } else if ("cn.com.belterix.Settings.forbid_login".equals(intent.getAction())) {
                forbidLogin(intent.getStringExtra("msg"));
            } else if ("action.main.logout".equals(intent.getAction())) {
                // The relogin with a fixed reset message runs only when msg is non-empty; onFinish
                // runs either way.
                String msg = intent.getStringExtra("msg");
                if (!TextUtils.isEmpty(msg)) {
                    doUserRemovedReLogin(getString(R.string.dialog_passcode_reset_success));
                }
                onFinish();
            } else if ("action.main.relogin".equals(intent.getAction())) {
                // The message depends on the host's role: parent, teacher, or anyone else.
                String msg = null;
                if (appContext.getHost().isParent()) {
                    msg = getString(R.string.warm_remove_child_account);
                } else if (appContext.getHost().isTeacher()) {
                    msg = getString(R.string.warm_teacher_class_remove);
                } else {
                    msg = getString(R.string.warm_been_removed);
                }
                doUserRemovedReLogin(msg);
            } else if ("action_mail_change".equals(intent.getAction())) {
                // An email user name means the login itself changed, so the user must log in
                // again; otherwise the pending confirmation email becomes the saved email and the
                // pending value is cleared.
                String userName = sharedPreferenceUtils.getString("key_username", "");
                boolean isEmail = StringUtils.isEmail(userName);
                if (isEmail) {
                    doMailChangeRelogin();
                } else {
                    SharedPreferenceUtils prefer = AppContext.getSharedPreferenceUtils();
                    String needConfirmMail = prefer.getString("confirmEmail");
                    prefer.put("key_email", needConfirmMail);
                    prefer.put("confirmEmail", "");
                }
            } else if ("cn.com.belterix.Settings.USER_REMOVED".equals(intent.getAction())) {
                String msg = intent.getStringExtra("msg");
                doUserRemovedReLogin(msg);

            } else if ("cn.com.belterix.NOTIFICATION_OPENED".equals(intent.getAction())) {
                // Notification taps routed here run the same extra handling as launch and
                // onNewIntent.
                Log.d("notifytrace", "cc processExtraData");
                processExtraData(intent);

            }
        }

    }


}
