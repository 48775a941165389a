package cn.com.belterix.clover.album.api;

import android.text.TextUtils;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.exception.HttpException;

import com.tools.HttpUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Settings of the signed-in user kept by the platform.
 */
public class SettingApiImpl {

	private final HttpUtils httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");

	private String baseUrl() {
		return httpUtils.getHost() + "services/lexin/setting/" + AppContext.getInstance().getHost().getId();
	}

	/** The parts of the start configuration named in types (comma list), as a PreloadBean. */
	public String preLoadConfig(String types) throws HttpException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("types", types);
		return httpUtils.httpGetForString(AppContext.getInstance(), HttpUtils.formatUrl(baseUrl() + "/preload", params));
	}

	/** Whether the user may use each of the given apps, as an AppBean. */
	public String queryAppStatus(String... appIds) throws HttpException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("appIds", TextUtils.join(",", appIds));
		return httpUtils.httpGetForString(AppContext.getInstance(), HttpUtils.formatUrl(baseUrl() + "/app/status", params));
	}
}
