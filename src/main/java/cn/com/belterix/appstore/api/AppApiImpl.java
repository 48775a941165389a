/*
 * Implements the app store calls in two styles: blocking methods that POST form parameters under
 * the services/lexin base URL and turn the JSON reply into a result bean, and callback methods
 * ending in New that send a GET through the application's shared client and leave parsing to the
 * given handler. The constructor looks up the HTTP helper bean and captures the host's id once.
 * Every blocking call except the category list replaces that id with the current child's id when
 * the host is a parent and Constants.isXFNormal() holds. Blocking calls wrap any failure in
 * HttpConnectException, so callers catch one type.
 */
package cn.com.belterix.appstore.api;

import android.app.Activity;

import cn.com.belterix.appstore.bean.AppCategoryResult;
import cn.com.belterix.appstore.bean.AppDetailsResult;
import cn.com.belterix.appstore.bean.AppInfo;
import cn.com.belterix.appstore.bean.AppListResult;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.clover.entity.MsgResult;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.util.StringUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.eclass.common.UrlConfig;
import com.iflytek.eclass.http.RequestParams;
import com.iflytek.eclass.http.TextHttpResponseHandler;
import com.iflytek.eclass.mvc.EClassApplication;
import com.tools.HttpUtils;
import com.utils.Exceptions;

import java.util.HashMap;
import java.util.Map;

public class AppApiImpl implements AppApi {

    private HttpUtils httpUtils;
    /**
     * The helper's host is joined to "services/lexin" with no separator, so the host string must
     * carry its own trailing slash for the path to split correctly.
     */
    private String baseUrl;
    /**
     * The host id is read once in the constructor, so later changes to the host in AppContext do
     * not reach this instance.
     */
    private String uid;

    public AppApiImpl() {
        // Fields start null, so this block runs on every construction. It needs the "httpUtils"
        // bean and a host in AppContext; a null from either fails here with a
        // NullPointerException.
        if (httpUtils == null) {
            httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");
            baseUrl = httpUtils.getHost() + "services/lexin";
            uid = AppContext.getInstance().getHost().getId();
        }
    }

    @Override
    public AppListResult getAppList(String appName, String appType, String appScope, int page, int limit) throws HttpConnectException {
        AppListResult result = null;
        String url;
        // A parent account with isXFNormal() acts for the selected child. The child's id replaces
        // uid in both the path and the uid parameter; for example, child "c1" gives baseUrl +
        // "/appstore/c1/list".
        if (AppContext.getInstance().getHost().isParent() && Constants.isXFNormal()) {
            String childId = AppContext.getInstance().getCurrentChild().getId();
            url = baseUrl + "/appstore/" + childId + "/list";
        } else {
            url = baseUrl + "/appstore/" + uid + "/list";
        }
        Map<String, Object> params = new HashMap<String, Object>();
        if (AppContext.getInstance().getHost().isParent() && Constants.isXFNormal()) {
            String childId = AppContext.getInstance().getCurrentChild().getId();
            params.put("uid", childId);
        } else
            params.put("uid", uid);
        // Each optional filter is added only when StringUtils.isEmpty rejects it, so the server
        // sees no key at all rather than an empty value.
        if (!StringUtils.isEmpty(appName))
            params.put("appName", appName);
        if (!StringUtils.isEmpty(appType))
            params.put("appType", appType);
        if (!StringUtils.isEmpty(appScope))
            params.put("appScope", appScope);
        // Page and limit are passed through as given, with no range check.
        params.put("page", page);
        params.put("limit", limit);
        params.put("device", "android");
        try {
            String jsonString = httpUtils.httpPostForString(AppContext.getInstance(), url, params);
            // A reply that is not JSON leaves result null, so callers must handle a null return as
            // well as the exception.
            if (StringUtils.isJson(jsonString)) {
                Gson gson = new Gson();
                result = gson.fromJson(jsonString, new TypeToken<AppListResult>() {
                }.getType());
            }
            return result;
        } catch (Exception e) {
            throw new HttpConnectException(e);
        }
    }

