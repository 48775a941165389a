package cn.com.belterix.clover.album.api;

import android.content.Context;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.exception.HttpException;

import com.tools.HttpUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The user's class room data on the platform.
 */
public class ClassRoomApiImpl {

	private final HttpUtils httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");

	/** Name, mobile and school of the signed-in user, as a PerfectInfoFragment.PersonalInfo. */
	public String loadPersonalInfo(Context context) throws HttpException {
		String url = httpUtils.getHost() + "services/lexin/user/" + AppContext.getInstance().getHost().getId() + "/personal/info";
		return httpUtils.httpGetForString(context, url);
	}

	/** The class circle feed of the user's classes, newer than minId or older than maxId, as {success,list}. */
	public String loadSituations(Context context, String minId, String maxId, int limit) throws HttpException {
		return loadSituations(context, minId, maxId, limit, null);
	}

	/** ownerId: only the posts of that user (the user's space); null for the whole feed. */
	public String loadSituations(Context context, String minId, String maxId, int limit, String ownerId) throws HttpException {
		Map<String, Object> params = new HashMap<String, Object>();
		if (ownerId != null) {
			params.put("ownerId", ownerId);
		}
		params.put("minId", minId);
		params.put("maxId", maxId);
		params.put("limit", limit);
		String url = httpUtils.getHost() + "services/lexin/u/" + AppContext.getInstance().getHost().getId() + "/class/situations";
		return httpUtils.httpGetForString(context, HttpUtils.formatUrl(url, params));
	}
}
