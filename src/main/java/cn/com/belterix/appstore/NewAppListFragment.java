/*
 * Shows the user's apps and the system apps in two four-column grids, lets the user reorder each
 * grid by dragging after a long press, and opens an app on tap. LoadAppPresenter is handed the two
 * lists in onCreate and calls loadComplete and finishSwap back; the fragment keeps backup copies
 * of the order, which cancelSwap restores and a successful save replaces. Taps are routed by
 * terminal type and id to screens, fragments, web views, other installed packages, or an APK
 * download queued on RemoteManager. Download changes reach the observer, are turned into
 * id-and-progress snapshots and posted to MHandler, which updates each item's status and progress,
 * redraws both grids and opens a finished APK.
 */
package cn.com.belterix.appstore;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;

import cn.com.belterix.account.AccountConfig;
import cn.com.belterix.activity.ActivityIndexActivity;
import cn.com.belterix.announ.AnnouncementMainActivity;
import cn.com.belterix.appstore.bean.ClassApp;
import cn.com.belterix.calendar.MonthFragment;
import cn.com.belterix.calendar.WeekFragment;
import cn.com.belterix.chat.bean.SysType;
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
import cn.com.belterix.homework.ui.HomeWorkListFragment;
import cn.com.belterix.lechat.core.model.XmppMsgController;
import cn.com.belterix.mail.view.MailMainActivity;
import cn.com.belterix.onlinedisk.ui.activity.OnlinediskIndexActivity;
import cn.com.belterix.schoolreport.ExamResultsFragment;
import cn.com.belterix.util.LogUtils;
import cn.com.belterix.util.NetWorkUtils;
import cn.com.belterix.util.StringUtils;
import cn.com.belterix.weike.WeikeIndexActivity;
import cn.com.belterix.xiaona.BookListFragment;

import com.google.zxing.CaptureActivity;
import com.iflytek.cyhl.sz.R;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.utilities.UIUtils;
import com.ioc.view.BaseActivity;
import com.ioc.view.BaseFragment;
import com.tencent.stat.StatService;
import com.tools.FileUtils;
import com.tools.HttpUtils;
import com.utils.BitmapManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * The fragment implements by RecyclerView(GridView) simply for support swap
 * order.
 * <p/>
 * So the fragment include many logic about managing grid item and so on
 * <p/>
 * The data logic is managered by appLoader{@link AppLoader}.
 * <p/>
 * app-data-update action is triggered by method-named start in LoadAppPresenter.
 */
public class NewAppListFragment extends BaseFragment implements LoadContract.View {

    /**
     * Two minutes (1000 * 60 * 2 = 120000 ms) must pass between automatic reloads started from
     * onResume.
     */
    private static final int MIN_INTERVAL = 1000 * 60 * 2;

    /**
     * 带进度条的
     */
    public static final int MSG_NOTIFY_PROGRESSBAR = 5;
    /**
     * Message codes for MHandler: MSG_INSTALL_APK carries the APK path as a String in obj, and
     * MSG_NOTIFY_NET_ERROR carries nothing and resets every item's download state.
     */
    public static final int MSG_INSTALL_APK = 7;
    public static final int MSG_NOTIFY_NET_ERROR = 8;

    /**
     * These view fields are set by NewAppListFragment$$ViewBinder and are null again after its
     * unbind.
     */
    @Bind(R.id.myAppLay)
    View myAppLay;
    @Bind(R.id.sysAppLay)
    View sysAppLay;

    @Bind(R.id.myAppList)
    RecyclerView myAppRv;
    @Bind(R.id.sysAppList)
    RecyclerView sysAppRv;

    @Bind(R.id.more)
    View moreAction;
    @Bind(R.id.header_title)
    TextView titleText;
    @Bind(R.id.tv_back)
    TextView cancelAction;
    @Bind(R.id.header_back)
    View back;
    @Bind(R.id.header_operate)
    TextView confirmAction;
    @Bind(R.id.container)
    View container;

    @Bind(R.id.tip1)
    TextView tip1;
    @Bind(R.id.tip2)
    TextView tip2;

    /**
     * The same list objects are shared with the presenter (init) and the adapters, so they are
     * always cleared and refilled in place, never replaced.
     */
    private List<ClassApp> myAppList = new ArrayList<>();
    private List<ClassApp> sysAppList = new ArrayList<>();
    /**
     * Snapshots of the order taken after a load or a successful save; cancelSwap copies them back
     * into the live lists.
     */
    private List<ClassApp> myAppBackups = new ArrayList<>();
    private List<ClassApp> sysAppBackups = new ArrayList<>();

    /**
     * True while the user is reordering: taps do not open apps, covers are shown on the items, and
     * the confirm and cancel buttons are visible.
     */
    private boolean inEditMode;

    private AppAdapter myAppAdapter;
    private AppAdapter sysAppAdapter;

    private AppContext appContext = AppContext.getInstance();
    private SettingManager setting = appContext.getSettingManager();
    /**
     * One helper per grid, so a drag started in one grid only moves items within that grid's list.
     */
    private ItemTouchHelper sysAppItemTouchHelper, mAppItemTouchHelper;

    /**
     * Kept in a field so MHandler can hide the cancel-download dialog once that download reaches
     * 100.
     */
    private FoxConfirmDialog confirmDialog;

    private LoadAppPresenter presenter;

    @Override
    public View onCreateView(BaseLayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.new_app_list, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter gets the lists before any view exists; the adapters made in onViewCreated
        // wrap these same objects.
        presenter = new LoadAppPresenter(this);
        presenter.init(myAppList, sysAppList);

        // Registered here and removed in onDestroy, so download updates are received for the
        // fragment's whole lifetime, not only while it is visible.
        appContext.getRemoteManager().registerRemoteObserver(observer);
    }

