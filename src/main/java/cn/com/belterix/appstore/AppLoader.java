/*
 * Lazily built singleton that supplies the app store's data: a hard-coded local app list, or, when
 * Constants.isXunFeiVersion() is true, a map of preset installable apps used to rewrite server
 * entries. The constructor also loads a per-host disk cache into webCache. LoadAppTask fetches the
 * app list in the background, stores auth settings, refreshes or deletes the cache, rewrites
 * entries through stepData and parses the nested order data; GetAppInfoTask fetches details for
 * one app. getTicket and getUUID gather an optional parameter before asking a weakly held H5View
 * to open an H5 app, falling back to no parameters when nothing can be obtained.
 */
package cn.com.belterix.appstore;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import cn.com.belterix.account.AccountConfig;
import cn.com.belterix.appstore.api.AppApiImpl;
import cn.com.belterix.appstore.bean.AppInfo;
import cn.com.belterix.appstore.bean.AppOrder;
import cn.com.belterix.appstore.bean.ClassApp;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.entity.H5AppResult;
import cn.com.belterix.clover.enums.CustomVersion;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.course.api.CourseApi;
import cn.com.belterix.course.api.CourseApiImpl;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.LogUtils;
import cn.com.belterix.util.MapUtils;
import cn.com.belterix.util.StringUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.cyhl.sz.R;
import com.iflytek.eclass.common.UrlConfig;
import com.iflytek.eclass.http.RequestParams;
import com.iflytek.eclass.http.TextHttpResponseHandler;
import com.iflytek.eclass.mvc.EClassApplication;
import com.utils.Exceptions;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AppLoader {

    /**
     * Terminal-type value that marks an entry as an installable package; set on every preset and
     * checked in stepData to decide whether startup and download fields are parsed.
     */
    private static final String APP_TERMINAL_TYPE_APK = "install";
    /**
     * Reset by clearInstance so the next getInstance builds a new loader, which rereads the host
     * id used in the cache name.
     */
    private static AppLoader INSTANCE;

    private AppContext appContext = AppContext.getInstance();
    /**
     * Filled only by init, so it stays empty on the preset-map path; entries appear in the order
     * init adds them.
     */
    public List<ClassApp> localData = new ArrayList<ClassApp>();
    /**
     * Replaced in the constructor by whatever the cache read returns, and set to null by
     * deleteCache, so readers must handle null.
     */
    public List<ClassApp> webCache = new ArrayList<ClassApp>(1);
    /**
     * Keyed by orderId and filled by createApp; a repeated orderId replaces the earlier entry.
     */
    public Map<String, ClassApp> localAppMap = new HashMap<String, ClassApp>();
    private String appCacheName;
    /**
     * Stays null on the init path, which makes stepData return without changes.
     */
    private ArrayMap<String, ClassApp> thirdAppMap;

    public static void clearInstance() {
        INSTANCE = null;
    }

    /**
     * Builds exactly one of the two app sources, then reads the cache in both cases.
     */
    private AppLoader() {
        if (!Constants.isXunFeiVersion()) {
            init();
        } else {
            // Keys are the localized app names from resources, and stepData looks entries up by
            // the server-supplied name, so the two have to match.
            thirdAppMap = new ArrayMap<String, ClassApp>(5);
            {
                //成绩管理1.3.2
                ClassApp scoremanager = new ClassApp();
                scoremanager.setResId(R.drawable.app_scoremanager);
                scoremanager.setRequested_param("buid,brole,bclassIds,bclassNames");
                scoremanager.setName(appContext.getString(R.string.app_score));
                scoremanager.setAppVersion("1.3.2");
                scoremanager.setCompCLS("com.iflytek.scoremanager.views.LoadingView");
                scoremanager.setCompPKG("com.iflytek.scoremanager");
                // The timestamp query is appended once at construction, so each preset's download
                // URL stays the same until the instance is cleared.
                scoremanager.setDownload_url("https://apps.example/iflytek/ScoreManager.apk?t=" + System.currentTimeMillis());
                scoremanager.setAppTerminalType(APP_TERMINAL_TYPE_APK);
                thirdAppMap.put(scoremanager.getName(), scoremanager);

                //早晚听1.0.8
                ClassApp zaowanting = new ClassApp();
                zaowanting.setResId(R.drawable.app_listening);
                zaowanting.setRequested_param("buid");
                zaowanting.setName(appContext.getString(R.string.app_zaowanting));
                zaowanting.setAppVersion("1.0.8");
                zaowanting.setCompCLS("com.iflytek.zaowanting.views.SplashActivity");
                zaowanting.setCompPKG("com.iflytek.zaowanting");
                zaowanting.setDownload_url("https://apps.example/iflytek/ZaoWanTing.apk?t=" + System.currentTimeMillis());
                zaowanting.setAppTerminalType(APP_TERMINAL_TYPE_APK);
                thirdAppMap.put(zaowanting.getName(), zaowanting);

                //国际音标1.0.5
                ClassApp ipa = new ClassApp();
                ipa.setResId(R.drawable.app_ipa);
                ipa.setName(appContext.getString(R.string.app_ipa));
                ipa.setAppVersion("1.0.5");
                ipa.setCompCLS("com.iflytek.ipa.views.MainActivity");
                ipa.setCompPKG("com.iflytek.ipa");
                ipa.setDownload_url("https://apps.example/iflytek/IPA.apk?t=" + System.currentTimeMillis());
                ipa.setAppTerminalType(APP_TERMINAL_TYPE_APK);
                thirdAppMap.put(ipa.getName(), ipa);

                //课本点读1.1.7
                ClassApp bookclick = new ClassApp();
                bookclick.setResId(R.drawable.app_eclickbook);
                bookclick.setRequested_param("buid,bclassIds,bbaseurl,btoken,bhomeworkBaseUrl,bmobile");
                bookclick.setName(appContext.getString(R.string.app_bookclick));
                bookclick.setAppVersion("1.1.7");
                bookclick.setCompCLS("com.iflytek.eclickbook.ui.activities.BookShelfActivity");
                bookclick.setCompPKG("com.iflytek.eclickbook");
                bookclick.setDownload_url("https://apps.example/iflytek/EClickBook.apk?t=" + System.currentTimeMillis());
                bookclick.setAppTerminalType(APP_TERMINAL_TYPE_APK);
                thirdAppMap.put(bookclick.getName(), bookclick);

                //汉字笔顺1.0.6
                ClassApp chinesestoke = new ClassApp();
                chinesestoke.setResId(R.drawable.app_chinese);
                chinesestoke.setRequested_param("buid,bclassIds");
                chinesestoke.setName(appContext.getString(R.string.app_chinesestoke));
                chinesestoke.setAppVersion("1.0.6");
                chinesestoke.setCompCLS("com.iflytek.ChineseStroke.MainActivity");
                chinesestoke.setCompPKG("com.iflytek.ChineseStroke");
                chinesestoke.setDownload_url("https://apps.example/iflytek/ChineseStroke.apk?t=" + System.currentTimeMillis());
                chinesestoke.setAppTerminalType(APP_TERMINAL_TYPE_APK);
                thirdAppMap.put(chinesestoke.getName(), chinesestoke);
            }
        }

        // One cache file per host; for host id 42 the name is "app_cache42".
        appCacheName = "app_cache" + AppContext.getInstance().getHost().getId();
        webCache = (List<ClassApp>) appContext.getCacheUtils().readObject(
                appCacheName);
    }

    /**
     * Each local entry is added only if appContext.getApps() lacks its key, plus role or
     * school-type conditions; for example a parent whose apps include "weike" gets the classroom
     * entry but neither the course nor the micro-lesson entry.
     */
    private void init() {
        if (appContext.getHost().isParent()) {
            localData.add(createApp(appContext.getString(R.string.pa_classroom),
                    "1031", "xueqing", R.drawable.ic_xueqing));
        }
        // The course entry needs both "ceyan" and "weike" to be absent.
        if (!appContext.getApps().contains("ceyan") && !appContext.getApps().contains("weike"))
            localData.add(createApp(appContext.getString(R.string.header_course_student),
                    "1027", "kecheng", R.drawable.ic_course));
        if (!appContext.getApps().contains("zuoye") && appContext.getHost().isParent())
            localData.add(createApp(appContext.getString(R.string.appliction_homework),
                    "1000", "zuoye", R.drawable.ic_homework));
        if (!appContext.getApps().contains("weike"))
            localData.add(createApp(appContext.getString(R.string.view_weike_title),
                    "10012", "weikepindao", R.drawable.ic_weik));

        if (!appContext.getApps().contains("huodong"))
            localData.add(createApp(appContext.getString(R.string.view_action_title),
                    "1026", "huodong", R.drawable.ic_activity));

        if (Constants.SCHOOL_TYPE.equals(CustomVersion.HUAYANGSHIYAN)) {
            localData.add(createApp(appContext.getString(R.string.chaoxing),
                    "1015", "wodetushu", R.drawable.ic_chaoxing));
        }
        if (!appContext.getApps().contains("chengjidan"))
            localData.add(createApp(appContext.getString(R.string.school_Report),
                    "1022", "chengjidan", R.drawable.ic_school_report));

        if (!appContext.getApps().contains("kebiao"))
            localData.add(createApp(appContext.getString(R.string.time_table),
                    "1009", "kechengbiao", R.drawable.ic_table));

        if (!appContext.getHost().isTeacher())
            localData.add(createApp(appContext.getString(R.string.Growth_record),
                    "1021", "chengzhangjilu", R.drawable.ic_growth_record));
        if (!appContext.getApps().contains("xiaoyuanzixun"))
            localData.add(createApp(appContext.getString(R.string.application_rss),
                    "1004", "xiaoyuanzixun", R.drawable.ic_rss));

        // The teacher channel is withheld from parent and student roles and from the MMJY school
        // type.
        if (!appContext.getApps().contains("jiaoshipindao")
                && !"parent".equals(appContext.getHostRole())
                && !"student".equals(appContext.getHostRole())
                && Constants.SCHOOL_TYPE != CustomVersion.MMJY) {
            localData.add(createApp(appContext.getString(R.string.channel_teacher_title),
                    "1007", "jiaoshipindao", R.drawable.ic_teacher_channel));
        }

        if (!appContext.getApps().contains("jiazhangpindao")
                && !"student".equals(appContext.getHostRole())
                && Constants.SCHOOL_TYPE != CustomVersion.MMJY) {
            localData.add(createApp(appContext.getString(R.string.channel_parent_title),
                    "1008", "jiazhangpindao", R.drawable.ic_parent_channel));
        }


        if (!appContext.getApps().contains("zaowanting")
                && Constants.SCHOOL_TYPE != CustomVersion.SCSJYZX
                && Constants.SCHOOL_TYPE != CustomVersion.CDQZ) {
            localData.add(createApp(appContext.getString(R.string.iflytek_zao_wan_ting),
                    "1023", "zaowanting", R.drawable.ic_iflytek_zao_wan_ting));
        }

        if (!appContext.getApps().contains("chineseStroke")
                && Constants.SCHOOL_TYPE != CustomVersion.SCSJYZX
                && Constants.SCHOOL_TYPE != CustomVersion.CDQZ) {
            localData.add(createApp(appContext.getString(R.string.iflytek_chiness_stroke),
                    "1024", "bishun", R.drawable.ic_iflytek_chiness_stroke));
        }

        if (!appContext.getApps().contains("zuowenxuan")
                && Constants.SCHOOL_TYPE != CustomVersion.SCSJYZX
                && Constants.SCHOOL_TYPE != CustomVersion.CDQZ) {
            localData.add(createApp(appContext.getString(R.string.iflytek_composition),
                    "1025", "zuowenxuan", R.drawable.ic_iflytek_composition));
        }
        // This entry's name is a fixed literal rather than a string resource.
        if (Constants.SCHOOL_TYPE == CustomVersion.HUAYANGSHIYAN){
            localData.add(createApp("九月微图",
                    "1030", "9yueweitu", R.drawable.icon_wenxuan));
        }

    }

    /**
     * Double-checked creation so concurrent first calls build a single loader.
     */
    public static AppLoader getInstance() {

        if (INSTANCE == null) {
            synchronized (AppLoader.class) {
                if (INSTANCE == null) {
                    INSTANCE = new AppLoader();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Updates memory and disk together, and keeps the caller's list as webCache.
     */
    public void saveCache(ArrayList<ClassApp> cache) {
        webCache = cache;
        appContext.getCacheUtils().saveObject(cache, appCacheName);
    }

    /**
     * Clears both copies; webCache becomes null rather than empty.
     */
    public void deleteCache() {
        webCache = null;
        appContext.getCacheUtils().deleteCache(appCacheName);
    }

    /**
     * Returns a new task each call, so each load runs on its own instance.
     */
    public BaseTask getTask() {
        return new LoadAppTask();
    }

    public BaseTask<String, AppInfo> getAppInfoTask() {
        return new GetAppInfoTask();
    }


    //按应用名字替换为本地预置的第三方应用，其余安装类应用解析启动信息和下载地址
    void stepData(List<ClassApp> mList) {
        // No rewriting on the init path or for a null list.
        if (thirdAppMap == null || mList == null) {
            return;
        }

        for (int i = 0; i < mList.size(); i++) {
            ClassApp classApp = mList.get(i);

            // A matched entry is replaced in place by the shared preset object with the server id
            // copied onto it, so repeated loads overwrite the id on that same preset.
            if (classApp.getName().equals("成绩管理")) {
                ClassApp app = thirdAppMap.get(classApp.getName());
                app.setId(classApp.getId());
                mList.set(i, app);
            } else if (classApp.getName().equals("英语早晚听")) {
                ClassApp app = thirdAppMap.get(classApp.getName());
                app.setId(classApp.getId());
                mList.set(i, app);
            } else if (classApp.getName().equals("国际音标")) {
                ClassApp app = thirdAppMap.get(classApp.getName());
                app.setId(classApp.getId());
                mList.set(i, app);
            } else if (classApp.getName().equals("课本点读")) {
                ClassApp app = thirdAppMap.get(classApp.getName());
                app.setId(classApp.getId());
                mList.set(i, app);
            } else if (classApp.getName().equals("汉字笔顺")) {
                ClassApp app = thirdAppMap.get(classApp.getName());
                app.setId(classApp.getId());
                mList.set(i, app);
            } else if (classApp.getAppTerminalType().equals(APP_TERMINAL_TYPE_APK)) {
                // Startup info is split on "&" into package and class; for "a.b&a.b.Main" the
                // package is a.b and the class a.b.Main, and parts after the second are ignored.
                if (classApp.getAppStartup() != null && classApp.getAppStartup().contains("&")) {
                    String[] startInfo = classApp.getAppStartup().split("&");
                    classApp.setCompPKG(startInfo[0]);
                    classApp.setCompCLS(startInfo[1]);
                }
                // The server download address replaces the download URL only when present.
                if (classApp.getDownloadAddr() != null) {
                    classApp.setDownload_url(classApp.getDownloadAddr());
                }
            }
        }
    }


    /**
     * Builds a local entry and registers it in localAppMap by orderId.
     */
    private ClassApp createApp(String appName, String id, String orderId, int resId) {
        ClassApp app = new ClassApp();
        app.setName(appName);
        app.setId(id);
        app.setOrderId(orderId);
        app.setResId(resId);
        localAppMap.put(orderId, app);
        return app;
    }


    /**
     * With a stored TGT, posts the app URL as the "service" parameter to the ticket endpoint and
     * opens the app with the response body as "ticket"; on failure or with no TGT it opens with
     * null parameters. Each callback checks the weak reference, so a view that has gone away is
     * skipped.
     */
    void getTicket(final ClassApp item, final WeakReference<? extends LoadContract.H5View> appView) {

        String tgt = appContext.getSettingManager().getTGT();

        if (!StringUtils.isEmpty(tgt)) {
            EClassApplication app = EClassApplication.getApplication();
            String requestUrl = UrlConfig.GET_TICKET + tgt;
            RequestParams params = new RequestParams();
            params.put("service", item.getUrl());
            app.getClient().post(app, requestUrl, params, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int position, Throwable throwable) {
                    if (appView.get() != null) {
                        appView.get().openH5App(item, null);
                    }
                }

                @Override
                public void onSuccess(int position, String responseString) {
                    if (appView.get() != null) {
                        appView.get().openH5App(item, MapUtils.toHashMap("ticket", responseString));
                    }
                }
            });
        } else if (appView.get() != null) {
            appView.get().openH5App(item, null);
        }
    }

    /**
     * Uses the stored uuid directly; otherwise fetches one in the background, stores it and opens
     * the app with it, or opens with null parameters on failure.
     */
    void getUUID(final ClassApp item, final WeakReference<? extends LoadContract.H5View> appView) {
        String uuid = appContext.getSettingManager().getUuid();
        if (!TextUtils.isEmpty(uuid)) {
            appView.get().openH5App(item, MapUtils.toHashMap("uuid", uuid));
        } else {
            BaseTask<Void, String> mGetTask = new BaseTask<Void, String>() {

                @Override
                protected String doInBackground(Void... params) {

                    CourseApi service = new CourseApiImpl();
                    try {
                        String json = service.getUUID();

                        // Expects a response like {"success":true,"data":{"uuid":"..."}}; a false
                        // flag or any parse or network error makes the task return null.
                        JSONObject jsonObject = new JSONObject(json);
                        boolean success = jsonObject.getBoolean("success");
                        if (success) {
                            return ((JSONObject) jsonObject.get("data")).getString("uuid");
                        }
                    } catch (Exception ignore) {

                    }

                    return null;
                }
            };
            mGetTask.setTaskListener(new BaseTask.TaskListener<String>() {


                @Override
                public void onSuccess(String uuid) {
                    if (appView.get() != null) {
                        appContext.getSettingManager().putUuid(uuid);
                        appView.get().openH5App(item, MapUtils.toHashMap("uuid", uuid));
                    }
                }

                @Override
                public void onFailed(HttpConnectException exception) {
                    if (appView.get() != null) {
                        appView.get().openH5App(item, null);
                    }
                }
            });
            mGetTask.execute();
        }
    }

    /**
     * Takes the app identifier as params[0]; an error is published as an HttpConnectException
     * progress value and the result is null.
     */
    private static class GetAppInfoTask extends BaseTask<String, AppInfo> {

        private AppApiImpl api = new AppApiImpl();


        @Override
        protected AppInfo doInBackground(String... params) {
            try {
                return api.getAppInfo(params[0]);
            } catch (Exception e) {
                publishProgress(new HttpConnectException(Exceptions.getMessage(e)));
            }
            return null;
        }

    }

    /**
     * Runs the whole list refresh off the main thread and returns the parsed result, or null when
     * the response could not be parsed.
     */
    private static class LoadAppTask extends BaseTask<Void, H5AppResult> {

        @Override
        protected H5AppResult doInBackground(Void... params) {

            CourseApi service = new CourseApiImpl();
            H5AppResult data = null;
            try {
                String json = service.getApps();
                Gson gson = new Gson();
                data = gson.fromJson(json, new TypeToken<H5AppResult>() {
                }.getType());
                if (data != null) {
                    // Auth settings are stored from every parsed response, before and regardless
                    // of whether the list is empty.
                    AccountConfig.INSTANCE.putAuthConfig(data.getToken(), data.getSchoolhost(), data.getDistricthost());
                    ArrayList<ClassApp> result = data.getList();

                    if (!CollectionUtils.isEmpty(result)) {
                        // saveCache runs before stepData, and webCache holds the same list
                        // reference, so the in-memory cache also sees the preset replacements.
                        AppLoader.getInstance().saveCache(result);
                        if (Constants.isXunFeiVersion()) {
                            AppLoader.getInstance().stepData(result);
                        }


                    } else {
                        // An empty or missing list removes the cached copy so stale apps are not
                        // shown later.
                        AppLoader.getInstance().deleteCache();
                    }
                    // The order data arrives as a JSON string inside the response and is parsed in
                    // a second pass into AppOrder.
                    String apps = data.getApps();
                    if (!TextUtils.isEmpty(apps)) {
                        AppOrder order = gson.fromJson(apps, AppOrder.class);
                        data.setAppOrder(order);
                    }
                }
            } catch (Exception ignore) {
                // Any failure is only logged; data keeps whatever was parsed before the exception,
                // possibly null.
                LogUtils.d("AppLoader happen " + ignore.getMessage());
            }
            return data;

        }
    }

}
