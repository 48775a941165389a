/*
 * Wraps the server's course-list, course-material, app-list and message-center endpoints behind
 * CourseApi. Every method except getAppsNew first calls initBeans, which on first use fetches the
 * shared HttpUtils bean and caches the base URL and the host user's id for all later calls. Each
 * of those methods builds a URL, mostly with the uid as a path segment, gathers parameters in a
 * map and sends them through httpUtils. The course methods parse JSON into result objects and
 * rethrow HttpException as HttpConnectException, while most of the rest return the raw response
 * text to the caller.
 */
package cn.com.belterix.course.api;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.clover.entity.MsgResult;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.course.CourseMaterialResult;
import cn.com.belterix.course.CourseResult;
import cn.com.belterix.exception.HttpException;
import cn.com.belterix.util.StringUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.eclass.common.UrlConfig;
import com.iflytek.eclass.http.RequestParams;
import com.iflytek.eclass.http.TextHttpResponseHandler;
import com.iflytek.eclass.mvc.EClassApplication;
import com.tools.HttpUtils;

import http.request.PostRequestBuilder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class CourseApiImpl implements CourseApi {

    /**
     * These three fields are filled together by initBeans; a null httpUtils means none of them is
     * loaded yet.
     */
    private HttpUtils httpUtils;
    private String baseUrl;
    /**
     * Captured once, so a later change of host user does not update the id used in URLs here.
     */
    private String uid;

    @Override
    public CourseResult getNewStructCourseList(String levelId, String subjectId, String versionId, String gradeId, String searchParam, Integer page, Integer limit) throws HttpConnectException {
        initBeans(AppContext.getInstance());
        CourseResult result = new CourseResult();
        try {
            // The filters below go in the POST body, and the uid goes only in the path.
            String url = baseUrl + "/course/micro/" + uid + "/newstruct/list";
            Map<String, Object> params = new HashMap<String, Object>();
            // Empty filters are left out of the map, so the server sees only the filters the
            // caller chose.
            if (!StringUtils.isEmpty(levelId)) {
                params.put("levelId", levelId);
            }
            if (!StringUtils.isEmpty(subjectId)) {
                params.put("subjectId", subjectId);
            }
            if (!StringUtils.isEmpty(versionId)) {
                params.put("versionId", versionId);
            }
            if (!StringUtils.isEmpty(gradeId)) {
                params.put("gradeId", gradeId);
            }
            if (!StringUtils.isEmpty(searchParam)) {
                params.put("searchParam", searchParam);
            }
            params.put("page", page);
            params.put("limit", limit);
            String jsonString = httpUtils.httpPostForString(AppContext.getInstance(), url, params);
            Gson gson = new Gson();
            // If the response is not JSON, the empty CourseResult created above is returned
            // instead of null.
            if (StringUtils.isJson(jsonString)) {
                result = (CourseResult) gson.fromJson(jsonString, new TypeToken<CourseResult>() {
                }.getType());
            }
        } catch (HttpException e) {
            // Callers see only HttpConnectException, with the HttpException kept as its cause.
            throw new HttpConnectException(e);
        }
        return result;
    }

    @Override
    public CourseResult getOldStructCourseList(String levelId, String subjectId, String gradeId, String searchParam, Integer page, Integer limit) throws HttpConnectException {
        initBeans(AppContext.getInstance());
        CourseResult result = new CourseResult();
        try {
            // Same flow as the new-structure list, but with the oldstruct path and no versionId
            // filter.
            String url = baseUrl + "/course/micro/" + uid + "/oldstruct/list";
            Map<String, Object> params = new HashMap<String, Object>();
            if (!StringUtils.isEmpty(levelId)) {
                params.put("levelId", levelId);
            }
            if (!StringUtils.isEmpty(subjectId)) {
                params.put("subjectId", subjectId);
            }
            if (!StringUtils.isEmpty(gradeId)) {
                params.put("gradeId", gradeId);
            }
            if (!StringUtils.isEmpty(searchParam)) {
                params.put("searchParam", searchParam);
            }
            params.put("page", page);
            params.put("limit", limit);
            String jsonString = httpUtils.httpPostForString(AppContext.getInstance(), url, params);
            Gson gson = new Gson();
            if (StringUtils.isJson(jsonString)) {
                result = (CourseResult) gson.fromJson(jsonString, new TypeToken<CourseResult>() {
                }.getType());
            }
        } catch (HttpException e) {
            throw new HttpConnectException(e);
        }
        return result;
    }

    @Override
    public CourseMaterialResult getCourseMaterialList(Long courseId, String type, Integer page, Integer limit) throws HttpConnectException {
        initBeans(AppContext.getInstance());
        CourseMaterialResult result = new CourseMaterialResult();
        try {
            // courseId and type become path segments, so courseId 12 with type "video" gives
            // "/course/12/video/list" under baseUrl.
            String url = baseUrl + "/course/" + courseId + "/" + type + "/list";
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("uid", uid);
            params.put("page", page);
            params.put("limit", limit);
            // This is a GET request, so uid, page and limit are added to the URL by formatUrl
            // rather than sent as a body.
            url = HttpUtils.formatUrl(url, params);
            String jsonString = httpUtils.httpGetForString(AppContext.getInstance(), url);
            Gson gson = new Gson();
            if (StringUtils.isJson(jsonString)) {
                result = (CourseMaterialResult) gson.fromJson(jsonString, new TypeToken<CourseMaterialResult>() {
                }.getType());
            }
        } catch (HttpException e) {
            throw new HttpConnectException(e);
        }
        return result;
    }

    /**
     * Only the null check on httpUtils guards the three fields, so they are set once per instance.
     * baseUrl is the host string joined directly to "services/lexin", with no separator added
     * between them.
     */
    private void initBeans(Context context) {
        if (httpUtils == null) {
            httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");
            baseUrl = httpUtils.getHost() + "services/lexin";
            uid = AppContext.getInstance().getHost().getId();
        }
    }

    @Override
    public String getApps() throws HttpException {
        initBeans(AppContext.getInstance());
        String url;
        // A parent account under the isXFNormal mode asks for the current child's apps. Otherwise
        // the host's own uid is used.
        if (AppContext.getInstance().getHost().isParent() && Constants.isXFNormal()) {
            String childId = AppContext.getInstance().getCurrentChild().getId();
            url = baseUrl + "/u/" + childId + "/new/web/apps";
        } else {
            url = baseUrl + "/u/" + uid + "/new/web/apps";
        }
        Map<String, Object> params = new HashMap<String, Object>();
        // The school id comes from saved settings and falls back to "-1" when none is stored.
        params.put("schoolId", AppContext.getInstance().getSettingManager().getString("key_user_school_id", "-1"));
        // This repeats the check above so the query matches the path. A parent in that mode sends
        // the child's id with role "student", and everyone else sends their own id and role.
        if (AppContext.getInstance().getHost().isParent() && Constants.isXFNormal()) {
            params.put("uid", AppContext.getInstance().getCurrentChild().getId());
            params.put("role", "student");
        } else {
            params.put("uid", AppContext.getInstance().getHost().getId());
            params.put("role", AppContext.getInstance().getHostRole());
        }
        url = HttpUtils.formatUrl(url, params);
        String jsonString = httpUtils.httpGetForString(AppContext.getInstance(), url);
        return jsonString;
    }

    @Override
    public String getUUID() throws HttpException {
        initBeans(AppContext.getInstance());
        // The response text is returned as is, with no JSON check.
        String url = baseUrl + "/u/" + uid + "/uuid";
        return httpUtils.httpGetForString(AppContext.getInstance(), url);
    }

    @Override
    public String getAppMsgs(int page, int limit, String appid, String query, int type)
            throws HttpException {
        initBeans(AppContext.getInstance());
        String url = baseUrl + "/msgcenter/" + uid + "/list";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("page", page);
        params.put("limit", limit);
        // A negative type means no type filter is sent, so callers can pass -1 to get every type.
        if (type >= 0)
            params.put("type", type);
        // A null appid is left out, while an empty one is still sent.
        if (appid != null)
            params.put("appid", appid);
        if (!TextUtils.isEmpty(query)) {
            try {
                // the query is URL-encoded twice
                params.put("query", URLEncoder.encode(
                        URLEncoder.encode(query, "utf-8"),
                        "ISO-8859-1"));
            } catch (UnsupportedEncodingException e) {
                // If either encoding fails, the raw query is sent instead.
                params.put("query", query);
            }
        }
        params.put("device", "android");
        params.put("uid", uid);
        url = HttpUtils.formatUrl(url, params);
        String jsonString = httpUtils.httpGetForString(AppContext.getInstance(),
                url);
        return jsonString;
    }

    @Override
    public String getAppCategory() throws HttpException {
        initBeans(AppContext.getInstance());
        // Only the device parameter is added; the user is identified by the uid in the path.
        String url = baseUrl + "/msgcenter/" + uid + "/category/list";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("device", "android");
        url = HttpUtils.formatUrl(url, params);
        String jsonString = httpUtils.httpGetForString(AppContext.getInstance(), url);
        return jsonString;
    }

    @Override
    public String getChildAppCategory(String typeid) throws HttpException {
        initBeans(AppContext.getInstance());
        String url = baseUrl + "/msgcenter/" + uid + "/type/list";
        Map<String, Object> params = new HashMap<String, Object>();
        // A null typeid is left out. The uid is sent both in the path and as a query parameter.
        if (typeid != null)
            params.put("typeid", typeid);
        params.put("uid", uid);
        url = HttpUtils.formatUrl(url, params);
        return httpUtils.httpGetForString(AppContext.getInstance(), url);
    }

    @Override
    public String syncMsgReadStatus(String id) throws HttpException {
        initBeans(AppContext.getInstance());
        String url = baseUrl + "/msgcenter/" + uid + "/change/readed";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("messageId", id);
        // This uses the httpPostForString overload without a Context, and sends the message id as
        // a POST parameter.
        return httpUtils.httpPostForString(url, params);
    }

    @Override
    public void getAppsNew(Activity activity, TextHttpResponseHandler textHttpResponseHandler) {
        // Unlike the other methods, this one skips initBeans and uses its own base URL and client.
        // It returns at once, and the response goes to textHttpResponseHandler.
        String url = UrlConfig.BaseConfig + "&method=store.user.mobile.app.list";
        RequestParams params = new RequestParams();
        params.put("system", 62);
        params.put("terminal", 32);
        params.put("sortType", "ASC");
        // The activity's Application must be an EClassApplication, or this cast throws
        // ClassCastException.
        EClassApplication app = (EClassApplication) activity.getApplication();
        app.getClient().get(activity, url, params, textHttpResponseHandler);
    }

    @Override
    public MsgResult postAppOrder(String apps) throws Exception {
        initBeans(AppContext.getInstance());
        String url = baseUrl + "/u/" + uid + "/apps/order/save";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("apps", apps);
        // The app order is sent as a form body through the generic post call.
        String json = httpUtils.post(url, params, PostRequestBuilder.BodyType.form);
        // No isJson check is made here, so a response that is not JSON makes Gson throw, and that
        // exception reaches the caller.
        return new Gson().fromJson(json, MsgResult.class);
    }
}
