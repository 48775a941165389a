/*
 * Calls the server's pin endpoint for the current user. With isAdd it posts chatType, targetId and
 * an optional fieldId to .../chat/{uid}/top. Otherwise it posts an empty argument map to
 * .../top/{pinId}/cancel. The reply string is parsed into TopNewsResult with Gson.
 */
package cn.com.belterix.chat.task;

import cn.com.belterix.chat.bean.TopNewsResult;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.common.BeanFactoryProxy;

import com.google.gson.Gson;
import com.tools.HttpUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Pins a conversation on the server (params: friend uid or group id[, fieldId]) or unpins it
 * (param: the pin id).
 */
public class TopNewsTask extends BaseTask<String, TopNewsResult> {

    private boolean isGroup;
    private boolean isAdd;

    public TopNewsTask(boolean isGroup, boolean isAdd) {
        super(AppContext.getInstance());
        this.isGroup = isGroup;
        this.isAdd = isAdd;
    }

    @Override
    protected TopNewsResult doInBackground(String... params) {
        HttpUtils httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");
        String url = httpUtils.getHost() + "services/lexin/chat/" + AppContext.getInstance().getHost().getId() + "/top";
        Map<String, Object> args = new HashMap<>();
        if (isAdd) {
            // isGroup matters only when pinning: group "g1" posts chatType "group" and targetId
            // "g1".
            args.put("chatType", isGroup ? "group" : "person");
            args.put("targetId", params[0]);
            if (params.length > 1) {
                args.put("fieldId", params[1]);
            }
        } else {
            url = url + "/" + params[0] + "/cancel";
        }
        // params[0] is read before this try, so at least one parameter is required or the call
        // throws outside the catch.
        try {
            return new Gson().fromJson(httpUtils.httpPostForString(mContext, url, args), TopNewsResult.class);
        } catch (Exception e) {
            // The failure goes to publishProgress as an HttpConnectException, and the task then
            // returns null.
            publishProgress(new HttpConnectException(e.getMessage()));
        }
        return null;
    }
}
