/*
 * Sends the host account's contact and friend requests to the server and returns what it answers.
 * All URLs start from the HttpUtils host plus "services/lexin" and the host account's id, which
 * are both read once when the object is built. Reads go out as GET and return the raw response
 * string, letting HttpException through. Writes go through post, which turns the JSON reply into a
 * Result and wraps any failure in HttpConnectException.
 */
package cn.com.belterix.contact.api;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.clover.entity.Result;
import cn.com.belterix.exception.HttpException;

import com.google.gson.Gson;
import com.tools.HttpUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Calls under baseUrl for the host account: its contacts, friend applies and friend removal.
 */
public class ContactApiImpl implements ContactApi {

    private HttpUtils httpUtils;
    private String baseUrl;
    private String uid;

    public ContactApiImpl() {
        // The bean factory and the AppContext host account must be ready before construction.
        // Otherwise a lookup here fails.
        httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");
        baseUrl = httpUtils.getHost() + "services/lexin";
        // The id is captured once, so this instance keeps addressing this account even if the host
        // changes later.
        uid = AppContext.getInstance().getHost().getId();
    }

    @Override
    public String loadContacts() throws HttpException {
        String url = baseUrl + "/u/" + uid + "/contacts";
        return httpUtils.httpGetForString(AppContext.getInstance(), url);
    }

    @Override
    public Result postFriendApply(String friendUid, String script) throws HttpConnectException {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("script", script);
        return post(baseUrl + "/u/" + uid + "/friend/" + friendUid + "/apply", params);
    }

    @Override
    public Result removeFriend(String friendUid) throws HttpConnectException {
        return post(baseUrl + "/u/" + uid + "/friend/" + friendUid + "/remove", new HashMap<String, Object>());
    }

    @Override
    public Result dealApply(String applyUid, boolean agree) throws HttpConnectException {
        // The flag only picks the last path segment: dealApply("42", true) posts to
        // .../friend/42/agree, and false posts to .../friend/42/refuse. Both send an empty
        // parameter map.
        return post(baseUrl + "/u/" + uid + "/friend/" + applyUid + (agree ? "/agree" : "/refuse"), new HashMap<String, Object>());
    }

    @Override
    public String searchUser(String key) throws HttpException {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("key", key);
        // The search key goes through formatUrl as a query parameter rather than into the path.
        return httpUtils.httpGetForString(AppContext.getInstance(), HttpUtils.formatUrl(baseUrl + "/u/" + uid + "/user/search", params));
    }

    @Override
    public Result createGroup(String uids) throws HttpConnectException {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uids", uids);
        return post(baseUrl + "/u/" + uid + "/group/create", params);
    }

    private Result post(String url, Map<String, Object> params) throws HttpConnectException {
        try {
            String json = httpUtils.httpPostForString(AppContext.getInstance(), url, params);
            // Gson returns null for a null or empty body, so callers can receive a null Result.
            return new Gson().fromJson(json, Result.class);
        } catch (Exception e) {
            throw new HttpConnectException(e);
        }
    }
}
