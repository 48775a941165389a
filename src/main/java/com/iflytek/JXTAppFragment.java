/*
 * Builds and runs the apps screen: a grid of app groups (system apps, the user's apps and, on
 * cloud-school accounts, an app-store entry), filled first from a per-host cache and then from the
 * presenter's loadComplete result. A child click is routed by the app's terminal type: built-in
 * screens and fragments, H5 pages through the presenter, or separately installed APKs that are
 * version-checked, launched by component name or downloaded through the RemoteManager. Download
 * progress flows from the registered RemotoObserver into MHandler, which updates item status and
 * progress bars and starts the installer once a file reaches 100. The shared state is
 * groupEntities, which the adapter displays directly, so every change to it is followed by
 * notifyDataSetChanged.
 */
package com.iflytek;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.com.belterix.account.AccountConfig;
import cn.com.belterix.appstore.AppLoader;
import cn.com.belterix.appstore.AppStoreActivity;
import cn.com.belterix.appstore.GroupLayoutManager;
import cn.com.belterix.appstore.GroupedListAdapter;
import cn.com.belterix.appstore.LoadAppPresenter;
import cn.com.belterix.appstore.LoadContract;
import cn.com.belterix.appstore.bean.ClassApp;
import cn.com.belterix.calendar.MonthFragment;
import cn.com.belterix.calendar.WeekFragment;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.common.SettingManager;
import cn.com.belterix.clover.dialog.FoxConfirmDialog;
import cn.com.belterix.clover.manager.dto.ClassFileDTO;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.utils.remote.RemoteJob;
import cn.com.belterix.clover.utils.remote.RemoteManager;
import cn.com.belterix.clover.utils.remote.RemotoObserver;
import cn.com.belterix.clover.utils.upload.OperatingStatus;
import cn.com.belterix.clover.view.NewTimeTableView;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.HeaderView;
import cn.com.belterix.clover.widget.ViewType;
import cn.com.belterix.courseelective.CourseElectiveCourseListActivity;
import cn.com.belterix.homework.ui.HomeWorkListFragment;
import cn.com.belterix.lechat.core.model.XmppMsgController;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.StringUtils;
import cn.com.belterix.widget.groupview.BaseViewHolder;
import cn.com.belterix.widget.groupview.GroupEntity;
import cn.com.belterix.widget.groupview.GroupedRecyclerViewAdapter;

import com.google.zxing.CaptureActivity;
import com.iflytek.clouddisk.activity.CloudDiskBeikeActivity;
import com.iflytek.clouddisk.activity.CloudDiskClassRecordActivity;
import com.iflytek.clouddisk.activity.CloudDiskWeikeActivity;
import com.iflytek.clouddisk.activity.HallActivity;
import com.iflytek.clouddisk.activity.HomeWorkActivity;
import com.iflytek.cyhl.sz.R;
import com.iflytek.eclass.fragments.ContactFragment;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.ToastUtil;
import com.iflytek.eclass.views.ClassRecordView;
import com.iflytek.eclass.views.CloudBeikeView;
import com.iflytek.eclass.views.CloudWeikeView;
import com.iflytek.eclass.views.TeacherHomeworkListView;
import com.iflytek.iflytekonlinedisk.IflytekOnlineDiskActivity;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.wrongquestion.WrongQuestionMainView;
import com.ioc.view.BaseActivity;
import com.ioc.view.BaseFragment;
import com.tools.CacheUtils;
import com.tools.FileUtils;
import com.tools.HttpUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * APP应用
 */
public class JXTAppFragment extends BaseFragment implements LoadContract.View {

    /**
     * Values compared with ClassApp.getAppTerminalType() in the click listener and in init to
     * choose how an app is opened; "web" is not matched anywhere, so such items fall through to
     * the id switch.
     */
    private static final String APP_TERMINAL_TYPE_NATIVE = "android";
    private static final String APP_TERMINAL_TYPE_WEB = "web";
    private static final String APP_TERMINAL_TYPE_H5 = "h5";
    private static final String APP_TERMINAL_TYPE_APK = "install";

    /**
     * Written into an item's type by the "xf_1003" click branch, alongside switching its terminal
     * type to native.
     */
    private static final String CLOUD_APP = "cloud";
    /**
     * Group ids used by update to find or create the system and my-app groups; the app-store group
     * uses "-1" instead.
     */
    private static final String ID_MY_APP = "2";
    private static final String ID_SYS_APP = "1";
    /**
     * Minimum gap in milliseconds between presenter refreshes in onResume: 120_000 ms is two
     * minutes.
     */
    private static final int MIN_INTERVAL = 120_000;

    private BaseActivity mainActivity;

    private SettingManager setting;
    private CacheUtils cacheUtils;
    /**
     * Created in onCreate with this fragment as its view; it loads the app list (answered through
     * loadComplete) and fetches tokens for H5 apps.
     */
    private LoadContract.Presenter presenter;

    private RecyclerView mGrid;
    private GroupedListAdapter mGridAdapter;
    /**
     * Shared with the adapter by reference, so adding, replacing or re-childing entries here
     * changes what the grid shows after notifyDataSetChanged. Capacity 3 matches the system,
     * my-app and optional app-store groups.
     */
    List<GroupEntity<ClassApp>> groupEntities = new ArrayList<>(3);
    private AppContext appContext = AppContext.getInstance();
    /**
     * Cache key built in onCreate from the current host id, so each signed-in host reads and
     * writes its own cached app list.
     */
    private String APP_CACHE_NAME = "";

    /**
     * Reused across loads: loadCacheApps and loadComplete clear it before refilling, so it only
     * holds the latest split.
     */
    private ArrayList<ClassApp> sysAppList = new ArrayList<>();
    /**
     * Keyed by app id; holds the locally defined APK apps from loadThirdApp, which init swaps in
     * for catalogue entries with matching names. The same objects are reused, so status and
     * version changes made on them persist for the fragment's life.
     */
    private ArrayMap<String, ClassApp> thirdAppMap = new ArrayMap<>(6);
    /**
     * Working values for the version check in openApkWithCheckUpdate, kept as fields and
     * overwritten on each check.
     */
    private String localVersionName = "";
    private String versionName = "";
    private XmppMsgController msgController;

