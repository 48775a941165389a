/*
 * Derives every class platform address from one host, read from HttpUtils when the class loads.
 * Most constants are the open interface address plus a method name, and the rest are other
 * interface roots. The helpers build an open interface URL from a map, add the appkey to any URL,
 * recognise open interface calls by their prefix, and add the access token to parameters only for
 * those calls.
 */
package com.iflytek.eclass.common;

import com.iflytek.eclass.http.RequestParams;
import com.tools.HttpUtils;

import java.util.HashMap;
import java.util.Map;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.manager.utils.Constants;

/**
 * Addresses of the class platform. Its open interface is one address taking the method name as
 * the "method" parameter; the answers of those calls carry their result in "data".
 * Every address starts from the platform host of {@link HttpUtils#getHost()}.
 */
public class UrlConfig {
    /**
     * This is read once, and every constant below is fixed from it, so none of them follows a
     * later change in what getHost returns.
     */
    private static final String HOST = new HttpUtils().getHost();

    /** The open interface; append "&method=..." and the parameters. */
    public static final String BaseConfig = HOST + "open/api?appkey=" + Constants.appkey;
    /** Open interfaces of the apps, the lesson resources and the online disk. */
    public static final String AppBaseConfig = HOST + "open/app?v=1.0";
    /**
     * Unlike AppBaseConfig and DiskOnlineBaseConfig, this root carries the appkey instead of a
     * version parameter.
     */
    public static final String BeikeBaseConfig = HOST + "open/beike?appkey=" + Constants.appkey;
    public static final String DiskOnlineBaseConfig = HOST + "open/disk?v=1.0";

    /** Service tickets for a granted login ticket: POST to GET_TICKET + tgt. */
    public static final String GET_TICKET = HOST + "cas/v1/tickets/";
    /**
     * This is only a query fragment, not an address, so the caller must join it to a base address.
     */
    public static final String LOGIN_URL = "method=user.login";

    /**
     * These are set in text order after BaseConfig, which method() reads. If one were moved above
     * BaseConfig, it would see null and produce "null&method=...".
     */
    public static final String GET_ROLE_SUBJECT = method("user.role.subject.get");
    public static final String GET_APP_SOURCE = method("app.source.get");
    public static final String GET_TEACHING_SUBJECT_LIST = method("teacher.subject.list");
    public static final String RECIPIENT_URL = method("jx.recipient.list");
    public static final String GET_MESSAGE_SET = method("jx.message.set.get");
    public static final String TaskInformation = method("jx.homework.info");
    public static final String GET_HOME_WORK_LIST_DATA = method("jx.homework.list");
    public static final String HOMEWORK_CARD_COMMIT = method("jx.homework.card.commit");
    public static final String GET_PRE_HOME_WORK_LIST_DATA = method("jx.homework.pre.list");
    public static final String STUDENT_GET_HOMEWORK_ASSIGNMENT_SUBJECT = method("jx.homework.assignment.student.subject");
    public static final String TEACHER_GET_HOMEWORK_ASSIGNMENT_STUDENT = method("jx.homework.assignment.teacher.student.get");
    public static final String TEACHER_SET_HOMEWORK_ASSIGNMENT_STUDENT = method("jx.homework.assignment.teacher.student.set");
    public static final String CTB_STUDENT_COLLECT_MISTAKE = method("ctb.student.collect");
    public static final String GET_FEED_PUBLISHED = method("jx.feed.published");
    public static final String GetFeed = method("jx.feed.get");
    public static final String GET_PRAISE_COMMENT = method("jx.feed.praise.comment.get");
    public static final String COMMENT_AND_LIKE = method("jx.feed.comment.like");
    public static final String Comment = method("jx.feed.comment");
    public static final String MessageGetFeedBaseCommitId = method("jx.message.feed.commit");
    public static final String MessageGet_Comment = method("jx.message.comment");
    public static final String MessageGet_Deadline = method("jx.message.deadline");
    public static final String MessageGet_Homework = method("jx.message.homework");
    public static final String MessageGet_Like = method("jx.message.like");
    public static final String MessageGet_Score = method("jx.message.score");
    public static final String MessageGet_Show = method("jx.message.show");
    public static final String MessageGet_System = method("jx.message.system");
    public static final String GET_SEARCH_DATA = method("jx.search");
    public static final String GET_UPLOAD_BEFORE = method("file.upload.before");
    public static final String IS_BAN_SPEECH = method("jx.speech.banned.is");
    public static final String BAN_SPEECH = method("jx.speech.ban");
    public static final String QUERY_SPEECH_BANNED_STUDENT_LIST = method("jx.speech.banned.list");
    public static final String CLASS_RECORD_GET_COURSES = method("class.record.courses");
    public static final String CLOUD_DISK_GET_RES_FILE_LIST = method("disk.res.file.list");
    public static final String GET_CLASS_ALBUM_LIST = method("class.album.list");
    public static final String ADD_CLASS_ALBUM = method("class.album.pic.add");
    public static final String EDIT_CLASS_ALBUM = method("class.album.edit");
    public static final String DELETE_CLASS_ALBUM = method("class.album.delete");
    public static final String GET_ALBUM_PIC_LIST = method("class.album.pic.list");
    public static final String DELETE_ALBUM_PIC = method("class.album.pic.delete");
    public static final String PIC_WALL_STATISTICS = method("class.album.wall.statistics");

