/*
 * Carries the ChatApi calls over HTTP. Chat paths are built from the configured host plus
 * services/lexin/chat/ and the logged-in user's id, which is read at each call, so a change of
 * user affects the next request. The per-chat record call blocks through HttpUtils and returns the
 * raw reply. The all-chats and latest calls go asynchronously through OkHttpUtils GET builders and
 * answer via their callbacks. Uploads are posts with file maps, and the attachment reply is parsed
 * into an XmppDto with Gson.
 */
package cn.com.belterix.chat.api;

import android.content.Context;

import cn.com.belterix.chat.bean.XmppDto;
import cn.com.belterix.chat.bean.XmppMsg;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.exception.HttpException;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.tools.HttpUtils;

import http.OkHttpUtils;
import http.WebCallback;
import http.request.GetRequestBuilder;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ChatApiImpl implements ChatApi {

    private HttpUtils httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");

    private String chatUrl(String path) {
        return httpUtils.getHost() + "services/lexin/chat/" + AppContext.getInstance().getHost().getId() + path;
    }

    private Map<String, Object> recordParams(String oldestUuid, String newestUuid, int count) {
        // Shared by both record calls: startId is the oldest uuid, endId is the newest, and count
        // is the window size.
        Map<String, Object> params = new HashMap<>();
        params.put("startId", oldestUuid);
        params.put("endId", newestUuid);
        params.put("count", count);
        return params;
    }

    @Override
    public String synChatRecord(String oldestUuid, String newestUuid, int count, String gid, String uid) throws HttpException {
        Map<String, Object> params = recordParams(oldestUuid, newestUuid, count);
        // Both ids may be sent together. The contact id travels under the name tid.
        if (gid != null) {
            params.put("gid", gid);
        }
        if (uid != null) {
            params.put("tid", uid);
        }
        return httpUtils.httpGetForString(AppContext.getInstance(), HttpUtils.formatUrl(chatUrl("/record"), params));
    }

    @Override
    public void synChatRecord(String oldestUuid, String newestUuid, int count, WebCallback<Boolean> callback) {
        GetRequestBuilder<Boolean> builder = OkHttpUtils.get();
        // Same parameters as the blocking form, without gid or tid. The request runs
        // asynchronously, so this method returns before the callback is called.
        builder.url(chatUrl("/record")).addParams(recordParams(oldestUuid, newestUuid, count))
                .callback(callback).build().asyncExecute();
    }

    @Override
    public void getLastChatHistory(WebCallback<Boolean> callback) {
        GetRequestBuilder<Boolean> builder = OkHttpUtils.get();
        builder.url(chatUrl("/record/last")).callback(callback).build().asyncExecute();
    }

    @Override
    public XmppDto uploadAttachment(XmppMsg msg, Context context, WebCallback<Object> callback) throws HttpException {
        File file = new File(msg.getLocalPath());
        Map<String, Object> params = new HashMap<>();
        params.put("t", msg.getMessageType());
        params.put("length", msg.getLength());
        Map<String, File> files = new LinkedHashMap<>();
        // The single file is keyed by its bare name. Type and length go alongside it as form
        // parameters.
        files.put(file.getName(), file);
        String json = httpUtils.httpPostForString(null, context, chatUrl("/attachment"), params, files, null, simple(callback));
        try {
            return new Gson().fromJson(json, XmppDto.class);
        } catch (JsonSyntaxException e) {
            // A reply that is not valid JSON surfaces as an HttpException, so callers handle a
            // single exception type.
            throw new HttpException(e);
        }
    }

    @Override
    public String syncClassFile(Context context, String forumId, List<File> files, WebCallback<Object> callback) throws HttpException {
        String url = httpUtils.getHost() + "services/lexin/clazz/" + forumId + "/file/upload";
        // Class files and group files differ only in URL, and group files also carry the field id
        // in their path.
        return httpUtils.httpPostForString(null, context, url, null, toMap(files), null, simple(callback));
    }

    @Override
    public String syncGroupFile(Context context, String forumId, String fieldId, List<File> files, WebCallback<Object> callback) throws HttpException {
        String url = httpUtils.getHost() + "services/lexin/forum/" + forumId + "/" + fieldId + "/file/upload";
        return httpUtils.httpPostForString(null, context, url, null, toMap(files), null, simple(callback));
    }

    private Map<String, File> toMap(List<File> files) {
        // Keeps the list order and keys each file by its path. Two entries with the same path
        // collapse into one upload.
        Map<String, File> map = new LinkedHashMap<>();
        for (File file : files) {
            map.put(file.getPath(), file);
        }
        return map;
    }

    private WebCallback.SimpleCallback<Object> simple(WebCallback<Object> callback) {
        // Progress is reported only to callbacks that are SimpleCallback instances. Any other
        // callback, including null, results in null being passed on.
        return callback instanceof WebCallback.SimpleCallback ? (WebCallback.SimpleCallback<Object>) callback : null;
    }
}