    @Override
    public AppCategoryResult getAppCategoryList(String appScope) throws HttpConnectException {
        AppCategoryResult result = null;
        // This call always uses the host uid, without the parent/child switch the other calls
        // make. appScope goes into both the path and the body; scope "school" gives
        // .../appstore/<uid>/school/category/list.
        String url = baseUrl + "/appstore/" + uid + "/" + appScope + "/category/list";

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid", uid);
        params.put("appScope", appScope);
        params.put("device", "android");
        try {
            String jsonString = httpUtils.httpPostForString(AppContext.getInstance(), url, params);
            if (StringUtils.isJson(jsonString)) {
                Gson gson = new Gson();
                result = gson.fromJson(jsonString, new TypeToken<AppCategoryResult>() {
                }.getType());
            }

            return result;
        } catch (Exception e) {
            throw new HttpConnectException(e);
        }
    }

    @Override
    public MsgResult addApp(String appid) throws HttpConnectException {
        MsgResult result = null;
        String url;
        // appid is placed into the path without encoding and is also sent as a body field.
        if (AppContext.getInstance().getHost().isParent() && Constants.isXFNormal()) {
            String childId = AppContext.getInstance().getCurrentChild().getId();
            url = baseUrl + "/appstore/" + childId + "/" + appid + "/add";
        } else
            url = baseUrl + "/appstore/" + uid + "/" + appid + "/add";

        Map<String, Object> params = new HashMap<String, Object>();
        if (AppContext.getInstance().getHost().isParent() && Constants.isXFNormal()) {
            String childId = AppContext.getInstance().getCurrentChild().getId();
            params.put("uid", childId);
        } else
            params.put("uid", uid);
        params.put("appid", appid);
        try {
            String jsonString = httpUtils.httpPostForString(AppContext.getInstance(), url, params);
            if (StringUtils.isJson(jsonString)) {
                Gson gson = new Gson();
                result = gson.fromJson(jsonString, new TypeToken<MsgResult>() {
                }.getType());
            }
            return result;
        } catch (Exception e) {
            throw new HttpConnectException(e);
        }
    }

    @Override
    public MsgResult removeApp(String appid) throws HttpConnectException {
        MsgResult result = null;
        String url;
        // Same request shape as addApp, differing only in the trailing "/remove" segment.
        if (AppContext.getInstance().getHost().isParent() && Constants.isXFNormal()) {
            String childId = AppContext.getInstance().getCurrentChild().getId();
            url = baseUrl + "/appstore/" + childId + "/" + appid + "/remove";
        } else
            url = baseUrl + "/appstore/" + uid + "/" + appid + "/remove";

        Map<String, Object> params = new HashMap<String, Object>();
        if (AppContext.getInstance().getHost().isParent() && Constants.isXFNormal()) {
            String childId = AppContext.getInstance().getCurrentChild().getId();
            params.put("uid", childId);
        } else
            params.put("uid", uid);
        params.put("appid", appid);
        try {
            String jsonString = httpUtils.httpPostForString(AppContext.getInstance(), url, params);
            if (StringUtils.isJson(jsonString)) {
                Gson gson = new Gson();
                result = gson.fromJson(jsonString, new TypeToken<MsgResult>() {
                }.getType());
            }
            return result;
        } catch (Exception e) {
            throw new HttpConnectException(e);
        }
    }

    @Override
    public AppDetailsResult appDetails(String appid) throws HttpConnectException {
        AppDetailsResult result = null;
        String url;
        // Same shape again, ending in "/details" and parsed into AppDetailsResult.
        if (AppContext.getInstance().getHost().isParent() && Constants.isXFNormal()) {
            String childId = AppContext.getInstance().getCurrentChild().getId();
            url = baseUrl + "/appstore/" + childId + "/" + appid + "/details";
        } else
            url = baseUrl + "/appstore/" + uid + "/" + appid + "/details";

        Map<String, Object> params = new HashMap<String, Object>();
        if (AppContext.getInstance().getHost().isParent() && Constants.isXFNormal()) {
            String childId = AppContext.getInstance().getCurrentChild().getId();
            params.put("uid", childId);
        } else
            params.put("uid", uid);
        params.put("appid", appid);
        try {
            String jsonString = httpUtils.httpPostForString(AppContext.getInstance(), url, params);
            if (StringUtils.isJson(jsonString)) {
                Gson gson = new Gson();
                result = gson.fromJson(jsonString, new TypeToken<AppDetailsResult>() {
                }.getType());
            }
            return result;
        } catch (Exception e) {
            throw new HttpConnectException(e);
        }
    }