    /**
     * For example, method("jx.feed.get") gives BaseConfig + "&method=jx.feed.get".
     */
    private static String method(String name) {
        return BaseConfig + "&method=" + name;
    }

    /** The open interface address with these parameters (one of them "method"). */
    public static String getUrl(Map<String, Object> params) {
        // Entries are added as &key=value in the map's iteration order, so {method=jx.search}
        // gives BaseConfig + "&method=jx.search". A null value is written as "null".
        StringBuilder sb = new StringBuilder(BaseConfig);
        for (Map.Entry<String, Object> e : params.entrySet()) {
            sb.append('&').append(e.getKey()).append('=').append(e.getValue());
        }
        return sb.toString();
    }

    public static String getUrlWithAppkey(String url) {
        // "a?b=1" becomes "a?b=1&appkey=...", and "a" becomes "a?appkey=...".
        return url + (url.contains("?") ? "&" : "?") + "appkey=" + Constants.appkey;
    }

    /** Whether the url is a call of the open interface (its answer wraps the result in "data"). */
    public static boolean isCheckedOpenMethod(String url) {
        // Null gives false. The URL must start with the open interface root and also contain
        // method=, so the other roots never match.
        return url != null && url.startsWith(BaseConfig) && url.contains("method=");
    }

    /** The parameters plus the account's access token for calls of the open interface. */
    public static RequestParams preRequestParams(String url, RequestParams params) {
        // A null params gets a new object. Otherwise the caller's own object is changed and
        // returned.
        RequestParams result = params == null ? new RequestParams() : params;
        String token = token(url);
        // With no token (not an open call, no AppContext, or none returned), the parameters stay
        // as they were.
        if (token != null) {
            result.put("access_token", token);
        }
        return result;
    }

    public static Map<String, String> preRequestParams(String url, Map<String, String> params) {
        // Works the same as the RequestParams version, for string maps.
        Map<String, String> result = params == null ? new HashMap<String, String>() : params;
        String token = token(url);
        if (token != null) {
            result.put("access_token", token);
        }
        return result;
    }

    private static String token(String url) {
        // Checked first so that other URLs never ask for a token, and a missing AppContext gives
        // null instead of a call on it.
        if (!isCheckedOpenMethod(url) || AppContext.getInstance() == null) {
            return null;
        }
        return AppContext.getInstance().getAccess_Token(url);
    }
}
