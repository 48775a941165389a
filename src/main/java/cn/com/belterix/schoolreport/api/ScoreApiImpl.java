/*
 * Fetches exam lists, one exam's scores and class member lists over HTTP GET, and returns each
 * response body as a string. Every public method first calls initBeans, which looks up the shared
 * HttpUtils bean on first use and fixes the base URL and the current user's id. Each method then
 * builds a path and a parameter map and hands both to doGet.
 */
package cn.com.belterix.schoolreport.api;

import android.content.Context;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.exception.HttpException;

import com.tools.HttpUtils;

import java.util.HashMap;
import java.util.Map;

public class ScoreApiImpl implements ScoreApi {
    private HttpUtils httpUtils;
    private String baseUrl;
    private String uid;

    /**
     * Everything here is guarded by the httpUtils null check, so baseUrl and uid are computed once
     * and keep the host user id read on the first call.
     */
    private void initBeans() {
        if( httpUtils == null ) {
            httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");
            baseUrl = httpUtils.getHost() + "services/lexin/clazz/";
            uid = AppContext.getInstance().getHost().getId();
        }
    }

    @Override
    public String loadExamResults(String... args) throws HttpException {
        initBeans();
        Map<String,Object> params = new HashMap<>();
        // Callers must pass at least three args. Only classId may be skipped; page and limit are
        // put even when null.
        if(args[0] != null) {
            params.put("classId", args[0]);
        }
        params.put("page", args[1]);
        params.put("limit", args[2]);
        String url = baseUrl + uid + "/exam/list";
        return doGet(url,params);
    }

    @Override
    public String loadScore(Context context, String... args) throws HttpException {
        initBeans();
        Map<String,Object> params = new HashMap<>();
        params.put("classId", args[0] );
        params.put("id", args[1]);
        if (args[2] != null) {
            params.put("studentUid", args[2]);
        }
        // classId and id appear both in the path and again as query parameters.
        String url = baseUrl + uid + "/exam/" + args[0] + "/view/" + args[1];
        return doGet(url,params);
    }

    @Override
    public String loadClassMembers(Context context, String clazzId) throws HttpException {
        initBeans();
        // This path uses the class id where the other methods use uid, and it sends no parameters.
        String url = baseUrl + clazzId + "/members";
        return doGet(url, null);
    }

    private String doGet(String url, Map<String, Object> params) throws HttpException {
        // A null or empty map leaves the URL unchanged.
        if( params != null && params.size() > 0) {
            url = HttpUtils.formatUrl(url, params);
        }
        return httpUtils.httpGetForString(url);
    }
}
