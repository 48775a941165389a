/*
 * Sends the two note requests through an HttpUtils bean, fetched from BeanFactoryProxy on the
 * first call of either method. loadClassFiles puts its arguments into query parameters, adding the
 * search text and paging ids only when they are given. It then sends a GET to the class's files
 * path and reads the reply as a FileList. publishNote posts form parameters to the host's publish
 * path and returns the parsed MsgResult without checking it.
 */
package cn.com.belterix.tweet.api;

import android.content.Context;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.clover.entity.MsgResult;
import cn.com.belterix.clover.manager.dto.ClassFileDTO;
import cn.com.belterix.exception.HttpException;
import cn.com.belterix.util.StringUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.tools.HttpUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TweetApiImpl implements TweetApi {
	private HttpUtils httpUtils;

	/**
	 * Each public method calls this first, so httpUtils is never used before it is set.
	 */
	private void initBeans() {
		if (httpUtils == null) {
			httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");
		}
	}

	@Override
	public List<ClassFileDTO> loadClassFiles(String classId, String uid, String search, int limit,
			String minIdNotIncludeSelf, String maxIdNotIncludeSelf, Context context, boolean all) throws HttpException {
		initBeans();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("uid", uid);
		params.put("limit", limit);
		params.put("all", all);
		// The search parameter is left out when StringUtils.isEmpty is true for it.
		if (!StringUtils.isEmpty(search)) {
			params.put("search", search);
		}
		// Only null leaves a paging id out; an empty string is still sent.
		if (minIdNotIncludeSelf != null) {
			params.put("minIdNotIncludeSelf", minIdNotIncludeSelf);
		}
		if (maxIdNotIncludeSelf != null) {
			params.put("maxIdNotIncludeSelf", maxIdNotIncludeSelf);
		}
		String url = httpUtils.getHost() + "services/lexin/clazz/" + classId + "/files";
		String json = httpUtils.httpGetForString(context, HttpUtils.formatUrl(url, params));
		try {
			FileList result = new Gson().fromJson(json, FileList.class);
			// This returns null when Gson reads nothing from the reply, for example an empty body.
			if (result == null) {
				return null;
			}
			// A reply marked as failed becomes an HttpException carrying the server's message; on
			// success the list may still be null if the reply lacks it.
			if (!result.isSuccess()) {
				throw new HttpException(result.getMsg());
			}
			return result.list;
		} catch (JsonSyntaxException e) {
			// Malformed JSON is turned into the checked HttpException, so callers deal with one
			// exception type.
			throw new HttpException(e.getMessage());
		}
	}

	@Override
	public MsgResult publishNote(String type, String title, String content) throws HttpException {
		initBeans();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("type", type);
		params.put("title", title);
		params.put("content", content);
		String url = httpUtils.getHost() + "services/lexin/u/" + AppContext.getInstance().getHost().getId()
				+ "/class/situation/publish";
		// Success is not checked here; the caller reads it from the returned MsgResult.
		return new Gson().fromJson(httpUtils.httpPostForString(url, params), MsgResult.class);
	}

	/**
	 * Adds the file list to MsgResult's status fields; Gson fills it from the reply's "list" key.
	 */
	static class FileList extends MsgResult {
		List<ClassFileDTO> list;
	}
}
