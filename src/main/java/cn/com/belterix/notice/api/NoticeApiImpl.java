/*
 * Implements the notice network calls. Each method builds a URL under the HTTP helper's host, adds
 * query or form parameters, and runs a GET or POST through HttpUtils. It then either returns the
 * raw response text or parses it with Gson into beans. Every interface method first calls
 * initBeans, which on its first run fetches the shared HttpUtils bean and caches the base URL and
 * current user id in fields that later calls reuse. List loads turn TweetDTO entries into
 * TweetItem objects, and the publish methods send text fields together with picture and voice
 * files.
 */
package cn.com.belterix.notice.api;

import android.content.Context;
import android.text.TextUtils;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.clover.entity.Result;
import cn.com.belterix.clover.manager.dto.TweetDTO;
import cn.com.belterix.clover.manager.dto.VoteResultDTO;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.utils.Pager;
import cn.com.belterix.exception.HttpException;
import cn.com.belterix.notice.bean.NoticeList;
import cn.com.belterix.notice.bean.NoticeVoteUserBean;
import cn.com.belterix.notice.bean.TweetNoticeDTO;
import cn.com.belterix.search.bean.ResultType;
import cn.com.belterix.search.bean.WebResultHolder;
import cn.com.belterix.tweet.entity.TweetItem;
import cn.com.belterix.tweet.exception.TweetException;
import cn.com.belterix.tweet.model.Vote;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.StringUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.iflytek.cyhl.sz.R;
import com.media.FoxAudio;
import com.media.FoxBitmap;
import com.tools.HttpUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class NoticeApiImpl implements NoticeApi {

    /**
     * These three fields are null until the first initBeans call, are set together there, and are
     * never reset, so the cached uid stays that of the user current at first use.
     */
    private HttpUtils httpUtils;
    private String baseUrl;
    private String uid;

    @Override
    public void loadSimpleNoticeList(String cid,Pager<TweetItem> pager,boolean isMyPub, Context context) throws HttpException {
        initBeans(context);
        String url;
        // isMyPub chooses the oneUserNotice listing instead of the general notice listing of the
        // class.
        if (isMyPub) {
        	url = httpUtils.getHost()+"services/lexin/clazz/"+cid+"/oneUserNotice/simple/list";
        }else {
        	url = httpUtils.getHost()+"services/lexin/clazz/"+cid+"/notice/simple/list";
        }
        HashMap<String,Object> params = new HashMap<>();
        params.put("uid",cid);
        params.put("page",pager.getCurrentPage());
        params.put("limit",pager.getRecordsNumber());
        params.put("content", 1);
        url = HttpUtils.formatUrl(url,params);
        String result = httpUtils.httpGetForString(context,url);
        ArrayList<TweetItem> tweets = new ArrayList<TweetItem>();
        try {
            NoticeList notices = new Gson().fromJson(result,new TypeToken<NoticeList>(){}.getType());
            if(!notices.isSuccess()){
                throw new HttpException(notices.getMessage());
            }
            List<TweetDTO> retList = notices.getList();
            for(TweetDTO stu : retList){
                TweetItem tweet = stu.toTweetItem();
                // The limit title is appended to the owner name after a space, so owner "Teacher"
                // with limit title "Grade 3" is shown as "Teacher Grade 3".
                tweet.setOwenerName(tweet.getOwenerName()+" "+stu.getLimitTitle());
                tweet.setReadStatus(stu.getReadStatus());
                tweets.add(tweet);
            }
        } catch (JsonSyntaxException e) {
            throw new HttpException(e.getMessage());
        }
        // Content is set only after every item converts, so on any exception the pager keeps its
        // previous content.
        pager.setContent(tweets);
    }

    @Override
    public List<WebResultHolder> loadSimpleNoticeList(int page, int limit,
    										String search) throws HttpException {
    	initBeans(null);
    	String url = httpUtils.getHost()+"services/lexin/clazz/"+uid+"/notice/simple/list";
    	HashMap<String,Object> params = new HashMap<String,Object>();
    	params.put("uid",uid);
    	params.put("page",page);
    	params.put("limit",limit);
    	try {
    		// The search text is encoded twice: first as UTF-8 percent-encoding, then that result
    		// again, which turns each '%' into "%25". For example, "é" becomes "%C3%A9" and then
    		// "%25C3%25A9". Both charsets are ones every Java runtime must support, so the raw
    		// fallback below is not expected to run.
    		params.put("search", URLEncoder.encode(URLEncoder.encode(search,"utf-8"),"ISO-8859-1"));
    	} catch (UnsupportedEncodingException e1) {
    		params.put("search", search);
    	}
    	params.put("content", 1);
    	url = HttpUtils.formatUrl(url,params);
    	// Uses the overload without a Context, unlike the class-id variant above.
    	String result = httpUtils.httpGetForString(url);
    	List<WebResultHolder> tweets = new ArrayList<WebResultHolder>();
    	try {
    		NoticeList notices = new Gson().fromJson(result,new TypeToken<NoticeList>(){}.getType());
    		if(!notices.isSuccess()){
    			throw new HttpException(notices.getMessage());
    		}
    		List<TweetDTO> retList = notices.getList();
    		for(TweetDTO stu : retList){
    			TweetItem tweet = stu.toTweetItem();
    			tweets.add(new WebResultHolder(tweet,ResultType.NOTICE));
    		}
    	} catch (JsonSyntaxException e) {
    		throw new HttpException(e.getMessage());
    	}
    	return tweets;
    }

    @Override
    public Result deleteNotice(String cid, String id,Context context) throws HttpException{
        initBeans(context);
        String url = httpUtils.getHost()+"services/lexin/clazz/"+cid+"/notice/remove";
        HashMap<String,Object> params = new HashMap<String,Object>();
        params.put("uid",cid);
        params.put("noticeId",id);
        url = HttpUtils.formatUrl(url,params);
        String json = httpUtils.httpGetForString(context,url);
        return json==null?null:new Gson().fromJson(json,Result.class);
    }

    @Override
    public String getNoticeClasses(Context context, String id) throws HttpConnectException {
        initBeans(context);
        String url = baseUrl+"/clazz/"+uid+"/notice/"+id+"/read/class/list";

        Map<String,Object> mapParams = new HashMap<String, Object>();
        mapParams.put("campusNotice", AppContext.getSharedPreferenceUtils().getBoolean("key_campus_notice"));
        
        try {
			// HttpException is converted to HttpConnectException to match this method's declared
			// exception.
			return this.doGet(context, url,mapParams);
		} catch (HttpException e) {
			throw new HttpConnectException(e.getMessage());
		}
    }

    @Override
    public String getNoticeDetail(Context context, String id) throws HttpConnectException {
        initBeans(context);
        // Returns the raw detail JSON. title=1 is sent as a fixed query value together with uid
        // and id.
        String url = baseUrl+"/clazz/"+uid+"/notice/simple/"+id+"/detail";

        Map<String,Object> mapParams = new HashMap<String, Object>();
        mapParams.put("uid", uid);
        mapParams.put("id", id);
        mapParams.put("title", 1);
        
        try {
			return this.doGet(context, url,mapParams);
		} catch (HttpException e) {
			throw new HttpConnectException(e.getMessage());
		}
    }

    @Override
    public String leakPm(String id) throws HttpException {
        initBeans(AppContext.getInstance());
        String url = baseUrl+"/clazz/notice/"+id+"/leak/pm";

        return doGet(AppContext.getInstance(), url, null);
    }

    /**
     * Only the first call does any work, because later calls see httpUtils already set. The
     * context argument is ignored.
     */
    private void initBeans(Context context) {
        if (null == httpUtils) {
            httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");
            // baseUrl has no trailing slash, so every path built from it begins with "/".
            baseUrl = httpUtils.getHost()+"services/lexin";
            uid = AppContext.getInstance().getHost().getId();
        }
    }

    /**
     * A null or empty map leaves the URI as given. Otherwise the parameters are formatted onto it
     * before the GET.
     */
    public String doGet(Context context, String uri, Map<String, Object> params) throws HttpException {
        if (params != null && params.size() > 0) {
            uri = HttpUtils.formatUrl(uri,params);
        }
        return httpUtils.httpGetForString(context, uri);
    }

	@Override
	public String getNoticeReceiver(String fcbNoticeReceiverRule) throws HttpException {
		initBeans(AppContext.getInstance());
		String url = baseUrl+"/user/"+uid+"/class/user/receivers";
		if(!TextUtils.isEmpty(fcbNoticeReceiverRule)){
			HashMap<String,Object> params = new HashMap<String, Object>(1);
			params.put("withoutRole", fcbNoticeReceiverRule);
			url = HttpUtils.formatUrl(url,params);
		}
		return doGet(AppContext.getInstance(), url, null);
	}

	@Override
	public String getFcbNoticeReceiver(String fcbNoticeReceiverRule) throws HttpException {
		initBeans(AppContext.getInstance());
		String url = baseUrl+"/user/"+uid+"/fcbclass/user/receivers";
		if(!TextUtils.isEmpty(fcbNoticeReceiverRule)){
			HashMap<String,Object> params = new HashMap<String, Object>(1);
			params.put("withoutRole", fcbNoticeReceiverRule);
			url = HttpUtils.formatUrl(url,params);
		}
		return doGet(AppContext.getInstance(), url, null);
	}

	@Override
	public Vote vote(String cid, String nid, String answerId,Context context) throws HttpException,HttpConnectException {
		Vote vote = null;
		initBeans(AppContext.getInstance());
        String url = baseUrl+"/clazz/"+uid+"/save/"+cid+"/"+nid+"/answer";

        Map<String,Object> params = new HashMap<String, Object>();
        params.put("uid", uid);
        params.put("id", cid);
        params.put("voteId", nid);
        if(!StringUtils.isEmpty(answerId)){
        	params.put("answerIds", answerId);
        }
        String result = httpUtils.httpPostForString(context, url,params,null);
        // Any non-JSON reply, such as an error page, is reported with the localized "response
        // illegal" message before Gson runs.
        if(!StringUtils.isJson(result)){
        	throw new HttpConnectException(context.getString(R.string.ex_response_illegal));
        }
        try {
            VoteResultDTO dto = new Gson().fromJson(result,VoteResultDTO.class);
            if(dto == null){
                throw new HttpConnectException(context.getString(R.string.ex_response_illegal));
            }
            if(!dto.getSuccess()){
            	throw new HttpConnectException(dto.getMessage());
            }
            vote = dto.getVote();
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
		return vote;
	}

	@Override
	public TweetNoticeDTO loadTweetNotice(String noticeId, Context context) throws HttpException, TweetException{
		initBeans(context);
		String url = httpUtils.getHost()+"services/lexin/class/notice/"+noticeId+"/read/user/list";
		String result = httpUtils.httpGetForString(context, url);
		Gson gson = new Gson();
		TweetNoticeDTO tweetNotice = null;
		try {
			tweetNotice = gson.fromJson(result,TweetNoticeDTO.class);
		} catch (JsonSyntaxException e) {
		}
		return tweetNotice;
	}
	@Override
	public String receiptNotification(String cid,String id,Context context) throws HttpException {
		initBeans(context);
		String url = httpUtils.getHost()+"services/lexin/clazz/"+cid+"/notice/simple/"+id+"/receipt";
		try {
			return httpUtils.httpGetForString(context, url);
		} catch (HttpException e) {
			e.printStackTrace();
		throw e;
		}
	}

	@Override
	public String sendUnNotice(String id,String smsType,String cids,Context context) throws HttpException,TweetException {
		initBeans(context);
		String url = httpUtils.getHost()+"services/lexin/class/notice/"+id+"/"+smsType+"/sms";
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("uids",cids);
		String resultStr = httpUtils.httpPostForString(context, url, params,null);
		return resultStr;
	}

	@Override
	public String publishNotification(String cid,String uid,long dateline,TweetItem notification,List<String> receptions,List<String> options,Context context, boolean sendSms) throws HttpException {
		initBeans(context);
		List<String> fileNames = new LinkedList<String>();
		Map<String,Object> parameters = new HashMap<String,Object>();
		parameters.put("title",notification.getTitle());
		parameters.put("content",notification.getEditorWords());
		parameters.put("receipt",uid);
		if(dateline>0){
			parameters.put("dateline",dateline);
		}
		StringBuilder receivers = new StringBuilder();
		if(!CollectionUtils.isEmpty(receptions)){
			for(String reception : receptions){
				receivers.append(reception).append(",");
			}
			// Removes the trailing comma, so ["a","b"] becomes "a,b," and then "a,b". This runs
			// only inside the non-empty check, so the builder is never empty here.
			receivers.deleteCharAt(receivers.length()-1);
			parameters.put("permissions",receivers);
		}
		List<FoxBitmap> pictures = notification.getPictures();
		// Attachments are keyed by file path. LinkedHashMap keeps the insertion order, so pictures
		// come before the voice file.
		Map<String,File> attachments = new LinkedHashMap<String,File>();
		if(!CollectionUtils.isEmpty(pictures)){
			for(FoxBitmap pic : pictures){
				attachments.put(pic.getUri(),new File(pic.getUri()));
				// The upload name is the object's text with all spaces removed.
				fileNames.add(pic.obj.toString().replaceAll(" ",""));
			}
		}
		FoxAudio voice = notification.getVoice();
		if(voice!=null){
			attachments.put(voice.getUri(),new File(voice.getUri()));
			parameters.put("duration",voice.getLength());
			fileNames.add(voice.obj.toString().replaceAll(" ",""));
		}
		//选择要求家长回执
		if(!CollectionUtils.isEmpty(options)){
			parameters.put("receiptVotes", TextUtils.join(",",options));
		}
		String classSms = AppContext.getSharedPreferenceUtils().getString("classNoticeSms","0");
		// sendSms is sent only when Constants.isXFNormal() is true or the "classNoticeSms"
		// preference, default "0", equals "1". Otherwise the field is left out entirely.
		if(Constants.isXFNormal()||classSms.equals("1")){
			if(sendSms){
				parameters.put("sendSms", "true");
			}else{
				parameters.put("sendSms", "false");
			}
		}
		String url = httpUtils.getHost()+"services/lexin/class/notice/"+cid+"/publish";
		String id = httpUtils.httpPostForString(context, url,parameters,attachments,fileNames);
		// If a "]" appears at index 2 or later, the text between the first character and that
		// bracket is returned. For example, "[123]" gives "123". A missing bracket, or one at
		// index 0 or 1, leaves the response unchanged.
		int end = id.indexOf("]");
		if(end>1){
			id = id.substring(1, end);
		}
		return id;
	}

	@Override
    public String adminPublishNotification(String uid, boolean hasCerfTeacher, long dateline, TweetItem notification, List<String> receptions, String name,String roles,String campuses, Context context, boolean sendSms) throws HttpException{
        initBeans(context);
        List<String> fileNames = new LinkedList<String>();
        Map<String,Object> parameters = new HashMap<String,Object>();
        parameters.put("title",notification.getTitle());
        parameters.put("content",notification.getEditorWords());
        parameters.put("roles", roles);
        if(!StringUtils.isEmpty(name)){
        	parameters.put("name", name);
        }
        parameters.put("authTeacher",hasCerfTeacher?1:0);
        if(!StringUtils.isEmpty(campuses)){
        	parameters.put("campusIds", campuses);
        }
        if(dateline>0){
            parameters.put("dateline",dateline);
        }
        StringBuilder receivers = new StringBuilder();
        if(!CollectionUtils.isEmpty(receptions)){
            for(String reception : receptions){
                receivers.append(reception).append(",");
            }
            receivers.deleteCharAt(receivers.length()-1);
            parameters.put("receivers",receivers);
        }
        String schoolSms = AppContext.getSharedPreferenceUtils().getString("schoolNoticeSms","0");
		if(Constants.isXFNormal()||schoolSms.equals("1")){
			if(sendSms){
				parameters.put("sendSms", "true");
			}else{
				parameters.put("sendSms", "false");
			}
		}
        List<FoxBitmap> pictures = notification.getPictures();
        Map<String,File> attachments = new LinkedHashMap<String,File>();
        if(!CollectionUtils.isEmpty(pictures)){
            for(FoxBitmap pic : pictures){
                attachments.put(pic.getUri(),new File(pic.getUri()));
                fileNames.add(pic.obj.toString().replaceAll(" ",""));
            }
        }
        FoxAudio voice = notification.getVoice();
        if(voice!=null){
            attachments.put(voice.getUri(),new File(voice.getUri()));
            parameters.put("duration",voice.getLength());
            fileNames.add(voice.obj.toString().replaceAll(" ",""));
        }
        String url = httpUtils.getHost()+"services/lexin/admin/"+uid+"/notice/publish";
        return httpUtils.httpPostForString(context, url,parameters,attachments,fileNames);
    }

	@Override
	public NoticeVoteUserBean loadNoticeVoteUser(Context context, String noticeId, String answerId) throws HttpException {
		initBeans(context);
		String url = httpUtils.getHost()+"services/lexin/clazz/notice/"+noticeId+"/answer/user/list";
		HashMap<String,Object> params = new HashMap<String,Object>();
		params.put("voteAnswerId", answerId);
		url = HttpUtils.formatUrl(url,params);
		String result = httpUtils.httpGetForString(context, url);
		Gson gson = new Gson();
		Type type = new TypeToken<NoticeVoteUserBean>(){}.getType();
		NoticeVoteUserBean noticeUsers = null;
		try {
			noticeUsers = gson.fromJson(result,type);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return noticeUsers;
	}
}
