/*
 * Implements the mail API by building URLs against a configured host, posting form parameters
 * through a shared HttpUtils bean and parsing the JSON replies with Gson. Every request goes
 * through postForString, which attaches the token captured at construction and the application
 * context. Most methods wrap any failure, parse errors included, in HttpException. The fixed
 * mailbox listings share requestMailList, which sends only a page number, while the search and
 * send methods add each optional parameter only when it is set.
 */
package cn.com.belterix.mail.api;

import android.text.TextUtils;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.clover.enums.CustomVersion;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.exception.HttpException;
import cn.com.belterix.mail.bean.FolderBean;
import cn.com.belterix.mail.bean.FolderUnread;
import cn.com.belterix.mail.bean.GroupAndTeacherTree;
import cn.com.belterix.mail.bean.LevelWithSchool;
import cn.com.belterix.mail.bean.MailInfo;
import cn.com.belterix.mail.bean.MailListInfo;
import cn.com.belterix.mail.bean.PlatUserInfo;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.tools.HttpUtils;
import com.utils.Exceptions;

import http.WebCallback;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class MailApiImpl implements MailApi {
	/**
	 * Read once in the constructor, so requests from this object do not see a token that changes
	 * in Constants later.
	 */
	private String token;
	/**
	 * buildUrl re-reads this from Constants if it is ever null.
	 */
	private String baseUrl = Constants.leXueHost;
	private HttpUtils httpUtils;
	
	public MailApiImpl() {
		super();
		token = Constants.leXueToken;
		// Looked up by name from the bean factory; postForString repeats the lookup if this lookup
		// yields null.
		httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");
	}
	/**
	 * Plain concatenation with no separator added, which is why every path passed in begins with a
	 * slash.
	 */
	private String buildUrl(String appendStr){
    	if(this.baseUrl == null){
    		baseUrl = Constants.leXueHost;
    	}
    	return this.baseUrl +appendStr;
    }
    /**
     * Form-only post: it passes null for files, file names and callback.
     */
    private String postForString(String url, Map<String, Object> params) throws HttpException {
		return postForString(url, params, null, null, null);
	}
	private String postForString(String url, Map<String, Object> params, LinkedHashMap<String, File> files, LinkedList<String> fileNames, WebCallback.SimpleCallback<Object> callback) throws HttpException{
		// The lazy retry keeps a null from the constructor lookup from sticking for the life of
		// this object.
		if(httpUtils == null){
			httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");
		}
		return httpUtils.httpPostForString(this.token,AppContext.getInstance(), url, params,files, fileNames, callback);
	}
	@Override
	public List<FolderUnread> getMailFolderUnreadNum() throws HttpException {
		String url = buildUrl("/mail/statAllEmails.do");
		try {
			// A null params map means the request carries no form fields.
			String data = postForString(url, null);
			Gson gson = new Gson();
			// The anonymous TypeToken subclass keeps the List element type that erasure would
			// otherwise drop, so Gson builds FolderUnread objects rather than generic maps.
			Type type = new TypeToken<List<FolderUnread>>(){}.getType();
			List<FolderUnread> list = gson.fromJson(data, type);
			return list;
		} catch (Exception e) {
			throw new HttpException(e);
		}
	}
    /**
     * Shared by the fixed mailbox and folder listings. An empty body makes Gson return null, and
     * the resulting NullPointerException is caught and rethrown as HttpException, the same as any
     * network or parse error.
     */
    private ArrayList<MailInfo> requestMailList(String url, int page) throws HttpException{
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        try {
			String data = postForString(url, params);
			Gson gson = new Gson();
			MailListInfo info = gson.fromJson(data, MailListInfo.class);
            return info.getMailList();
		} catch (Exception e) {
			throw new HttpException(e);
		}
    }
    @Override
	public ArrayList<MailInfo> getMailInboxList(int page) throws HttpException {
        String url = buildUrl("/mail/inbox/queryMailList.do");
        return requestMailList(url, page);
    }

    @Override
    public ArrayList<MailInfo> getMailList(boolean unread, boolean attachment, boolean urgent, String attachName, String mailbox, String fsearch, String sender, String receiver, int page)
			throws HttpException {
        // mailbox is inserted into the path: "sendbox" gives /mail/sendbox/queryMailList.do, the
        // same URL that getMailSendboxList uses.
        String url = buildUrl("/mail/"+mailbox+"/queryMailList.do");
        Map<String,Object> params = new HashMap<>();
        params.put("page", page);
        // Flags are added only when true, so the server never receives an explicit false.
        if(unread){
        	params.put("unread", true);
        }
        if(attachment){
        	params.put("attachment", true);
        }
        if(urgent){
        	params.put("urgent", true);
        }
        // Text filters are skipped when they are null or empty.
        if(!TextUtils.isEmpty(attachName)){
        	params.put("attachName", attachName);
        }
        if(!TextUtils.isEmpty(fsearch)){
        	params.put("fsearch", fsearch);
        }
        if(!TextUtils.isEmpty(sender)){
        	params.put("sender", sender);
        }
        if(!TextUtils.isEmpty(receiver)){
        	params.put("receiver", receiver);
        }
        try {
			String data = postForString(url, params);
			Gson gson = new Gson();
			MailListInfo info = gson.fromJson(data, MailListInfo.class);
            return info.getMailList();
		} catch (Exception e) {
			throw new HttpException(e);
		}
	}

	@Override
    public ArrayList<MailInfo> getMailGroupboxList(int page) throws HttpException {
        String url = buildUrl("/mail/groupbox/queryMailList.do");
        return requestMailList(url, page);
    }

	@Override
	public ArrayList<MailInfo> getMailStarList(int page) throws HttpException {
        String url = buildUrl("/mail/star/queryMailList.do");
        return requestMailList(url, page);
	}

	@Override
	public ArrayList<MailInfo> getMailSendboxList(int page) throws HttpException {
        String url = buildUrl("/mail/sendbox/queryMailList.do");
        return requestMailList(url, page);
	}

	@Override
	public ArrayList<MailInfo> getMailDraftboxList(int page)
			throws HttpException {
        String url = buildUrl("/mail/draftbox/queryMailList.do");
        return requestMailList(url, page);
	}

	@Override
	public ArrayList<MailInfo> getMailGarbageboxList(int page)
			throws HttpException {
        String url = buildUrl("/mail/garbage/queryMailList.do");
        return requestMailList(url, page);
	}
	
	@Override
	public ArrayList<MailInfo> getMailInFolder(String folderId, int page) throws HttpException {
		// folderId takes the place of the mailbox name in the path, so user folders reach the same
		// list endpoint.
		String url = buildUrl("/mail/" + folderId + "/queryMailList.do");
        return requestMailList(url, page);
	}
	
	@Override
	public String markMailStar(String ids, boolean isCancel)
			throws HttpException {
        String url = buildUrl("/mail/star.do");

        Map<String, Object> params = new HashMap<>();
        params.put("ids", ids);
        params.put("isCancel", isCancel);
        try {
			return postForString(url, params);
		} catch (Exception e) {
			throw new HttpException(e);
		}
	}

	@Override
	public String removeMail2Garbage(String idStr)
			throws HttpException {
        String url = buildUrl("/mail/updateMail2Delete.do");

        Map<String, Object> params = new HashMap<>();
        // The idStr argument is sent under the key ids, the same key that deleteMail and
        // markMailStar use.
        params.put("ids", idStr);
        try {
			return postForString(url, params);
		} catch (Exception e) {
			throw new HttpException(e);
		}
	}

	@Override
	public String deleteMail(String ids) throws HttpException {
		String url = buildUrl("/mail/delete.do");
		Map<String, Object> params = new HashMap<>();
		params.put("ids", ids);
		try {
			return postForString(url, params);
		} catch (Exception e) {
			throw new HttpException(e);
		}
	}

    @Override
    public String markRead(String ids, boolean isRead) throws HttpException {
        String url = buildUrl("/mail/updateMailReadInfo.do");
        Map<String, Object> params = new HashMap<>();
        params.put("ids", ids);
        // The read state is sent under the key readed.
        params.put("readed", isRead);
        try {
            return postForString(url, params);
        } catch (Exception e) {
            throw new HttpException(e);
        }
    }

	@Override
	public MailInfo getMailDetail(String id, String mailId) throws HttpException {
		String url = buildUrl("/mail/view.do");
        Map<String, Object> params = new HashMap<>();
        // mailId wins when both values are given. If both are empty, the request carries no
        // identifier at all.
        if(!TextUtils.isEmpty(mailId)){
        	params.put("mailId", mailId);
        }else if(!TextUtils.isEmpty(id)){
        	params.put("id", id);
        }
        try{
        	Gson gson = new Gson();
            String data = postForString(url, params);
            MailInfo bean = gson.fromJson(data, MailInfo.class);
            return bean;
        }catch(Exception e){
            // A reply that does not parse as the expected JSON is reported with a fixed message
            // saying the mail was deleted or its data could not be fetched. Other failures carry
            // the text from Exceptions.getMessage.
            if(e instanceof JsonSyntaxException){
                throw new HttpException("邮件已删除或数据获取失败");
            }else{
                throw new HttpException(Exceptions.getMessage(e));
            }
        }
	}
	
	@Override
	public String sendMailReceipt(String id, boolean isSend)
			throws HttpException {
		String url = buildUrl("/mail/sendReceipt.do");
        Map<String, Object> params = new HashMap<>();
        // The id argument is sent under the key mailFolderId.
        params.put("mailFolderId", id);
        params.put("isSend", isSend);
        try {
        	return postForString(url, params);
        } catch (Exception e) {
        	throw new HttpException(e);
        }
	}
	
	@Override
	public String sendMail(String fileIds, String receiver, String senderType,
			String subject, String message, String id, String status,
			String attachment, LinkedHashMap<String, File> files, LinkedList<String> fileNames, WebCallback.SimpleCallback<Object> callback)
			throws HttpException {
		String url = buildUrl("/mail/sendMail.do");
		Map<String, Object> params = new HashMap<>();
		if(!TextUtils.isEmpty(receiver)){
			params.put("receiver", receiver);
		}
		if(!TextUtils.isEmpty(senderType)){
			params.put("senderType", senderType);
		}
		if(!TextUtils.isEmpty(id)){
			params.put("id", id);
		}
		if(!TextUtils.isEmpty(status)){
			params.put("status", status);
		}
		if(!TextUtils.isEmpty(attachment)){
			params.put("attachment", attachment);
		}
		if(!TextUtils.isEmpty(fileIds)){
			params.put("fileIds", fileIds);
		}
		// subject is put unconditionally, even when null or empty, unlike every other field in
		// this request.
		params.put("subject", subject);
		if(!TextUtils.isEmpty(message)){
			params.put("message", message);
		}
		try {
			// This is the only request in this class that forwards files, file names and a
			// callback to HttpUtils.
			return postForString(url, params, files, fileNames, callback);
		} catch (Exception e) {
			throw new HttpException(e);
		}
	}
	
	@Override
	public LevelWithSchool getDistrictReceiverList(String schoolId)
			throws HttpException {
		String url = buildUrl("/department/list.do");
        Map<String, Object> params = new HashMap<>();
        // Without a schoolId, the request carries no fields.
        if(!TextUtils.isEmpty(schoolId)){
        	params.put("schoolId", schoolId);
        }
        try{
        	Gson gson = new Gson();
            String data = postForString(url, params);
            LevelWithSchool bean = gson.fromJson(data, LevelWithSchool.class);
            return bean;
        }catch(Exception e){
            // Rethrown with a message from Exceptions.getMessage instead of wrapping the exception
            // itself.
            throw new HttpException(Exceptions.getMessage(e));
        }
	}

	@Override
	public PlatUserInfo getPlatUserInfo() throws HttpException {
		String url = buildUrl("/authentication/who.do");
        try{
        	Gson gson = new Gson();
            String data = postForString(url, null);
            PlatUserInfo bean = gson.fromJson(data, PlatUserInfo.class);
            return bean;
        }catch(Exception e){
            throw new HttpException(Exceptions.getMessage(e));
        }
	}
	@Override
	public LevelWithSchool getDistrictSchoolList() throws HttpException {
		String url = buildUrl("/department/school.do");
        try{
        	Gson gson = new Gson();
            String data = postForString(url, null);
            LevelWithSchool bean = gson.fromJson(data, LevelWithSchool.class);
            return bean;
        }catch(Exception e){
            throw new HttpException(Exceptions.getMessage(e));
        }
	}

	@Override
	public GroupAndTeacherTree getSchoolReceiverList() throws HttpException {
		String url = buildUrl("/lexue/common/getGroupAndTeacherTree.do");
		// The DAXING build bypasses buildUrl. Both server suffixes are stripped from the host and
		// a cloudrs path is appended, so host H/cloudlexueserver becomes
		// H/cloudrs/lexue/common/getGroupAndTeacherTreeToCloud.do.
		if(Constants.SCHOOL_TYPE == CustomVersion.DAXING){
			url = Constants.leXueHost.replace("/cloudlexueserver", "").replace("/lexueserver", "") + "/cloudrs/lexue/common/getGroupAndTeacherTreeToCloud.do";
		}
        try{
        	Gson gson = new Gson();
            String data = postForString(url, null);
            GroupAndTeacherTree bean = gson.fromJson(data, GroupAndTeacherTree.class);
            return bean;
        }catch(Exception e){
            throw new HttpException(Exceptions.getMessage(e));
        }
	}
	
	@Override
	public String getTeachers(String key, int count, int onlySchool) throws HttpException {
		String url = buildUrl("/mail/getTeachers.do");
        // An initial capacity of 3 matches the three parameters put below.
        HashMap<String, Object> params = new HashMap<String, Object>(3);
        params.put("searchParm", key);
        // A count of 0 falls back to 100: 0 sends interval=100, while 20 sends 20.
        params.put("interval", count==0? 100: count);
        params.put("onlySchool", onlySchool);

       // Returns the raw reply without parsing. Exceptions from postForString propagate unwrapped
       // because there is no try block here.
       return postForString(url, params);
	}
	
	@Override
	public List<FolderBean> getFolderList() throws HttpConnectException {
		String url = buildUrl("/mail/myFolders.do");
		try {
			String result = postForString(url, null);
			Gson gson = new Gson();
			List<FolderBean> list = gson
					.fromJson(result,
							new TypeToken<List<FolderBean>>() {
							}.getType());
            return list;
		} catch (Exception e) {
			// Failures here become HttpConnectException, matching this method's declared type
			// rather than HttpException.
			throw new HttpConnectException(Exceptions.getMessage(e));
		}
		
	}
}
