/*
 * Wraps the homework service under the host's "services/lexin/homework/" path: listing the host's
 * homework, adding homework, handing in an answer, listing the answers and appraising one. Each
 * public method calls initBeans first, which looks up HttpUtils and the host id on the first call
 * and keeps them. Replies go through parse, so a caller gets a typed MsgResult (or its list) on
 * success and an HttpException for an empty, refused or malformed reply. Requests that can carry
 * files go through post.
 */
package cn.com.belterix.homework.api;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.clover.entity.MsgResult;
import cn.com.belterix.exception.HttpException;
import cn.com.belterix.homework.bean.HomeworkBean;
import cn.com.belterix.homework.bean.HomeworkSubmitBean;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.tools.HttpUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Homework: the list of the host (given by a teacher, or to the host's class), adding, handing
 * in, the answers of a homework and their appraisal.
 */
public class HomeworkApi {
	private HttpUtils httpUtils;
	private String baseUrl;
	private String uid;

	private void initBeans() {
		if (httpUtils == null) {
			httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");
			baseUrl = httpUtils.getHost() + "services/lexin/homework/";
			uid = AppContext.getInstance().getHost().getId();
		}
	}

	public List<HomeworkBean> loadHomeworks(int page, int limit) throws HttpException {
		initBeans();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("page", page);
		params.put("limit", limit);
		// Example: page 1 and limit 100 for host id "u1" request ".../homework/u1/list", with page
		// and limit added by formatUrl.
		String json = httpUtils.httpGetForString(HttpUtils.formatUrl(baseUrl + uid + "/list", params));
		// parse has already checked success, but the list can still be null if the reply had no
		// "list" field.
		return parse(json, HomeworkList.class).list;
	}

	/** classIds: comma list; files: pictures and a recording, if any */
	public MsgResult addHomework(String classIds, String subject, String title, String content, List<File> files)
			throws HttpException {
		initBeans();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("classIds", classIds);
		params.put("subject", subject);
		params.put("title", title);
		params.put("content", content);
		return parse(post(baseUrl + uid + "/add", params, files), MsgResult.class);
	}

	public MsgResult submitHomework(long homeworkId, String content, List<File> files) throws HttpException {
		initBeans();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("uid", uid);
		params.put("content", content);
		return parse(post(baseUrl + homeworkId + "/submit", params, files), MsgResult.class);
	}

	public List<HomeworkSubmitBean> loadSubmits(long homeworkId) throws HttpException {
		initBeans();
		// Here uid is appended to the query string by hand rather than through formatUrl.
		String json = httpUtils.httpGetForString(baseUrl + homeworkId + "/submit/list?uid=" + uid);
		return parse(json, SubmitList.class).list;
	}

	public MsgResult appraise(long submitId, int appraise, String comment) throws HttpException {
		initBeans();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("uid", uid);
		params.put("appraise", appraise);
		params.put("comment", comment);
		// This method is given no Context, so it posts with the application context.
		return parse(httpUtils.httpPostForString(AppContext.getInstance(), baseUrl + "submit/" + submitId + "/appraise",
				params), MsgResult.class);
	}

	private String post(String url, Map<String, Object> params, List<File> files) throws HttpException {
		// Null or empty files sends a plain form post. Otherwise the files go as attachments keyed
		// by absolute path, with spaces stripped from their names, e.g. "a b.jpg" is sent as
		// "ab.jpg".
		if (files == null || files.isEmpty()) {
			return httpUtils.httpPostForString(AppContext.getInstance(), url, params);
		}
		Map<String, File> attachments = new LinkedHashMap<String, File>();
		List<String> names = new ArrayList<String>();
		for (File f : files) {
			attachments.put(f.getAbsolutePath(), f);
			names.add(f.getName().replaceAll(" ", ""));
		}
		return httpUtils.httpPostForString(AppContext.getInstance(), url, params, attachments, names);
	}

	/**
	 * Gson yields null for an empty body, which becomes "empty reply". A reply with success false
	 * raises its own msg, and malformed JSON is rethrown as HttpException with the parser message.
	 * Other runtime errors pass through unchanged.
	 */
	private <T extends MsgResult> T parse(String json, Class<T> type) throws HttpException {
		try {
			T result = new Gson().fromJson(json, type);
			if (result == null) {
				throw new HttpException("empty reply");
			}
			if (!result.isSuccess()) {
				throw new HttpException(result.getMsg());
			}
			return result;
		} catch (JsonSyntaxException e) {
			throw new HttpException(e.getMessage());
		}
	}

	/**
	 * Holders that let Gson read the list together with the MsgResult status fields in one pass.
	 */
	static class HomeworkList extends MsgResult {
		List<HomeworkBean> list;
	}

	static class SubmitList extends MsgResult {
		List<HomeworkSubmitBean> list;
	}
}
