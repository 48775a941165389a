package cn.com.belterix.chat.api;

import android.content.Context;

import cn.com.belterix.chat.bean.XmppDto;
import cn.com.belterix.chat.bean.XmppMsg;
import cn.com.belterix.exception.HttpException;

import http.WebCallback;

import java.io.File;
import java.util.List;

/**
 * Chat calls on the platform: history and attachments.
 */
public interface ChatApi {

    /**
     * History of one chat (gid for a group, else uid) around the local window from oldestUuid to
     * newestUuid of count messages; JSON of ChatListResult.
     */
    String synChatRecord(String oldestUuid, String newestUuid, int count, String gid, String uid) throws HttpException;

    /** The same over all chats of the user, answered through callback. */
    void synChatRecord(String oldestUuid, String newestUuid, int count, WebCallback<Boolean> callback);

    /** The user's latest chat messages, answered through callback. */
    void getLastChatHistory(WebCallback<Boolean> callback);

    /** Uploads the file of a message; callback hears the progress. */
    XmppDto uploadAttachment(XmppMsg msg, Context context, WebCallback<Object> callback) throws HttpException;

    /** Adds files to a class's shared files. */
    String syncClassFile(Context context, String forumId, List<File> files, WebCallback<Object> callback) throws HttpException;

    /** Adds files to a group's shared files. */
    String syncGroupFile(Context context, String forumId, String fieldId, List<File> files, WebCallback<Object> callback) throws HttpException;
}