    /**
     * Defines the separately installed apps with their package, launch class, catalogue version
     * and download address, and stores each in thirdAppMap under its fixed id. Called once from
     * onCreate, before any list arrives that init might rewrite.
     */
    private void loadThirdApp() {
        ClassApp scoremanager = new ClassApp();
        scoremanager.setResId(R.drawable.app_scoremanager);
        // Comma-separated keys handed to getAppBundle when launching, so the listed values travel
        // to the external app as intent extras; ipa below sets none.
        scoremanager.setRequested_param("buid" + "," + "brole" + "," + "bclassIds" + "," + "bclassNames");
        scoremanager.setName(appContext.getString(R.string.app_score));
        scoremanager.setAppVersion("1.3.2");
        scoremanager.setCompCLS("com.iflytek.scoremanager.views.LoadingView");
        scoremanager.setCompPKG("com.iflytek.scoremanager");
        // The t query parameter carries the creation time, so every fragment instance builds a
        // different URL for the same package.
        scoremanager.setDownload_url("https://apps.example/packages/ScoreManager.apk?t=" + System.currentTimeMillis());
        scoremanager.setAppTerminalType(APP_TERMINAL_TYPE_APK);
        scoremanager.setId("xf_1002");
        thirdAppMap.put(scoremanager.getId(), scoremanager);

        ClassApp zaowanting = new ClassApp();
        zaowanting.setResId(R.drawable.app_listening);
        zaowanting.setRequested_param("buid");
        zaowanting.setName(appContext.getString(R.string.app_zaowanting));
        zaowanting.setAppVersion("1.0.8");
        zaowanting.setCompCLS("com.iflytek.zaowanting.views.SplashActivity");
        zaowanting.setCompPKG("com.iflytek.zaowanting");
        zaowanting.setDownload_url("https://apps.example/packages/ZaoWanTing.apk?t=" + System.currentTimeMillis());
        zaowanting.setAppTerminalType(APP_TERMINAL_TYPE_APK);
        zaowanting.setId("xf_1006");
        thirdAppMap.put(zaowanting.getId(), zaowanting);

        // No requested parameters are set here, so this app is launched with whatever getAppBundle
        // returns for a missing parameter string.
        ClassApp ipa = new ClassApp();
        ipa.setResId(R.drawable.app_ipa);
        ipa.setName(appContext.getString(R.string.app_ipa));
        ipa.setAppVersion("1.0.5");
        ipa.setCompCLS("com.iflytek.ipa.views.MainActivity");
        ipa.setCompPKG("com.iflytek.ipa");
        ipa.setDownload_url("https://apps.example/packages/IPA.apk?t=" + System.currentTimeMillis());
        ipa.setAppTerminalType(APP_TERMINAL_TYPE_APK);
        ipa.setId("xf_1007");
        thirdAppMap.put(ipa.getId(), ipa);

        ClassApp bookclick = new ClassApp();
        bookclick.setResId(R.drawable.app_eclickbook);
        bookclick.setRequested_param("buid" + "," + "bclassIds" + "," + "bbaseurl" + "," + "btoken" + "," + "bhomeworkBaseUrl" + "," + "bmobile");
        bookclick.setName(appContext.getString(R.string.app_bookclick));
        bookclick.setAppVersion("1.1.7");
        bookclick.setCompCLS("com.iflytek.eclickbook.ui.activities.BookShelfActivity");
        bookclick.setCompPKG("com.iflytek.eclickbook");
        bookclick.setDownload_url("https://apps.example/packages/EClickBook.apk?t=" + System.currentTimeMillis());
        bookclick.setAppTerminalType(APP_TERMINAL_TYPE_APK);
        bookclick.setId("xf_1008");
        thirdAppMap.put(bookclick.getId(), bookclick);

        ClassApp chinesestoke = new ClassApp();
        chinesestoke.setResId(R.drawable.app_chinese);
        chinesestoke.setRequested_param("buid" + "," + "bclassIds");
        chinesestoke.setName(appContext.getString(R.string.app_chinesestoke));
        chinesestoke.setAppVersion("1.0.6");
        chinesestoke.setCompCLS("com.iflytek.ChineseStroke.MainActivity");
        chinesestoke.setCompPKG("com.iflytek.ChineseStroke");
        chinesestoke.setDownload_url("https://apps.example/packages/ChineseStroke.apk?t=" + System.currentTimeMillis());
        chinesestoke.setAppTerminalType(APP_TERMINAL_TYPE_APK);
        chinesestoke.setId("xf_1010");
        thirdAppMap.put(chinesestoke.getId(), chinesestoke);
    }

    /**
     * Puts a list of apps into the group whose id matches. When such a group exists only its
     * children change, and an empty or null list gives it an empty child list. Otherwise a new
     * group is built only for a non-empty list: the system group replaces slot 0 when exactly
     * three groups exist and is inserted at the front otherwise, and the my-app group always
     * overwrites slot 1, so at least two entries must already be present. Any other id is ignored.
     */
    private void update(List<ClassApp> list, String id) {
        for (GroupEntity<ClassApp> group : groupEntities) {
            // equals is called on the argument, so a group without an id never matches instead of
            // failing.
            if (!id.equals(group.getId())) continue;
            if (CollectionUtils.isEmpty(list)) {
                group.setChildren(new ArrayList<ClassApp>(0));
            } else {
                group.setChildren(pretreatmentList(list));
            }
            return;
        }
        // An empty list with no existing group adds nothing, leaving the placeholder in place.
        if (!CollectionUtils.isEmpty(list)) {
            switch (id) {
                case ID_SYS_APP: {
                    GroupEntity<ClassApp> sysAppGroup = new GroupEntity<>(getString(R.string.system_app), "", pretreatmentList(list));
                    sysAppGroup.setId(ID_SYS_APP);
                    // Example: with [system, my, store] the fresh system group replaces index 0;
                    // with two entries it is inserted, shifting the others down by one.
                    if (groupEntities.size() == 3) {
                        groupEntities.set(0, sysAppGroup);
                    } else {
                        groupEntities.add(0, sysAppGroup);
                    }
                }
                break;
                case ID_MY_APP: {
                    GroupEntity<ClassApp> myAppGroup = new GroupEntity<>(getString(R.string.my_app), "", pretreatmentList(list));
                    myAppGroup.setId(ID_MY_APP);
                    // set rather than add, relying on loadCacheApps having put two placeholder
                    // groups in first.
                    groupEntities.set(1, myAppGroup);
                }
                break;
                default:
                    break;
            }
        }
    }

