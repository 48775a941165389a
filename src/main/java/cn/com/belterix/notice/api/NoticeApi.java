/*
 * Declares the notice calls with two kinds of result: some return the server's raw string for the
 * caller to parse, others return parsed objects such as Vote, TweetNoticeDTO, NoticeVoteUserBean
 * or Result. Failures reach callers as checked exceptions, mostly HttpException, with
 * HttpConnectException or TweetException added on some methods.
 */
package cn.com.belterix.notice.api;

import android.content.Context;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.entity.Result;
import cn.com.belterix.clover.utils.Pager;
import cn.com.belterix.exception.HttpException;
import cn.com.belterix.notice.bean.NoticeVoteUserBean;
import cn.com.belterix.notice.bean.TweetNoticeDTO;
import cn.com.belterix.search.bean.WebResultHolder;
import cn.com.belterix.tweet.entity.TweetItem;
import cn.com.belterix.tweet.exception.TweetException;
import cn.com.belterix.tweet.model.Vote;

import java.util.List;

/**
 * Class and school notices: list, detail, publish, vote, receipt and reminders.
 */
public interface NoticeApi {

    /**
     * Returns nothing: the page is written into the pager that is passed in, so the caller reads
     * the results from its own pager.
     */
    void loadSimpleNoticeList(String cid, Pager<TweetItem> pager, boolean isMyPub, Context context) throws HttpException;

    /**
     * This overload needs no class id or context and returns search holders for one page of the
     * given size.
     */
    List<WebResultHolder> loadSimpleNoticeList(int page, int limit, String search) throws HttpException;

    Result deleteNotice(String cid, String id, Context context) throws HttpException;

    /**
     * This call and getNoticeDetail throw HttpConnectException rather than HttpException, so
     * callers must catch that type.
     */
    String getNoticeClasses(Context context, String id) throws HttpConnectException;

    String getNoticeDetail(Context context, String id) throws HttpConnectException;

    String leakPm(String id) throws HttpException;

    String getNoticeReceiver(String fcbNoticeReceiverRule) throws HttpException;

    String getFcbNoticeReceiver(String fcbNoticeReceiverRule) throws HttpException;

    /**
     * Both exception types are declared, so a caller has to handle either failure.
     */
    Vote vote(String cid, String nid, String answerId, Context context) throws HttpException, HttpConnectException;

    TweetNoticeDTO loadTweetNotice(String noticeId, Context context) throws HttpException, TweetException;

    String receiptNotification(String cid, String id, Context context) throws HttpException;

    String sendUnNotice(String id, String smsType, String cids, Context context) throws HttpException, TweetException;

    /**
     * Takes the notice as a TweetItem, together with separate receiver and option lists and a
     * dateline; sendSms chooses whether an SMS goes out as well.
     */
    String publishNotification(String cid, String uid, long dateline, TweetItem notification, List<String> receptions,
            List<String> options, Context context, boolean sendSms) throws HttpException;

    /**
     * Unlike publishNotification it takes no class id, and it describes its receivers with name,
     * roles and campuses strings in addition to the list.
     */
    String adminPublishNotification(String uid, boolean hasCerfTeacher, long dateline, TweetItem notification,
            List<String> receptions, String name, String roles, String campuses, Context context, boolean sendSms)
            throws HttpException;

    /**
     * The result is parsed; check its success flag before reading its list.
     */
    NoticeVoteUserBean loadNoticeVoteUser(Context context, String noticeId, String answerId) throws HttpException;
}