    /**
     * The back key leaves edit mode while editing; otherwise it is handled
     * as usual.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Starts as true so the back key is consumed when it only leaves edit mode.
        boolean handled = true;

        if (keyCode == KeyEvent.KEYCODE_BACK && inEditMode) {
            // Leaving this way keeps the dragged order in the lists without posting it or
            // restoring the backups; the refresh hides the covers.
            setEditModel(false, true);
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    /**
     * A value of 0 makes the next onResume reload at once; the store button resets it to 0 for
     * that reason.
     */
    long lastRefreshTime = 0;

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only while the app view is the current view type; for example, resuming 90 s
        // after the last load gives 90000 < 120000, so nothing is reloaded.
        if (appContext.currViewType == ViewType.APP && System.currentTimeMillis() - lastRefreshTime >= MIN_INTERVAL) {
            lastRefreshTime = System.currentTimeMillis();
            presenter.start();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The "more" button exists only in cloud-school mode; elsewhere it is hidden and has no
        // listener.
        if (setting.isCloudSchool()) {
            moreAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // While editing, the button asks whether to keep the new order: the positive
                    // button posts both lists to the presenter, the negative one restores the
                    // backups.
                    if (inEditMode) {
                        FoxConfirmDialog dialog = new FoxConfirmDialog(getActivity(), "提示", "是否保存当前排序？");
                        dialog.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                presenter.postSwapAppResult(myAppList, sysAppList);
                            }
                        });
                        dialog.setOnNegativeButtonClickListener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                cancelSwap();
                            }
                        });

                        dialog.setPositiveButtonText("保存");
                        dialog.setNegativeButtonText("取消");
                        dialog.show();

                    } else if (!appContext.isNetworkConnected()) {
                        UIhelper.showConnectError(getActivity());
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), AppStoreActivity.class);
                        startActivity(intent);
                        // Clearing the timestamp makes the fragment reload when the user comes
                        // back from the store, provided the app view type is still current.
                        lastRefreshTime = 0;
                    }
                }
            });
        } else {
            moreAction.setVisibility(View.GONE);
        }

        back.setVisibility(View.GONE);
        titleText.setText(R.string.widget_apps);

        confirmAction.setText(R.string.elective_status_has_complished);
        // Posts the current order of both lists; the outcome comes back through finishSwap.
        confirmAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.postSwapAppResult(myAppList, sysAppList);
            }
        });

        cancelAction.setText(R.string.cancel);
        cancelAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelSwap();
            }
        });

        // A tap on the background discards the edits, the same as the cancel button.
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelSwap();
            }
        });

        // Hides the system section if the list is still empty when the view is made; loadComplete
        // shows or hides it again after each successful load.
        if (sysAppList.size() == 0) {
            sysAppLay.setVisibility(View.GONE);
        }

        myAppAdapter = new AppAdapter(myAppList);
        // Four columns per row in both grids.
        GridLayoutManager myAppManager = new GridLayoutManager(getContext(), 4);
        myAppRv.setLayoutManager(myAppManager);
        myAppRv.setAdapter(myAppAdapter);

        sysAppAdapter = new AppAdapter(sysAppList);
        GridLayoutManager sysAppManager = new GridLayoutManager(getContext(), 4);
        sysAppRv.setLayoutManager(sysAppManager);
        sysAppRv.setAdapter(sysAppAdapter);

        // Each listener is given its own grid so it can tell which list a tapped position belongs
        // to.
        myAppRv.addOnItemTouchListener(new OnItemClickListener(myAppRv));
        sysAppRv.addOnItemTouchListener(new OnItemClickListener(sysAppRv));

        // The drag helpers only move items when startDrag is called from onItemLongClick, because
        // Callback turns long-press dragging off.
        sysAppItemTouchHelper = new ItemTouchHelper(new Callback());
        mAppItemTouchHelper = new ItemTouchHelper(new Callback());

        sysAppItemTouchHelper.attachToRecyclerView(sysAppRv);
        mAppItemTouchHelper.attachToRecyclerView(myAppRv);
    }

    /**
     * Does nothing outside edit mode; the adapters are notified here, so setEditModel is asked not
     * to notify them again.
     */
    private void cancelSwap() {
        if (inEditMode) {
            myAppList.clear();
            myAppList.addAll(myAppBackups);
            myAppAdapter.notifyDataSetChanged();

            sysAppList.clear();
            sysAppList.addAll(sysAppBackups);
            sysAppAdapter.notifyDataSetChanged();
            setEditModel(false, false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        appContext.getRemoteManager().deregisterRemoteObserver(observer);
    }

    /**
     * Rebuilds the app lists from the local data plus the loaded result.
     * <p/>
     * A null result means loading failed, so only the local data is shown.
     */
    @Override
    public void loadComplete(List<ClassApp> result) {

        // The local entries from AppLoader always come first in the user grid, and loaded results
        // are appended after them.
        myAppList.clear();
        myAppList.addAll(AppLoader.getInstance().localData);
        sysAppList.clear();

        // On failure the system list stays empty, only the user backup is refreshed, and the
        // system section's visibility is left as it was.
        if (result == null) {
            //如果加载app列表失败
            presenter.swapApp(myAppList, sysAppList);
            myAppAdapter.notifyDataSetChanged();
            sysAppAdapter.notifyDataSetChanged();

            myAppBackups.clear();
            myAppBackups.addAll(myAppList);
        } else {
            // In cloud-school mode each result goes to the system or user list by isSysApp;
            // otherwise every result goes to the user list and the system list stays empty.
            if (setting.isCloudSchool()) {
                //如果是云校
                for (ClassApp app : result) {
                    if (app.isSysApp()) {
                        sysAppList.add(app);
                    } else {
                        myAppList.add(app);
                    }
                }
                // swapApp gets both filled lists before the adapters redraw, so whatever it
                // changes is what is shown and then backed up.
                presenter.swapApp(myAppList, sysAppList);
                myAppAdapter.notifyDataSetChanged();
                sysAppAdapter.notifyDataSetChanged();
            } else {
                myAppList.addAll(result);
                presenter.swapApp(myAppList, sysAppList);
                myAppAdapter.notifyDataSetChanged();
            }

            if (sysAppList.size() == 0) {
                sysAppLay.setVisibility(View.GONE);
            } else {
                sysAppLay.setVisibility(View.VISIBLE);
            }

            // Taken after swapApp, so a later cancel restores the arranged order rather than the
            // raw load order.
            backupList();
        }
    }

    @Override
    public void finishSwap(boolean success) {
        // A saved order becomes the new backup before edit mode ends; on failure the edits are
        // undone and the warning depends on whether any network is available.
        if (success) {
            backupList();
            setEditModel(false, true);
        } else {
            cancelSwap();
            if (NetWorkUtils.hasNet(getActivity())) {
                FoxToast.showWarning("排序失败，请稍后重试！", 0);
            } else {
                FoxToast.showWarning("请检测网络连接", 0);
            }
        }
    }

    @Override
    public void openH5App(ClassApp item, Map<String, Object> params) {
        // The URL is the app's URL formatted with the parameters the presenter supplies, and the
        // page title is the app name.
        UIhelper.goToWebView(getActivity(), HttpUtils.formatUrl(item.getUrl(), params), item.getName(), false);
    }

    /**
     * The system backup is refreshed only in cloud-school mode, the only mode in which
     * loadComplete puts results into the system list.
     */
    private void backupList() {
        if (setting.isCloudSchool()) {
            sysAppBackups.clear();
            sysAppBackups.addAll(sysAppList);
        }

        myAppBackups.clear();
        myAppBackups.addAll(myAppList);
    }

    /**
     * Apps without a download URL only get a "not yet available" toast. For an installed package,
     * a newer server version leads to the download dialog, or to the cancel dialog while status is
     * 1; otherwise the app is opened. A package that is not installed goes to
     * tryToOpenThirdPartyAPP with no prepared intent.
     */
    public void openApkWithCheckUpdate(final ClassApp app) {
        if (StringUtils.isEmpty(app.getDownload_url())) {
            FoxToast.showToast(appContext, "暂未上线，敬请期待", 0);
            return;
        }

        if (UIhelper.isAvilible(getContext(), app.getCompPKG())) {
            String localVersionName = "";
            try {
                // If the package cannot be found the local version stays "", and a null server
                // version is also compared as "".
                localVersionName = AppContext.getInstance().getPackageManager().
                        getPackageInfo(app.getCompPKG(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
            }
            String versionName = app.getAppVersion();
            if (versionName == null) {
                versionName = "";
            }
            // A positive result from compareVersion, server version against installed version,
            // takes the update path.
            if (StringUtils.compareVersion(versionName, localVersionName) > 0) {
                // Status 1 marks a download in progress: set when the download is queued and by
                // progress updates below 100, and cleared back to 0 by cancel or a network error.
                if (app.getStatus() == 1) {
                    showCancelDownloadAPKDialog(app);
                } else {
                    showDownloadAPKDialog(app);
                }
            } else {
                UIUtils.tryToOpenThirdPartyAPP(getActivity(), app);
            }
        } else {
            tryToOpenThirdPartyAPP(app, null);
        }
    }

    /**
     * Switches edit mode on or off and updates the header buttons and tips
     * to match.
     */
    private void setEditModel(boolean model, boolean refreshList) {
        inEditMode = model;

        // Callers pass false when they have already notified the adapters or, as on long press,
        // set the covers on the visible items themselves.
        if (refreshList) {
            myAppAdapter.notifyDataSetChanged();
            sysAppAdapter.notifyDataSetChanged();
        }

        if (inEditMode) {
            confirmAction.setVisibility(View.VISIBLE);
            cancelAction.setVisibility(View.VISIBLE);
            tip1.setText(R.string.editing_tip);
            tip2.setText(R.string.editing_tip);
        } else {
            confirmAction.setVisibility(View.GONE);
            cancelAction.setVisibility(View.GONE);
            tip1.setText(R.string.edit_tip);
            tip2.setText(R.string.edit_tip);
        }
    }

    /**
     * 设置应用跳转取的HOST域名
     */
    public void setHost(boolean isSchool) {
        // Writes the shared static Constants.leXueHost, which later screens read; true selects the
        // school host and false the district host.
        if (isSchool)
            Constants.leXueHost = AccountConfig.INSTANCE.schoolHost;
        else
            Constants.leXueHost = AccountConfig.INSTANCE.districtHost;
    }

    /**
     * 启动第三方APP
     */
    private void tryToOpenThirdPartyAPP(ClassApp item, Intent i) {
        // In this build variant the passed intent is replaced by an explicit one built from the
        // item's package and class; the call returns quietly if either is missing.
        if (Constants.isXunFeiVersion()) {
            if (item.getCompCLS() == null || item.getCompPKG() == null) {
                return;
            }
            // This one package also needs the user to have a class; otherwise the class-list error
            // is shown and nothing is launched.
            if (item.getCompPKG().equals("com.iflytek.scoremanager") && !AppContext.getInstance().getSettingManager().isHaveClass()) {
                UIhelper.showClassListException(getActivity());
                return;
            }

            i = new Intent();
            i.setComponent(new ComponentName(item.getCompPKG(), item.getCompCLS()));
        }
        // If no activity answers the intent, the user is offered a download, or a cancel while one
        // is already running (status 1).
        try {
            startActivity(i);
        } catch (ActivityNotFoundException e) {
            if (item.getStatus() == 1) {
                showCancelDownloadAPKDialog(item);
            } else {
                showDownloadAPKDialog(item);
            }
        }
    }

    /**
     * 显示提示下载对话框
     */
    private void showDownloadAPKDialog(final ClassApp item) {
        // The positive button marks the item as downloading and queues a download job under model
        // id 7, the same id the observer and the cancel dialog query.
        final FoxConfirmDialog foxDialog = new FoxConfirmDialog(getActivity(),
                R.string.sys_exit_title, R.string.app_not_install_tip);
        foxDialog.setCanceledOnTouchOutside(true);
        foxDialog.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                item.setStatus(1);
                ClassFileDTO classFileDTO = new ClassFileDTO();
                classFileDTO.setId(item.getId());
                classFileDTO.setSuffix("apk");
                classFileDTO.setNotityStatus(2);
                // The APK is fetched from the download URL in this variant and from the item's
                // plain URL otherwise; that is why the numbered apps in doOnItemClick overwrite
                // their URL first.
                if (Constants.isXunFeiVersion()) {
                    classFileDTO.setUrl(item.getDownload_url());
                } else {
                    classFileDTO.setUrl(item.getUrl());
                }
                classFileDTO.setSavePath(Constants.buildFilePath());
                // The file name is id plus ".apk", for example "42" becomes "42.apk" under
                // buildFilePath(); MHandler rebuilds the same path to install it.
                classFileDTO.setSaveName(classFileDTO.getId() + "." + classFileDTO.getSuffix());
                classFileDTO.setAction("download");
                classFileDTO.setModelId(7);
                appContext.getRemoteManager().remoteLoad(classFileDTO);
            }
        });
        foxDialog.setOnNegativeButtonClickListener(null);
        foxDialog.show();
    }

    /**
     * 显示取消下载对话框
     */
    private void showCancelDownloadAPKDialog(final ClassApp item) {
        // Stored in confirmDialog, replacing any earlier one, so MHandler can hide it when this
        // download finishes.
        confirmDialog = new FoxConfirmDialog(getActivity(),
                R.string.sys_exit_title, R.string.app_download_cancle);
        confirmDialog.setCanceledOnTouchOutside(true);
        confirmDialog.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Removes the first queued model-7 job whose file id matches the item; the status
                // goes back to 0 and both grids redraw even when no job matched.
                ArrayList<RemoteJob> queued = appContext.getRemoteManager().getQueuedRemotes(7);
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

                item.setStatus(0);
                myAppAdapter.notifyDataSetChanged();
                sysAppAdapter.notifyDataSetChanged();
            }
        });
        confirmDialog.setOnNegativeButtonClickListener(null);
        confirmDialog.show();
    }

    private void doOnItemClick(ClassApp item) {
        // Every route, including built-in screens, needs a network connection first.
        if (!appContext.isNetworkConnected()) {
            UIhelper.showConnectError(getActivity());
            return;
        }

        // The click is reported only for items with both an id and a name; any exception is
        // swallowed, so a reporting failure never stops the app from opening.
        if (item != null && !TextUtils.isEmpty(item.getId()) && !TextUtils.isEmpty(item.getName())) {
            try {
                //tencent mta
                Properties props = new Properties();
                //sunflower
                HashMap<String, String> map = new HashMap<String, String>(2);
                // The same school name and app name go to both analytics collectors under the same
                // event name.
                props.put("schoolName", appContext.getSettingManager().getString("key_school_name"));
                map.put("schoolName", appContext.getSettingManager().getString("key_school_name"));

                props.put("app_name", item.getName());
                map.put("app_name", item.getName());

                FlowerCollector.onEvent(appContext, "event_app_click_mta", map);
                StatService.trackCustomKVEvent(appContext, "event_app_click_mta", props);
            } catch (Exception e) {
                //ignored
            }
        }

        // Routing order: items of terminal type "android" are matched against fixed ids, "h5"
        // items go through the presenter, and only items of other types are matched by the numeric
        // ids below.
        if ("android".equals(item.getAppTerminalType())) {

            // The host is set from the item type first; branches for paired ids then overwrite it
            // through setHost.
            if (ClassApp.APP_PROPERTY_SCHOOL.equals(item.getType()))
                Constants.leXueHost = AccountConfig.INSTANCE.schoolHost;
            else
                Constants.leXueHost = AccountConfig.INSTANCE.districtHost;

            // Two ids open the same calendar, the first one with the school host; the setting
            // picks the week or the month view.
            if ("cc8df4a31af140fdb0168ba682faa67e".equals(item.getId()) || "61c0ebcb685f45cd82f8d7c2bae86e50".equals(item.getId())) {
                boolean isSchool = "cc8df4a31af140fdb0168ba682faa67e".equals(item.getId());
                setHost(isSchool);
                BaseFragment fragment;
                if (setting.isWeekCalendar()) {
                    fragment = new WeekFragment();
                } else {
                    fragment = new MonthFragment();
                }
                UIhelper.addFragmentToStack(getActivity(), fragment);
            } else if ("40c3ff9bbf8a4099a8d91c8fe5ba3787".equals(item.getId()) || "00dd286646df4307977e728fb61cbe4f".equals(item.getId())) {

                // Here the second id of the pair is the school one, and isCloud is sent as its
                // opposite.
                boolean isSchool = "00dd286646df4307977e728fb61cbe4f".equals(item.getId());
                setHost(isSchool);
                Intent intent = new Intent();
                intent.setClass(getActivity(), OnlinediskIndexActivity.class);
                intent.putExtra("isCloud", !isSchool);
                startActivity(intent);
            } else if ("76a9a5b1543b44948c49a9fccbd66a38".equals(item.getId())) {

                Intent intent = new Intent();
                intent.setClass(getActivity(), DocumentMainContainerActivity.class);
                startActivity(intent);
            } else if ("cf2a632f5a9e48088bb6419159ba1f60".equals(item.getId())) {
                // The course-selection screen reads its own host, so it is set right before
                // launch.
                Constants.xkHost = AccountConfig.INSTANCE.schoolXkHost;
                Intent intent = new Intent();
                intent.setClass(getActivity(), CourseElectiveCourseListActivity.class);
                startActivity(intent);
            } else if ("56bd366e279947a8aa2288f381a55b44".equals(item.getId())) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), CaptureActivity.class);
                intent.putExtra("key_page_type", 1);
                startActivity(intent);

            } else if ("3a388f0ed6c7456188866e4eedfe6fa8".equals(item.getId())) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), AnnouncementMainActivity.class);
                // isCloud is true for every item type except school.
                intent.putExtra("isCloud", !ClassApp.APP_PROPERTY_SCHOOL.equals(item.getType()));
                startActivity(intent);
            } else if ("79977098440f4bf4bff9d0978efb522c".equals(item.getId())) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), FleafWebView.class);
                intent.putExtra("key_url", "file:///android_asset/repair/index.html");
                startActivity(intent);
            } else if ("ca88c0a6ba1040bdb16fa71241b72beb".equals(item.getId()) || "9f24993a1401400f8302e857189b0b7d".equals(item.getId())) {
                // For mail the first id of the pair is the school one, and isDistrict is its
                // opposite.
                boolean isSchool = "ca88c0a6ba1040bdb16fa71241b72beb".equals(item.getId());
                setHost(isSchool);
                Intent intent = new Intent(getActivity(), MailMainActivity.class);
                intent.putExtra("isDistrict", !isSchool);
                startActivity(intent);
            }
        } else if ("h5".equals(item.getAppTerminalType())) {
            // An h5 item without a URL does nothing; otherwise the presenter fetches a token and
            // then calls openH5App.
            if (!TextUtils.isEmpty(item.getUrl())) {
                presenter.getToken(item);
            }
        } else if ("1009".equals(item.getId())) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), NewTimeTableView.class);
            startActivity(intent);
        } else if ("1002".equals(item.getId())) {
            BookListFragment fragment = new BookListFragment();
            UIhelper.addFragmentToStack(getActivity(), fragment);
        } else if ("1022".equals(item.getId())) {
            ExamResultsFragment f = new ExamResultsFragment();
            f.setTarget(this);
            UIhelper.toAddFragmentToStack((BaseActivity) getActivity(), f);
        } else if ("1021".equals(item.getId())) {
            Intent intent = new Intent(getActivity(), GrowthRecordActivity.class);
            startActivity(intent);
        } else if ("1023".equals(item.getId())) {
            // The item's URL is overwritten with the APK location so that, if the package cannot
            // be started, the download dialog has a source to fetch from.
            String url = "https://apps.example/ejx/ZaoWanTing.apk";
            item.setUrl(url);
            Intent i = new Intent();
            i.setComponent(new ComponentName("com.iflytek.zaowanting", "com.iflytek.zaowanting.views.SplashActivity"));
            i.putExtra("baseurl", "http://api.example/api?&appkey=YOUR_APP_KEY&loacal=zh_CN&version=1.0&format=json&fromApp=1&ct=1&cver=55");
            i.putExtra("token", "YOUR_TOKEN");
            Bundle b = new Bundle();
            // The uid goes in a Bundle merged into the intent's extras, next to the base URL and
            // token strings.
            b.putString("uid", appContext.getHost().getUid());
            i.putExtras(b);
            tryToOpenThirdPartyAPP(item, i);
        } else if ("1024".equals(item.getId())) {//学汉字
            String url = "https://apps.example/ejx/ChineseStroke.apk";
            item.setUrl(url);
            Intent i = new Intent();
            i.setComponent(new ComponentName("com.iflytek.ChineseStroke", "com.iflytek.ChineseStroke.MainActivity"));
            i.putExtra("baseurl", "http://api.example/api?&appkey=YOUR_APP_KEY&loacal=zh_CN&version=1.0&format=json&fromApp=1&ct=1&cver=55");
            i.putExtra("token", "YOUR_TOKEN");
            Bundle b = new Bundle();
            b.putString("uid", appContext.getHost().getUid());
            // The list is sent even when empty, that is, when the host has no class id.
            ArrayList<String> classIds = new ArrayList<String>();
            String classId = appContext.getHost().getClassId();
            if (!TextUtils.isEmpty(classId)) {
                classIds.add(classId);
            }
            b.putStringArrayList("classIds", classIds);
            i.putExtras(b);
            tryToOpenThirdPartyAPP(item, i);
        } else if ("1025".equals(item.getId())) {
            String url = "https://downloads.example/jxt/composition.apk";
            item.setUrl(url);
            Intent i = new Intent();
            i.setComponent(new ComponentName("com.iflytek.composition", "com.iflytek.composition.views.HomepageView"));
            i.putExtra("baseurl", "http://api.example/api?&appkey=YOUR_APP_KEY&loacal=zh_CN&version=1.0&format=json&fromApp=1&ct=1&cver=55");
            i.putExtra("token", "YOUR_TOKEN");
            Bundle b = new Bundle();
            b.putString("uid", appContext.getHost().getUid());
            i.putExtras(b);
            tryToOpenThirdPartyAPP(item, i);
        } else if ("1030".equals(item.getId())) {
            // If the package is installed its custom scheme is opened; otherwise a web page for
            // that package is opened with ACTION_VIEW.
            PackageInfo packageInfo = null;
            try {
                packageInfo = getActivity().getPackageManager()
                        .getPackageInfo("com.JoyReading.shutuschool", 0);
            } catch (PackageManager.NameNotFoundException e) {
                packageInfo = null;
            }
            if (packageInfo != null) {
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse("wxReader://"));
                startActivity(intent);
            } else {
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse("http://a.app.qq.com/o/simple.jsp?pkgname=com.JoyReading.shutuschool"));
                startActivity(intent);
            }
        } else if ("10012".equals(item.getId())) {
            Intent intent = new Intent(getActivity(), WeikeIndexActivity.class);
            intent.putExtra("key_view_type", ViewType.TWEET_WEIKE);
            startActivity(intent);
            // After the screen is started, the controller resets its state for SysType.NEW_MICRO.
            XmppMsgController.Factory.create(1).reset(SysType.NEW_MICRO);
        } else if ("1026".equals(item.getId())) {
            Intent intent = new Intent(getActivity(), ActivityIndexActivity.class);
            startActivity(intent);
        } else if ("1004".equals(item.getId())) {
            Intent intent = new Intent(getActivity(), RssListView.class);
            startActivity(intent);
        } else if ("1007".equals(item.getId())) {
            Intent intent = new Intent(getActivity(), ChannelActivity.class);
            intent.putExtra("channel_type", "teacher");
            startActivity(intent);
        } else if ("1008".equals(item.getId())) {
            Intent intent = new Intent(getActivity(), ChannelActivity.class);
            intent.putExtra("channel_type", "parent");
            startActivity(intent);
        } else if ("1015".equals(item.getId())) {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse("mlopen://"));
            // NEW_TASK starts the target in its own task; if nothing handles the scheme, a toast
            // asks the user to install the app.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                FoxToast.showToast(appContext, R.string.please_install_chaoxing,
                        0);
            }
        } else if ("-1".equals(item.getId())) {
            // "-1" is an entry that opens the app store itself.
            Intent intent = new Intent();
            intent.setClass(getActivity(), AppStoreActivity.class);
            startActivity(intent);
        } else if ("1027".equals(item.getId())) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), ParentCourseActivity.class);
            startActivity(intent);
        } else if ("1000".equals(item.getId())) {
            UIhelper.addFragmentToStack(getActivity(), new HomeWorkListFragment());
        } else if ("10013".equals(item.getId())) {
            UIhelper.addFragmentToStack(getActivity(), new CourseListFragment());
        } else if ("1031".equals(item.getId())) {
            Intent intent = new Intent(getActivity(), LearningActivity.class);
            startActivity(intent);
        } else if (!TextUtils.isEmpty(item.getUrl())) {
            UIhelper.goToWebView(getActivity(), item.getUrl(), item.getName(), false);
        }
    }

    /**
     * Handler's no-argument constructor binds to the Looper of the thread that builds the
     * fragment, so messages are handled there.
     */
    private Handler mHandler = new MHandler(this);

    /**
     * Static and holding only a WeakReference, so messages still queued do not keep the fragment
     * alive; once it is collected, messages are dropped.
     */
    private static class MHandler extends Handler {
        WeakReference<NewAppListFragment> ref;

        public MHandler(NewAppListFragment fragment) {
            ref = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            NewAppListFragment activity = ref.get();
            if (activity != null) {
                switch (msg.what) {
                    case MSG_NOTIFY_PROGRESSBAR://update progressbar of download
                        // obj is the list of id-and-progress snapshots built by the observer.
                        ArrayList<ClassApp> queuedCopy = (ArrayList<ClassApp>) msg.obj;

                        for (ClassApp job : queuedCopy) {

                            // The merged list holds the same item objects as both grids, so status
                            // and progress written here change the real lists.
                            List<ClassApp> temp = new ArrayList<>();
                            temp.addAll(activity.myAppList);
                            temp.addAll(activity.sysAppList);
                            for (ClassApp item : temp) {
                                if (!TextUtils.isEmpty(item.getId())
                                        && item.getId().equals(job.getId())) {
                                    int progress = job.getProgress();
                                    // At 100 the cancel dialog is hidden, installation of
                                    // buildFilePath() plus id plus ".apk" is scheduled 500 ms
                                    // later, and the status becomes 2; for example progress 40
                                    // sets status 1 and the bar shows 40 of 100.
                                    if (progress == 100) {
                                        if (activity.confirmDialog != null
                                                && activity.confirmDialog
                                                .isShowing()) {
                                            activity.confirmDialog.hide();
                                        }
                                        Message ss = obtainMessage();
                                        String apkPath = Constants.buildFilePath() + job.getId() + ".apk";
                                        ss.obj = apkPath;
                                        ss.what = MSG_INSTALL_APK;

                                        sendMessageDelayed(ss, 500);
                                        item.setStatus(2);
                                    } else {
                                        item.setStatus(1);
                                    }
                                    item.setProgress(progress);
                                }
                            }
                        }
                        activity.myAppAdapter.notifyDataSetChanged();
                        activity.sysAppAdapter.notifyDataSetChanged();
                        break;
                    case MSG_INSTALL_APK:
                        String apkPath = (String) msg.obj;
                        FileUtils.openLocalFile(apkPath, null, activity.getActivity());
                        break;

                    case MSG_NOTIFY_NET_ERROR:
                        // Every item in both lists, not only the one downloading, goes back to
                        // status 0 and progress 0.
                        for (ClassApp item : activity.myAppList) {
                            item.setStatus(0);
                            item.setProgress(0);
                        }

                        for (ClassApp item : activity.sysAppList) {
                            item.setStatus(0);
                            item.setProgress(0);
                        }
                        activity.sysAppAdapter.notifyDataSetChanged();
                        activity.myAppAdapter.notifyDataSetChanged();
                        FoxToast.showWarning(activity.getActivity(), R.string.ex_network_status_error,
                                0);

                        break;
                }
            }
        }
    }

    /**
     * Allows dragging in all four directions and no swiping, since the swipe flags are 0.
     */
    private class Callback extends ItemTouchHelper.Callback {

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            return makeMovementFlags(
                    ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView,
                              RecyclerView.ViewHolder viewHolder,
                              RecyclerView.ViewHolder target) {
            // Moves the item one adjacent swap at a time; for example from 1 to 4 it swaps 1-2,
            // 2-3 and 3-4, so the item ends at 4 and the three items after it move up one place.
            int fromPosition = viewHolder.getAdapterPosition();
            int toPosition = target.getAdapterPosition();

            LogUtils.d("onMove from " + fromPosition + " to " + toPosition);
            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; i++) {
                    // The grid is told apart by identity, so the swaps always go to the list of
                    // the grid being dragged.
                    if (recyclerView == myAppRv) {
                        Collections.swap(myAppList, i, i + 1);

                    } else {
                        Collections.swap(sysAppList, i, i + 1);
                    }
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    if (recyclerView == myAppRv) {
                        Collections.swap(myAppList, i, i - 1);
                    } else {
                        Collections.swap(sysAppList, i, i - 1);
                    }
                }
            }
            if (recyclerView == myAppRv) {
                myAppAdapter.notifyItemMoved(fromPosition, toPosition);
            } else {
                sysAppAdapter.notifyItemMoved(fromPosition, toPosition);
            }

            // Every move is accepted, so an item can be dropped at any position in its own grid.
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

        }

        @Override
        public boolean isLongPressDragEnabled() {
            // Dragging only starts through startDrag in onItemLongClick, after edit mode has been
            // turned on.
            return false;
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            super.onSelectedChanged(viewHolder, actionState);
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
        }
    }

    /**
     * Handles clicks on grid items, long clicks that enter edit mode and
     * start dragging, and clicks on empty space.
     */
    private class OnItemClickListener extends OnRecyclerItemClickListener {

        public OnItemClickListener(RecyclerView recyclerView) {
            super(recyclerView);
        }

        @Override
        public void onItemClick(RecyclerView.ViewHolder vh) {
            // Taps are ignored while editing; the adapter position is looked up in the list of the
            // tapped grid.
            if (!inEditMode) {
                ClassApp item;

                //check if the data belong to systemApp or userApp
                if (recyclerView == sysAppRv) {
                    item = sysAppList.get(vh.getAdapterPosition());
                } else {
                    item = myAppList.get(vh.getAdapterPosition());
                }

                // In this variant UIUtils.openApp decides how to open the item and calls back
                // here: h5 apps fetch a token, others go through the version check.
                if (Constants.isXunFeiVersion()) {
                    UIUtils.openApp(item, getActivity(), new AppClickListener() {
                        @Override
                        public boolean onClick(ClassApp app) {
                            if ("h5".equals(app.getAppTerminalType())) {
                                presenter.getToken(app);
                            } else {
                                openApkWithCheckUpdate(app);
                            }
                            return true;
                        }
                    });
                } else {
                    doOnItemClick(item);
                }
            }
        }

        @Override
        public void onEmptyClick() {
            // A tap on empty grid space discards the edits.
            cancelSwap();
        }

        @Override
        public void onItemLongClick(RecyclerView.ViewHolder vh) {

            // Only the first long press switches edit mode on; the covers of items already on
            // screen are shown directly, and items bound later get them from onBindViewHolder.
            if (!inEditMode) {
                setEditModel(true, false);

                int childCount = sysAppRv.getChildCount();

                for (int i = 0; i < childCount; i++) {
                    View view = sysAppRv.getChildAt(i);
                    ImageView cover = (ImageView) view.findViewById(R.id.cover);
                    if (cover != null) {
                        cover.setVisibility(View.VISIBLE);
                    }
                }

                childCount = myAppRv.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View view = myAppRv.getChildAt(i);
                    ImageView cover = (ImageView) view.findViewById(R.id.cover);
                    if (cover != null) {
                        cover.setVisibility(View.VISIBLE);
                    }
                }
            }

            // A drag starts on every long press, using the helper of the grid that was pressed.
            if (recyclerView == sysAppRv) {
                sysAppItemTouchHelper.startDrag(vh);
            } else {
                mAppItemTouchHelper.startDrag(vh);
            }
            // A 70 ms vibration confirms the long press.
            Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(70);
        }
    }

    private RemotoObserver observer = new RemotoObserver() {

        @Override
        public void onRemoteStatusChanged(RemoteManager manager, OperatingStatus type) {
            // Only download jobs queued under model id 7 are considered; with none queued the
            // change is ignored.
            ArrayList<RemoteJob> queued = manager.getQueuedRemotes(7);
            if (queued.size() == 0) {
                return;
            }

            Message message = mHandler.obtainMessage();

            if (OperatingStatus.ERRED == type) {
                // The jobs are deleted while iterating over a separate copy, so the loop does not
                // depend on what deleteRemote does to the queue.
                List<RemoteJob> queuedCopy = new ArrayList<RemoteJob>();
                for (RemoteJob job : queued) {
                    queuedCopy.add(job);
                }

                for (RemoteJob job : queuedCopy) {
                    manager.deleteRemote(job);
                }

                message.what = MSG_NOTIFY_NET_ERROR;
            } else {
                ArrayList<ClassApp> queuedCopy = new ArrayList<>();
                for (RemoteJob job : queued) {
                    // Each snapshot carries only the file id and the progress, which is all
                    // MHandler matches on and reads.
                    ClassApp tmp = new ClassApp();
                    tmp.setProgress(job.getProgress());
                    tmp.setId(job.getClassFile().getId());
                    queuedCopy.add(tmp);
                }

                message.obj = queuedCopy;
                message.what = MSG_NOTIFY_PROGRESSBAR;
            }

            // Item and adapter changes are made in MHandler on its Looper, not in this callback.
            mHandler.sendMessage(message);
        }


    };

    /**
     * True when an item's name or id is in a fixed set; onBindViewHolder uses it only to hide the
     * type badge when Constants.isXFNormal() is true.
     */
    private boolean needDismissApp(ClassApp appItem) {
        return "花名册".equals(appItem.getName()) || "xf_1001".equals(appItem.getId())
                || "成绩管理".equals(appItem.getName()) || "xf_1002".equals(appItem.getId())
                || "课程表".equals(appItem.getName()) || "xf_1004".equals(appItem.getId())
                || "课堂实录".equals(appItem.getName()) || "xf_1012".equals(appItem.getId())
                || "优秀作文选".equals(appItem.getName()) || "1025".equals(appItem.getId())
                || "畅言作业".equals(appItem.getName()) || "xf_1000".equals(appItem.getId())
                || "汉字笔顺".equals(appItem.getName()) || "xf_1010".equals(appItem.getId())
                || "微课".equals(appItem.getName()) || "云微课".equals(appItem.getName()) || "xf_1010111".equals(appItem.getId())
                || "备课".equals(appItem.getName()) || "云备课".equals(appItem.getName()) || "xf_1010112".equals(appItem.getId())
                || "国际音标".equals(appItem.getName()) || "xf_1007".equals(appItem.getId())
                || "英语早晚听".equals(appItem.getName()) || "xf_1006".equals(appItem.getId())
                || "错题本".equals(appItem.getName()) || "xf_1005".equals(appItem.getId())
                || "云盘".equals(appItem.getName()) || "xf_1003".equals(appItem.getId())
                || "课本点读".equals(appItem.getName()) || "xf_1008".equals(appItem.getId())
                || "作业平台".equals(appItem.getName());
    }

    /**
     * RecyclerView专用的ViewHolder
     */
    private static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivIcon;
        private TextView tvName;
        private ImageView ivNew;
        private ProgressBar progressbar;
        private ImageView iv_type;
        /**
         * cover is shown over every item in edit mode; deleteIcon gets a listener that does
         * nothing.
         */
        private View deleteIcon, cover;

        private ViewHolder(View itemView) {
            super(itemView);
            ivIcon = (ImageView) itemView.findViewById(R.id.item_application_app_icon);
            tvName = (TextView) itemView.findViewById(R.id.item_application_app_name);
            ivNew = (ImageView) itemView.findViewById(R.id.item_application_course_new);
            progressbar = (ProgressBar) itemView.findViewById(R.id.progressbar);
            iv_type = (ImageView) itemView.findViewById(R.id.item_application_app_type);

            deleteIcon = itemView.findViewById(R.id.deleteAction);
            cover = itemView.findViewById(R.id.cover);
        }
    }

    private class AppAdapter extends RecyclerView.Adapter<ViewHolder> {

        /**
         * The list is held by reference, so changes the fragment makes to its list show up after a
         * notify call.
         */
        private List<ClassApp> data;
        private BitmapManager bitmapManager;

        public void setList(List<ClassApp> data) {
            this.data = data;
            notifyDataSetChanged();
        }

        private AppAdapter(List<ClassApp> data) {
            this.data = data;
            bitmapManager = AppContext.getInstance().getBitmapManager();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(getContext()).inflate(R.layout.app_grid_item, parent, false);
            return new ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            Context mContext = getContext();
            ClassApp appItem = data.get(position);
            // The new-message badge follows the item's flag on each bind.
            if (appItem.getIsExistNewMessage()) {
                holder.ivNew.setVisibility(View.VISIBLE);
            } else {
                holder.ivNew.setVisibility(View.GONE);
            }

            holder.deleteIcon.setOnClickListener(deleteActionListener);

            if (inEditMode) {
                holder.cover.setVisibility(View.VISIBLE);
            } else {
                holder.cover.setVisibility(View.GONE);
            }

            // An empty type hides the badge, and so does the school type; the other known types
            // each get their own small drawable.
            if (StringUtils.isEmpty(appItem.getType())) {
                holder.iv_type.setVisibility(View.GONE);
            } else {
                if (Constants.isXFNormal() && needDismissApp(appItem)) {
                    holder.iv_type.setVisibility(View.GONE);
                } else {
                    holder.iv_type.setVisibility(View.VISIBLE);

                    if (appItem.getType().equals(ClassApp.APP_PROPERTY_PROVINCE)) {
                        holder.iv_type.setBackgroundDrawable(mContext.getResources().getDrawable(
                                R.drawable.ic_app_type_small_province));
                    } else if (appItem.getType().equals(ClassApp.APP_PROPERTY_TOWN)) {
                        holder.iv_type.setBackgroundDrawable(mContext.getResources().getDrawable(
                                R.drawable.ic_app_type_small_town));
                    } else if (appItem.getType().equals(ClassApp.APP_PROPERTY_CLOUD)) {
                        holder.iv_type.setBackgroundDrawable(mContext.getResources().getDrawable(
                                R.drawable.ic_app_type_small_cloud));
                    } else if (appItem.getType().equals(ClassApp.APP_PROPERTY_SCHOOL)) {
                        holder.iv_type.setVisibility(View.GONE);
                    } else if (appItem.getType().equals(ClassApp.APP_PROPERTY_WEB)) {
                        holder.iv_type.setBackgroundDrawable(mContext.getResources().getDrawable(
                                R.drawable.ic_app_type_small_web));
                    } else if (appItem.getType().equals(ClassApp.APP_PROPERTY_GROUP)) {
                        holder.iv_type.setBackgroundDrawable(mContext.getResources().getDrawable(
                                R.drawable.ic_app_type_small_group));
                    }
                }
            }

            // Any pending load for this reused ImageView is cancelled first, so an earlier item's
            // icon cannot land on it.
            bitmapManager.cancelDisplayTask(holder.ivIcon);
            holder.ivIcon.setVisibility(View.VISIBLE);

            if (appItem.getResId() > 0) {
                bitmapManager.displayAppLocalIcon(holder.ivIcon, "drawable://" + appItem.getResId());
            } else {
                if (!TextUtils.isEmpty(appItem.getIcon())) {
                    bitmapManager.displayAppIcon(holder.ivIcon, appItem.getIcon());
                } else {
                    holder.ivIcon.setVisibility(View.GONE);
                }
            }

            if (!TextUtils.isEmpty(appItem.getName())) {
                holder.tvName.setVisibility(View.VISIBLE);
                holder.tvName.setText(appItem.getName());
            } else {
                holder.tvName.setVisibility(View.GONE);
            }

            // The bar is shown only for status 1, out of a fixed maximum of 100; any other status
            // hides it but keeps its space.
            if (appItem.getStatus() == 0) {
                holder.progressbar.setVisibility(View.INVISIBLE);
            } else if (appItem.getStatus() == 1) {
                holder.progressbar.setVisibility(View.VISIBLE);
                holder.progressbar.setMax(100);
                holder.progressbar.setProgress(appItem.getProgress());
            } else {
                holder.progressbar.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        private View.OnClickListener deleteActionListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        };

    }
}
