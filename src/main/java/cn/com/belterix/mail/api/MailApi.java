/*
 * Declares the mail operations the client performs against the server: paged mailbox and folder
 * listings, bulk star, read and delete actions on id strings, detail lookup, sending with
 * attachments, and receiver lookups for school and district directories. The MailApiImpl shown
 * here answers every call with an HTTP POST. Results come back either as beans parsed by Gson or
 * as the raw server string, and callers must handle the checked exceptions.
 */
package cn.com.belterix.mail.api;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.exception.HttpException;
import cn.com.belterix.mail.bean.FolderBean;
import cn.com.belterix.mail.bean.FolderUnread;
import cn.com.belterix.mail.bean.GroupAndTeacherTree;
import cn.com.belterix.mail.bean.LevelWithSchool;
import cn.com.belterix.mail.bean.MailInfo;
import cn.com.belterix.mail.bean.PlatUserInfo;

import http.WebCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

public interface MailApi {

	/**
	 * mailbox becomes a path segment of the request URL. Boolean flags are sent only when true and
	 * string filters only when non-empty, so false or empty values mean no filter.
	 */
	ArrayList<MailInfo> getMailList(boolean unread, boolean attachment, boolean urgent,String attachName,String mailbox, String fsearch, String sender, String receiver, int page) throws HttpException;

	String deleteMail(String ids) throws HttpException;

	String markMailStar(String ids, boolean isCancel) throws HttpException;

	String removeMail2Garbage(String ids) throws HttpException;

    String markRead(String ids, boolean isRead) throws HttpException;

	/**
	 * In MailApiImpl mailId takes precedence, and id is sent only when mailId is empty.
	 */
	MailInfo getMailDetail(String id, String mailId) throws HttpException;

	ArrayList<MailInfo> getMailInboxList(int page) throws HttpException;

    ArrayList<MailInfo> getMailGroupboxList(int page) throws HttpException;

	ArrayList<MailInfo> getMailStarList(int page) throws HttpException;

    ArrayList<MailInfo> getMailSendboxList(int page) throws HttpException;

    ArrayList<MailInfo> getMailDraftboxList(int page) throws HttpException;

    ArrayList<MailInfo> getMailGarbageboxList(int page) throws HttpException;
    
    /**
     * Unlike every other method here, failures surface as HttpConnectException.
     */
    List<FolderBean> getFolderList() throws HttpConnectException;
    
    ArrayList<MailInfo> getMailInFolder(String folderId, int page) throws HttpException;
    
	List<FolderUnread> getMailFolderUnreadNum() throws HttpException;
	
	String sendMailReceipt(String mailFolderId, boolean isSend) throws HttpException;

	/**
	 * files, fileNames and callback are handed unchanged to the HTTP layer together with the form
	 * fields.
	 */
	String sendMail(String fileIds, String receiver, String senderType, String subject, String message, String id,
			String status, String attachment, LinkedHashMap<String, File> files, LinkedList<String> fileNames, WebCallback.SimpleCallback<Object> callback)
			throws HttpException;

	LevelWithSchool getDistrictReceiverList(String schoolId) throws HttpException;

	PlatUserInfo getPlatUserInfo() throws HttpException;

	LevelWithSchool getDistrictSchoolList() throws HttpException;

	GroupAndTeacherTree getSchoolReceiverList() throws HttpException;

	/**
	 * In MailApiImpl a count of 0 is sent as an interval of 100.
	 */
	String getTeachers(String key, int count, int onlySchool) throws HttpException;
}