    @Override
    public AppInfo getAppInfo(String id) throws HttpConnectException {
        // Capacity 2 matches the two keys put below.
        Map<String, Object> params = new HashMap<String, Object>(2);
        String url;
        // The path nests the id under msg/, and the same id also goes out as messageId.
        if (AppContext.getInstance().getHost().isParent() && Constants.isXFNormal()) {
            String childId = AppContext.getInstance().getCurrentChild().getId();
            params.put("uid", childId);
            url = baseUrl + "/appstore/" + childId + "/msg/" + id + "/mobileMsgDetail";
        } else {
            params.put("uid", uid);
            url = baseUrl + "/appstore/" + uid + "/msg/" + id + "/mobileMsgDetail";
        }
        params.put("messageId", id);

        try {
            // This overload omits the context argument the other calls pass. The reply reaches
            // Gson with no JSON check, so a non-JSON body surfaces as the wrapped exception below.
            String jsonString = httpUtils.httpPostForString(url, params);
            Gson gson = new Gson();
            return gson.fromJson(jsonString, new TypeToken<AppInfo>() {
            }.getType());
        } catch (Exception e) {
            // Only the message text is kept, not the original exception as cause.
            throw new HttpConnectException(Exceptions.getMessage(e));//不管什么原因导致的异常，都只对这个异常封装一下，上层只接收一个异常
        }
    }

    /**
     * Asynchronous list query. The method name travels as a query parameter on
     * UrlConfig.BaseConfig, filters follow the same non-empty rule as getAppList, and unlike
     * getAppList no uid or device is sent. The response reaches the handler; nothing is returned
     * or thrown here.
     */
    public void getAppListNew(String appName, String appType, String appScope, int page, int limit
            , Activity activity, TextHttpResponseHandler textHttpResponseHandler) {
        String url = UrlConfig.BaseConfig + "&" + "method=" + "store.user.mobile.platform.app.list";

        RequestParams params = new RequestParams();

        if (!StringUtils.isEmpty(appName))
            params.put("appName", appName);
        if (!StringUtils.isEmpty(appType))
            params.put("appType", appType);
        if (!StringUtils.isEmpty(appScope))
            params.put("appScope", appScope);
        params.put("page", page);
        params.put("limit", limit);
        // Fixed terminal and systems codes, sent with every list query.
        params.put("terminal", 32);
        params.put("systems", 62);

        // The activity's Application must be an EClassApplication or this cast throws
        // ClassCastException. Its shared client issues the GET with the activity as context.
        EClassApplication app = (EClassApplication) activity.getApplication();
        app.getClient().get(activity, url, params, textHttpResponseHandler);
    }

    /**
     * Adds an app through the callback client; the key here is appId, not the appid used by the
     * blocking addApp.
     */
    public void addNew(String appId, Activity activity, TextHttpResponseHandler textHttpResponseHandler) {
        String url = UrlConfig.BaseConfig + "&" + "method=" + "store.user.mobile.app.add";

        RequestParams params = new RequestParams();
        params.put("appId", appId);

        EClassApplication app = (EClassApplication) activity.getApplication();
        app.getClient().get(activity, url, params, textHttpResponseHandler);
    }

    /**
     * Removal counterpart to addNew, differing only in the method name sent.
     */
    public void removeNew(String appId, Activity activity, TextHttpResponseHandler textHttpResponseHandler) {
        String url = UrlConfig.BaseConfig + "&" + "method=" + "store.user.mobile.app.delete";

        RequestParams params = new RequestParams();
        params.put("appId", appId);

        EClassApplication app = (EClassApplication) activity.getApplication();
        app.getClient().get(activity, url, params, textHttpResponseHandler);

    }


    /**
     * Fetches app info by id through the callback client, following the same pattern as addNew.
     */
    public void detailNew(String appId, Activity activity, TextHttpResponseHandler textHttpResponseHandler) {
        String url = UrlConfig.BaseConfig + "&" + "method=" + "store.app.info";

        RequestParams params = new RequestParams();
        params.put("appId", appId);
        EClassApplication app = (EClassApplication) activity.getApplication();
        app.getClient().get(activity, url, params, textHttpResponseHandler);
    }
}