    /**
     * Order matters: thirdAppMap must be filled before loadComplete calls init, and the observer
     * is registered here and removed in onDestroy so downloads report to this fragment only while
     * it exists.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs first so the local app definitions exist before any list is processed.
        loadThirdApp();
        mainActivity = (BaseActivity) getActivity();
        presenter = new LoadAppPresenter(this);
        APP_CACHE_NAME = "app_cache" + AppContext.getInstance().getHost().getId();
        setting = appContext.getSettingManager();
        cacheUtils = appContext.getCacheUtils();
        // From here download status changes reach onRemoteStatusChanged, which forwards them to
        // mHandler.
        appContext.getRemoteManager().registerRemoteObserver(observer);
        msgController = XmppMsgController.Factory.create(1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; without it the manager would keep calling a
        // destroyed fragment.
        appContext.getRemoteManager().deregisterRemoteObserver(observer);
    }

    /**
     * Time of the last presenter start; zero until the first refresh, so the first resume on the
     * app tab always loads.
     */
    long lastRefreshTime;

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes only while the app tab is the current view.
        if (appContext.currViewType != ViewType.APP) return;
        // Example: resumed 90 000 ms after the last load it is skipped; at 120 000 ms or later
        // presenter.start runs and the timestamp is renewed. resetRefreshStatus sets it to zero to
        // force the next load.
        if (System.currentTimeMillis() - lastRefreshTime >= MIN_INTERVAL) {
            lastRefreshTime = System.currentTimeMillis();
            presenter.start();
        }
    }

    /**
     * Pads a list in place with empty ClassApp placeholders until its size is a multiple of 4, the
     * column count given to GroupLayoutManager, and returns the same list; null comes back as
     * null. The placeholders have no id, which is how the click statistics and MHandler tell them
     * apart.
     */
    private List<ClassApp> pretreatmentList(List<ClassApp> list) {
        if (list == null) {
            list = null;
        } else {
            // 补齐空位，条件随列表增长重新计算
            for (int i = 0; i < list.size() % 4; i++) {
                // Example: size 5 gives 5 % 4 = 1, so one is added; then i = 1 and 6 % 4 = 2, add;
                // i = 2 and 7 % 4 = 3, add; i = 3 and 8 % 4 = 0, stop at 8. Size 4 adds nothing,
                // size 1 grows to 4.
                list.add(new ClassApp());
            }
        }
        return list;
    }

    /**
     * Rebuilds the groups from the cached app list so the grid has content before the network
     * result arrives. It needs mGridAdapter, so it must run after the adapter is created in
     * onCreateView.
     */
    private void loadCacheApps() {
        groupEntities.clear();
        sysAppList.clear();
        // Two empty placeholder groups are added so that update can write to indexes 0 and 1.
        groupEntities.add(new GroupEntity<ClassApp>());
        groupEntities.add(new GroupEntity<ClassApp>());
        List<ClassApp> myAppList = new ArrayList<>();
        // Reads the cache under the per-host key; the result is cast to a list of ClassApp, and an
        // empty or missing cache leaves both lists empty.
        List<ClassApp> cacheApps = (ArrayList<ClassApp>) cacheUtils.readObject(APP_CACHE_NAME);
        if (!CollectionUtils.isEmpty(cacheApps)) {
            for (ClassApp app : cacheApps) {
                if (app.isSysApp()) {
                    sysAppList.add(app);
                } else {
                    myAppList.add(app);
                }
            }
            // The system group is only touched when the cache had entries.
            update(sysAppList, ID_SYS_APP);
        }
        // Called even when empty; with no matching group an empty list changes nothing.
        update(myAppList, ID_MY_APP);
        // Cloud-school accounts get an extra group with id "-1"; clicking its header opens the app
        // store.
        if (setting.isCloudSchool()) {
            GroupEntity<ClassApp> appStoreGroup = new GroupEntity<>();
            appStoreGroup.setId("-1");
            groupEntities.add(appStoreGroup);
        }
        // One refresh after all group changes, because the adapter reads groupEntities directly.
        mGridAdapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(BaseLayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.app_group_layout, null);
        HeaderView headerView = new HeaderView(view);
        headerView.onCreate(null);
        headerView.setTitle(R.string.widget_apps);
        headerView.getRivBack().setVisibility(View.GONE);
        mGrid = (RecyclerView) view.findViewById(R.id.view_application_apps_list);
        // The adapter receives the same groupEntities list that update, loadComplete and MHandler
        // modify later.
        mGridAdapter = new GroupedListAdapter(getActivity(), groupEntities);
        mGridAdapter.setOnChildClickListener(itemClickListener);
        // Header clicks need a network connection; each one resets the refresh timer so returning
        // to this screen reloads the list, and only the "-1" group opens the app store.
        mGridAdapter.setOnHeaderClickListener(new GroupedRecyclerViewAdapter.OnHeaderClickListener() {
            @Override
            public void onHeaderClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder, int groupPosition) {
                if (!appContext.isNetworkConnected()) {
                    UIhelper.showConnectError(getActivity());
                } else {
                    resetRefreshStatus();//为了确保能够执行start方法网络请求重置刷新间隔
                    // Assumes every group reached through a header click has a non-null id.
                    if (groupEntities.get(groupPosition).getId().equals("-1")) {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), AppStoreActivity.class);
                        startActivity(intent);
                    }
                }
            }
        });
        // 4 columns per row, matching the padding done in pretreatmentList.
        GroupLayoutManager layoutManager = new GroupLayoutManager(getActivity(), 4, mGridAdapter);
        mGrid.setLayoutManager(layoutManager);
        mGrid.setAdapter(mGridAdapter);
        // Shows cached apps straight away; fresh data replaces them when loadComplete runs.
        loadCacheApps();
        return view;
    }

    /**
     * Zero makes the next onResume on the app tab pass the two-minute check.
     */
    private void resetRefreshStatus() {
        lastRefreshTime = 0;
    }

    /**
     * Opens an APK-type app, first checking whether a newer version should be offered. No download
     * address shows a "not yet online" toast. If the package is installed and the compareVersion
     * result for the catalogue version against the installed one is positive, a dialog is shown
     * instead of launching: the cancel dialog when a download is running (status 1), otherwise the
     * upgrade prompt. All other cases try to launch directly.
     */
    public void openApkWithCheckUpdate(ClassApp app) {
        if (com.iflytek.eclass.utilities.StringUtils.isEmpty(app.getDownload_url())) {
            ToastUtil.showNoticeToast(mainActivity, "暂未上线，敬请期待");
            return;
        }
        // A package that is not installed still goes to the launch attempt, whose
        // ActivityNotFoundException path then offers the download.
        if (UIhelper.isAvilible(mainActivity, app.getCompPKG())) {
            //本地有APP
            try {
                // A package that vanished between the two checks gives an empty installed version.
                localVersionName = AppContext.getInstance().getPackageManager().getPackageInfo(app.getCompPKG(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                localVersionName = "";
            }
            versionName = app.getAppVersion();
            if (versionName == null) versionName = "";
            // A missing catalogue version is treated as an empty string so the comparison never
            // receives null.
            if (StringUtils.compareVersion(versionName, localVersionName) > 0) {
                // Status 1 is set when a download is started from showDownloadAPKDialog, so a
                // second tap during a download offers to cancel it.
                if (app.getStatus() == 1) {
                    showCancleDownloadAPKDialog(app);
                } else {
                    showDownloadAPKDialog(app, R.string.app_upgrade_alert);
                }
            } else {
                //打开APP
                tryToOpenThirdPartyAPP(app);
            }
        } else {
            //打开APP
            tryToOpenThirdPartyAPP(app);
        }
    }


    /**
     * Launches an external app by component; it needs both package and class to be non-null,
     * otherwise nothing happens. The score app also needs the user to have a class. When no
     * matching activity is installed, the same status check as in openApkWithCheckUpdate picks the
     * cancel dialog or the not-installed download prompt.
     */
    private void tryToOpenThirdPartyAPP(ClassApp item) {
        if (item.getCompCLS() != null && item.getCompPKG() != null) {
            // Compares against the package name, so the class check also applies to catalogue
            // entries whose startup string names this package.
            if (item.getCompPKG().equals("com.iflytek.scoremanager") && !AppContext.getInstance().getSettingManager().isHaveClass()) {
                UIhelper.showClassListException(getActivity());
            } else {
                Intent intent = new Intent();
                handPropertyLossOfCertainApp(item, intent);
                // Extras for the external app are built from the item's comma-separated
                // requested_param keys.
                intent.putExtras(EClassApplication.getApplication().getAppBundle(item.getRequested_param()));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    if (item.getStatus() == 1) {
                        showCancleDownloadAPKDialog(item);
                    } else {
                        //本地无APP时
                        showDownloadAPKDialog(item, R.string.app_not_install_tip);
                    }
                }
            }
        }
    }

    /**
     * Sets the launch component from the item's package and class when both are non-empty. Because
     * tryToOpenThirdPartyAPP only calls this with both non-null, the fixed fallbacks below are
     * reached only when one of them is an empty string; an unknown id then leaves the intent
     * without a component.
     */
    private void handPropertyLossOfCertainApp(ClassApp item, Intent intent) {
        if (!com.iflytek.eclass.utilities.StringUtils.isEmpty(item.getCompCLS()) && !com.iflytek.eclass.utilities.StringUtils.isEmpty(item.getCompPKG())) {
            intent.setComponent(new ComponentName(item.getCompPKG(), item.getCompCLS()));
            return;
        }
        // The fallback pairs match the definitions in loadThirdApp for the same ids.
        if ("xf_1006".equals(item.getId())) {
            intent.setComponent(new ComponentName("com.iflytek.zaowanting", "com.iflytek.zaowanting.views.SplashActivity"));
        } else if ("xf_1007".equals(item.getId())) {
            intent.setComponent(new ComponentName("com.iflytek.ipa", "com.iflytek.ipa.views.MainActivity"));
        } else if ("xf_1008".equals(item.getId())) {
            intent.setComponent(new ComponentName("com.iflytek.eclickbook", "com.iflytek.eclickbook.ui.activities.BookShelfActivity"));
        } else if ("xf_1010".equals(item.getId())) {
            intent.setComponent(new ComponentName("com.iflytek.ChineseStroke", "com.iflytek.ChineseStroke.MainActivity"));
        } else if ("xf_1002".equals(item.getId())) {
            intent.setComponent(new ComponentName("com.iflytek.scoremanager", "com.iflytek.scoremanager.views.LoadingView"));
        }
    }

    /**
     * Asks whether to download the app; a non-positive resId falls back to the not-installed
     * message. Confirming queues a download in the RemoteManager, whose progress comes back
     * through the observer.
     */
    private void showDownloadAPKDialog(final ClassApp item, int resId) {
        if (resId <= 0) resId = R.string.app_not_install_tip;
        FoxConfirmDialog foxDialog = new FoxConfirmDialog(getActivity(), R.string.sys_exit_title, resId);
        foxDialog.setCanceledOnTouchOutside(true);
        foxDialog.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Marks the item as downloading so the next tap shows the cancel dialog instead.
                item.setStatus(1);
                //下载和缓存的文件名
                ClassFileDTO classFileDTO = new ClassFileDTO();
                classFileDTO.setId(item.getId());
                classFileDTO.setSuffix("apk");
                classFileDTO.setNotityStatus(2);
                classFileDTO.setUrl(item.getDownload_url());
                classFileDTO.setSavePath(Constants.buildFilePath());
                // The file is saved as id + ".apk"; MHandler rebuilds exactly this path from
                // Constants.buildFilePath() when progress reaches 100, so both must stay in step.
                classFileDTO.setSaveName(classFileDTO.getId() + "." + classFileDTO.getSuffix());
                classFileDTO.setAction("download");
                // MSG_INSTALL_APK doubles as the model id that getQueuedRemotes filters on, both
                // in the observer and in the cancel dialog.
                classFileDTO.setModelId(MSG_INSTALL_APK);
                appContext.getRemoteManager().remoteLoad(classFileDTO);
            }
        });
        // Declining sets the catalogue version to "0", so later checks in openApkWithCheckUpdate
        // compare "0" against the installed version.
        foxDialog.setOnNegativeButtonClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                item.setAppVersion("0");//设置当前的APP版本无效 以后按照这个版本判断是否是最新的
            }
        });
        foxDialog.show();
    }

    /**
     * Kept as a field so MHandler can hide it once the download completes.
     */
    private FoxConfirmDialog cancleDilaog;

    /**
     * 展示是否取消APK下载的对话框
     *
     * @param item
     */
    private void showCancleDownloadAPKDialog(final ClassApp item) {
        cancleDilaog = new FoxConfirmDialog(getActivity(), R.string.sys_exit_title, R.string.app_download_cancle);
        cancleDilaog.setCanceledOnTouchOutside(true);
        cancleDilaog.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Looks through the queued APK downloads for the first job with this item's id and
                // deletes it; if none is found only the status is reset.
                ArrayList<RemoteJob> queued = appContext.getRemoteManager().getQueuedRemotes(MSG_INSTALL_APK);
                RemoteJob needToCancleJob = null;
                for (RemoteJob job : queued) {
                    if (item.getId().equals(job.getClassFile().getId())) {
                        needToCancleJob = job;
                        break;
                    }
                }
                if (needToCancleJob != null) {
                    appContext.getRemoteManager().deleteRemote(needToCancleJob);
                }
                // Status 0 returns the item to its idle state, so the next tap offers a new
                // download.
                item.setStatus(0);
                mGridAdapter.notifyDataSetChanged();
            }
        });
        cancleDilaog.setOnNegativeButtonClickListener(null);
        cancleDilaog.show();
    }

    /**
     * Receives the app list from the presenter. A non-empty result first has its known APK entries
     * replaced by init, then is split into system and my apps, with AppLoader's local entries put
     * at the front of the my-app list. An empty or null result empties every group that has
     * children rather than removing groups, so the grid keeps its structure.
     */
    @Override
    public void loadComplete(List<ClassApp> result) {
        if (!CollectionUtils.isEmpty(result)) {
            // Must run before the split so the swapped-in local definitions are the objects that
            // end up in the groups.
            init(result);
            List<ClassApp> myAppList = new ArrayList<>();
            sysAppList.clear();
            for (ClassApp app : result) {
                if (app.isSysApp()) {
                    sysAppList.add(app);
                } else {
                    myAppList.add(app);
                }
            }
            // Prepended at index 0, so local entries always come before catalogue entries in the
            // my-app group.
            myAppList.addAll(0, AppLoader.getInstance().localData);
            update(myAppList, ID_MY_APP);
            update(sysAppList, ID_SYS_APP);
        } else {
            // Clears the children instead of the groups so cached items do not linger after an
            // empty load.
            for (GroupEntity<ClassApp> group : groupEntities) {
                if (!CollectionUtils.isEmpty(group.getChildren())) {
                    //保证数据不脏
                    group.setChildren(new ArrayList<ClassApp>(0));
                }
            }
        }
        mGridAdapter.notifyDataSetChanged();
    }

    @Override
    public void finishSwap(boolean isSuccess) {

    }

    /**
     * Builds the page address by formatting the item's url with the given parameters, then opens
     * it in a web view titled with the app name.
     */
    @Override
    public void openH5App(ClassApp item, Map<String, Object> params) {
        String url = HttpUtils.formatUrl(item.getUrl(), params);
        UIhelper.goToWebView(getActivity(), url, item.getName(), false);
    }

    /**
     * true selects the school host and false the district host; the choice is written to the
     * global Constants.leXueHost and so affects whatever reads it afterwards.
     */
    public void setHost(boolean flag) {
        if (flag) {
            Constants.leXueHost = AccountConfig.INSTANCE.schoolHost;
        } else {
            Constants.leXueHost = AccountConfig.INSTANCE.districtHost;
        }
    }

    //----------------下载处理------------start
    public static final int MSG_NOTIFY_PROGRESSBAR = 5;
    /**
     * Message codes for MHandler; MSG_INSTALL_APK is also the model id of the APK download jobs.
     */
    public static final int MSG_INSTALL_APK = 7;
    public static final int MSG_NOTIFY_NET_ERROR = 8;
    private Handler mHandler = new MHandler(this);

    /**
     * Runs download updates on the thread whose looper it was created on, holding the fragment
     * only through a WeakReference so queued messages do not keep it alive; messages arriving
     * after it is collected are dropped.
     */
    private static class MHandler extends Handler {
        /**
         * Caches the ProgressBar found for each app id, so each item's view is looked up only
         * until its bar is found; entries are removed when a download completes.
         */
        private ConcurrentHashMap<String, ProgressBar> progressBarMap = new ConcurrentHashMap<>();
        WeakReference<JXTAppFragment> ref;

        public MHandler(JXTAppFragment f) {
            ref = new WeakReference<>(f);
        }

        @Override
        public void handleMessage(Message msg) {
            // Despite its name this holds the fragment; null means it is gone and the message is
            // ignored.
            JXTAppFragment activity = ref.get();
            if (activity != null) {
                switch (msg.what) {
                    case MSG_NOTIFY_PROGRESSBAR: {
                        // A list of snapshot ClassApp objects carrying only an id and progress,
                        // built in onRemoteStatusChanged.
                        ArrayList<ClassApp> queuedCopy = (ArrayList<ClassApp>) msg.obj;
                        for (ClassApp job : queuedCopy) {
                            // p counts groups and c counts children including placeholders,
                            // together giving the (group, child) pair the adapter turns into a
                            // grid position.
                            int p = 0;
                            for (GroupEntity<ClassApp> group : activity.groupEntities) {
                                List<ClassApp> tempList = group.getChildren();
                                if (!CollectionUtils.isEmpty(tempList)) {
                                    // Placeholders without an id still advance c, because they
                                    // occupy a grid cell.
                                    int c = 0;
                                    for (int i = 0; i < tempList.size(); i++) {
                                        ClassApp item = tempList.get(i);
                                        if (TextUtils.isEmpty(item.getId())) {
                                            c++;
                                            continue;
                                        }
                                        if (item.getId().equals(job.getId())) {
                                            // Example: a job for an app at group 1, child 2 asks
                                            // the adapter for getPositionForChild(1, 2), then the
                                            // layout manager for that position's view; an
                                            // off-screen cell returns null and only the item's
                                            // status and progress change.
                                            ProgressBar progressbar = progressBarMap.get(item.getId());
                                            if (progressbar == null) {
                                                View view = activity.mGrid.getLayoutManager().findViewByPosition(activity.mGridAdapter.getPositionForChild(p, c));
                                                if (view != null) {
                                                    progressbar = (ProgressBar) view.findViewById(R.id.progressbar);
                                                    if (progressbar == null) continue;
                                                    progressBarMap.put(item.getId(), progressbar);
                                                }
                                            }
                                            // Progress comes from the snapshot; only 100 counts as
                                            // finished.
                                            int progress = job.getProgress();
                                            if (progress == 100) {
                                                //下载完成之后需要把进度条去掉
                                                if (activity.cancleDilaog != null && activity.cancleDilaog.isShowing()) {
                                                    activity.cancleDilaog.hide();
                                                }
                                                // The install message is sent 500 ms later instead
                                                // of running immediately.
                                                Message ss = this.obtainMessage();
                                                String apkPath = Constants.buildFilePath() + job.getId() + ".apk";
                                                ss.obj = apkPath;
                                                ss.what = MSG_INSTALL_APK;//安装
                                                this.sendMessageDelayed(ss, 500);
                                                // Status 2 marks the download as finished, so the
                                                // item no longer reads as downloading.
                                                item.setStatus(2);//下载完成
                                                if (progressbar != null) progressbar.setVisibility(View.GONE);//应该进行释放
                                                progressBarMap.remove(item.getId());
                                            } else {
                                                // Progress is kept on the real item too, so redrawn
                                                // cells can show it even without a cached bar.
                                                item.setStatus(1);
                                                item.setProgress(progress);
                                                if (progressbar != null) {
                                                    progressbar.setVisibility(View.VISIBLE);
                                                    progressbar.setProgress(progress);
                                                }
                                            }
                                        }
                                        c++;
                                    }
                                }
                                p++;
                            }
                        }
                    }
                    break;
                    // Opens the downloaded file at the path built when progress hit 100.
                    case MSG_INSTALL_APK: {//安装
                        String apkPath = (String) msg.obj;
                        FileUtils.openLocalFile(apkPath, null, activity.getActivity());
                    }
                    break;
                    // After a failed download, every item in AppLoader's webCache is reset to
                    // status 0 and progress 0, the grid is redrawn and a network warning is shown.
                    case MSG_NOTIFY_NET_ERROR: {
                        //重置状态，进度
                        List<ClassApp> webCache = AppLoader.getInstance().webCache;
                        for (int i = 0; i < webCache.size(); i++) {
                            ClassApp item = webCache.get(i);
                            item.setStatus(0);
                            item.setProgress(0);
                        }
                        activity.mGridAdapter.notifyDataSetChanged();
                        FoxToast.showWarning(activity.getActivity(), R.string.ex_network_error, Toast.LENGTH_SHORT);
                    }
                    break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Called by the RemoteManager on each status change of its jobs. Only jobs queued under
     * MSG_INSTALL_APK are considered, and nothing is sent when there are none. An error deletes
     * every such job and sends MSG_NOTIFY_NET_ERROR; any other status sends id and progress
     * snapshots with MSG_NOTIFY_PROGRESSBAR.
     */
    private RemotoObserver observer = new RemotoObserver() {

        @Override
        public void onRemoteStatusChanged(RemoteManager manager, OperatingStatus type) {

            ArrayList<RemoteJob> queued = manager.getQueuedRemotes(MSG_INSTALL_APK);
            // Returning before obtainMessage avoids taking a message that would never be sent.
            if (queued.size() == 0) return;
            Message msg = mHandler.obtainMessage();
            if (OperatingStatus.ERRED == type) {
                // Deletes from a separate copy so that deleteRemote cannot change the list being
                // iterated, whether or not getQueuedRemotes returns the manager's own list.
                List<RemoteJob> queuedCopy = new ArrayList<>();
                for (RemoteJob job : queued) {
                    queuedCopy.add(job);
                }
                for (RemoteJob job : queuedCopy) {
                    manager.deleteRemote(job);
                }
                msg.what = MSG_NOTIFY_NET_ERROR;
            } else {
                // Fresh ClassApp snapshots are sent instead of the jobs, so the handler reads
                // fixed values even if the jobs move on before the message runs.
                ArrayList<ClassApp> queuedCopy = new ArrayList<>();
                for (RemoteJob job : queued) {
                    ClassApp tmp = new ClassApp();
                    tmp.setProgress(job.getProgress());
                    tmp.setId(job.getClassFile().getId());
                    queuedCopy.add(tmp);
                }
                msg.obj = queuedCopy;
                msg.what = MSG_NOTIFY_PROGRESSBAR;
            }
            // Hands the work to mHandler, which performs the list and view changes on its own
            // looper thread.
            mHandler.sendMessage(msg);
        }
    };

    /**
     * Opens the tapped app. It needs a network connection, records a click event, and then
     * branches on the terminal type: native apps go to built-in screens matched by id or name, H5
     * apps go to the presenter, install-type apps go through openApkWithCheckUpdate, and any other
     * type is matched by fixed local id.
     */
    GroupedRecyclerViewAdapter.OnChildClickListener itemClickListener = new GroupedRecyclerViewAdapter.OnChildClickListener() {
        @Override
        public void onChildClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder, int groupPosition, int childPosition) {
            // Checked first, so no event is logged and nothing opens while offline.
            if (!appContext.isNetworkConnected()) {
                UIhelper.showConnectError(getActivity());
                return;
            }
            ClassApp item = groupEntities.get(groupPosition).getChildren().get(childPosition);

            //事件统计
            if (!TextUtils.isEmpty(item.getId()) && !TextUtils.isEmpty(item.getName())) {
                // Statistics failures are caught and ignored so they never stop the app from
                // opening.
                try {
                    HashMap<String, String> props = new HashMap<>();
                    props.put("schoolName", appContext.getSettingManager().getString("key_school_name"));
                    props.put("app_name", item.getName());
                    FlowerCollector.onEvent(appContext, "event_app_click_mta", props);
                } catch (Exception e) {
                }
            }

            // Native apps are matched first by fixed ids, then by display name; a name that
            // matches none of the branches does nothing.
            if (APP_TERMINAL_TYPE_NATIVE.equals(item.getAppTerminalType())) {
                String appId = item.getId();
                // Ids longer than 32 characters are cut to their first 32 before being compared
                // with the fixed ids below.
                if (StringUtils.isNotBlank(appId) && appId.length() > 32) {
                    appId = appId.substring(0, 32);
                }

                // 跨域应用（云校应用）
                if (ClassApp.APP_PROPERTY_CLOUD.equals(item.getType())
                        || ClassApp.APP_PROPERTY_CLOUD_XIAN.equals(item.getType())) {
                    // Cloud-type apps use the district host and all other native apps the school
                    // host; the setting is made before any screen below is opened.
                    setHost(false);
                    // 本校应用
                } else {
                    setHost(true);
                }

                // Either of these two ids opens the calendar as a pushed fragment, week or month
                // view depending on the setting.
                if ("cc8df4a31af140fdb0168ba682faa67e".equals(appId) || "61c0ebcb685f45cd82f8d7c2bae86e50".equals(appId)) {
                    BaseFragment fragment;
                    if (setting.isWeekCalendar()) {
                        fragment = new WeekFragment();
                    } else {
                        fragment = new MonthFragment();
                    }
                    UIhelper.addFragmentToStack(getActivity(), fragment);
                    return;
                } else if (item.getName().equals("云盘")) {
                    // Overrides the host chosen above: the cloud disk always uses the district
                    // host.
                    Constants.leXueHost = AccountConfig.INSTANCE.districtHost;
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), HallActivity.class);
                    startActivity(intent);
                } else if ("56bd366e279947a8aa2288f381a55b44".equals(appId)) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), CaptureActivity.class);
                    intent.putExtra("key_page_type", 1);
                    startActivity(intent);
                } else if (item.getName().equals("课堂实录")) {
                    if (!AppContext.getInstance().getSettingManager().isHaveClass()) {
                        UIhelper.showClassListException(getActivity());
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), CloudDiskClassRecordActivity.class);
                        startActivity(intent);
                    }
                } else if (item.getName().equals("微课") || item.getName().equals("云微课")) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), CloudDiskWeikeActivity.class);
                    startActivity(intent);
                } else if (item.getName().equals("备课") || item.getName().equals("云备课")) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), CloudDiskBeikeActivity.class);
                    startActivity(intent);
                } else if ("作业".equals(item.getName())) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), HomeWorkActivity.class);
                    startActivity(intent);
                } else if ("在线选课".equals(item.getName())) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), CourseElectiveCourseListActivity.class);
                    startActivity(intent);
                } else if (item.getName().equals("错题本")) {
                    Intent intent = new Intent();
                    if (!AppContext.getInstance().getSettingManager().isHaveClass()) {
                        UIhelper.showClassListException(getActivity());
                    } else {
                        intent.setClass(getActivity(), WrongQuestionMainView.class);
                        startActivity(intent);
                    }
                } else if (item.getName().equals("课程表")) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), NewTimeTableView.class);
                    startActivity(intent);
                } else if (item.getName().equals("畅言作业")) {
                    // Teachers get the homework list activity, students a homework fragment
                    // flagged as coming from home-school.
                    if (appContext.getHost().isTeacher()) {
                        Intent intent = new Intent();
                        if (!AppContext.getInstance().getSettingManager().isHaveClass()) {
                            UIhelper.showClassListException(getActivity());
                        } else {
                            intent.setClass(appContext, TeacherHomeworkListView.class);
                            // Started from the application context, which Android requires
                            // FLAG_ACTIVITY_NEW_TASK for.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            appContext.startActivity(intent);
                        }
                    } else {
                        HomeWorkListFragment stuhomeworkfragment = new HomeWorkListFragment();
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("isFromHomeSchool", true);
                        stuhomeworkfragment.setArguments(bundle);
                        UIhelper.addFragmentToStack(mainActivity, stuhomeworkfragment);
                    }
                } else if (item.getName().equals("花名册")) {
                    if (!AppContext.getInstance().getSettingManager().isHaveClass()) {
                        UIhelper.showClassListException(getActivity());
                    } else {
                        ContactFragment contactfragment = new ContactFragment();
                        UIhelper.addFragmentToStack(mainActivity, contactfragment);
                    }
                }
            } else if (APP_TERMINAL_TYPE_H5.equals(item.getAppTerminalType())) {//这里转为H5的应用
                // H5 apps are handed to the presenter with the item rather than opened here.
                presenter.getToken(item);
            } else if (APP_TERMINAL_TYPE_APK.equals(item.getAppTerminalType())) {
                // Install-type apps go through the version check, which may download instead of
                // launching.
                openApkWithCheckUpdate(item);
            } else {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // Without an id the switch cannot match, so a failure toast is shown first.
                if (com.iflytek.eclass.utilities.StringUtils.isEmpty(item.getId())) {
                    ToastUtil.showNoticeToast(mainActivity, "应用打开失败，请联系管理员查看");
                    return;
                }
                // Fixed local ids; any other id shows the same failure toast.
                switch (item.getId()) {
                    case "xf_1000": {//作业
                        if (!AppContext.getInstance().getSettingManager().isHaveClass()) {
                            UIhelper.showClassListException(getActivity());
                        } else {
                            intent.setClass(appContext, TeacherHomeworkListView.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            appContext.startActivity(intent);
                        }
                    }
                    break;
                    case "xf_1001": {//花名册
                        if (!AppContext.getInstance().getSettingManager().isHaveClass()) {
                            UIhelper.showClassListException(getActivity());
                        } else {
                            ContactFragment contactfragment = new ContactFragment();
                            UIhelper.addFragmentToStack(mainActivity, contactfragment);
                        }
                    }
                    break;
                    // Casts the host activity to JXTMain, so this branch only works when the
                    // fragment sits inside that activity.
                    case "xf_1002": {
                        if (!AppContext.getInstance().getSettingManager().isHaveClass()) {
                            UIhelper.showClassListException(getActivity());
                        } else {
                            ((JXTMain) getActivity()).toScoreManagerView();
                        }
                    }
                    break;
                    case "xf_1003": {//在线云盘
                        // Rewrites the item itself, so later clicks on the same object take the
                        // native branch instead of this switch.
                        item.setAppTerminalType(APP_TERMINAL_TYPE_NATIVE);
                        item.setType(CLOUD_APP);
                        intent.setClass(getActivity(), IflytekOnlineDiskActivity.class);
                        startActivity(intent);
                    }
                    break;
                    case "xf_1004": {//课程表
                        intent.setClass(getActivity(), NewTimeTableView.class);
                        startActivity(intent);
                    }
                    break;
                    case "xf_1005": {//错题本
                        if (!AppContext.getInstance().getSettingManager().isHaveClass()) {
                            UIhelper.showClassListException(getActivity());
                        } else {
                            intent.setClass(getActivity(), WrongQuestionMainView.class);
                            startActivity(intent);
                        }
                    }
                    break;
                    case "xf_1012": {//课堂实录
                        if (!AppContext.getInstance().getSettingManager().isHaveClass()) {
                            UIhelper.showClassListException(getActivity());
                        } else {
                            intent.setClass(getActivity(), ClassRecordView.class);
                            startActivity(intent);

                        }
                    }
                    break;
                    // The same app-store target as the "-1" group header.
                    case "-1": {//应用超市
                        intent.setClass(getActivity(), AppStoreActivity.class);
                        startActivity(intent);
                    }
                    break;
                    case "xf_1010112": {//云备课
                        intent.setClass(getActivity(), CloudBeikeView.class);
                        startActivity(intent);
                    }
                    break;
                    case "xf_1010111": {//微课
                        intent.setClass(getActivity(), CloudWeikeView.class);
                        startActivity(intent);
                    }
                    break;
                    default: {
                        ToastUtil.showNoticeToast(mainActivity, "应用打开失败，请联系管理员查看");
                    }
                    break;
                }
            }
        }
    };


    /**
     * Rewrites a freshly loaded list in place. Entries whose name matches one of the five locally
     * defined apps are replaced by the matching thirdAppMap object, which brings its own package,
     * class, version and download address. Other APK-type entries get their package and class from
     * the startup string and their download address from downloadAddr. Entries need a non-null
     * name, and unmatched ones a non-null terminal type.
     */
    private void init(List<ClassApp> mList) {
        for (int i = 0; i < mList.size(); i++) {
            ClassApp classApp = mList.get(i);
            // Matching is by display name, so the replacement uses the local definition regardless
            // of the catalogue's id.
            if (classApp.getName().equals("成绩管理")) {
                classApp = thirdAppMap.get("xf_1002");
                mList.set(i, classApp);
            } else if (classApp.getName().equals("英语早晚听")) {
                classApp = thirdAppMap.get("xf_1006");
                mList.set(i, classApp);
            } else if (classApp.getName().equals("国际音标")) {
                classApp = thirdAppMap.get("xf_1007");
                mList.set(i, classApp);
            } else if (classApp.getName().equals("课本点读")) {
                classApp = thirdAppMap.get("xf_1008");
                mList.set(i, classApp);
            } else if (classApp.getName().equals("汉字笔顺")) {
                classApp = thirdAppMap.get("xf_1010");
                mList.set(i, classApp);
            } else if (classApp.getAppTerminalType().equals(APP_TERMINAL_TYPE_APK)) {
                // Expects "package&class": "a.b&a.b.Main" splits into package "a.b" and class
                // "a.b.Main"; strings without "&" leave both unchanged.
                if (classApp.getAppStartup() != null && classApp.getAppStartup().contains("&")) {
                    String[] startInfo = classApp.getAppStartup().split("&");
                    classApp.setCompPKG(startInfo[0]);
                    classApp.setCompCLS(startInfo[1]);
                }
                if (classApp.getDownloadAddr() != null) {
                    classApp.setDownload_url(classApp.getDownloadAddr());
                }
            }
        }
    }
    //----------------下载处理------------end
}
