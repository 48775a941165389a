/*
 * Builds class-center request URLs under the host's "services/lexin/clazz/" path and runs them
 * through the shared HttpUtils bean, returning the raw reply text.
 */
package cn.com.belterix.classcenter.api;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.exception.HttpException;

import com.tools.HttpUtils;

import java.util.HashMap;
import java.util.Map;

public class ClassesApiImpl implements ClassesApi {
	private HttpUtils httpUtils;
	private String baseUrl;
	private String uid;

	/**
	 * Lazily fills all three fields on the first call of either method; a non-null httpUtils marks
	 * them as set, and uid is the logged-in host's id.
	 */
	private void initBeans() {
		if (httpUtils == null) {
			httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");
			baseUrl = httpUtils.getHost() + "services/lexin/clazz/";
			uid = AppContext.getInstance().getHost().getId();
		}
	}

	@Override
	public String findClasses(String uid, String search) throws HttpException {
		initBeans();
		Map<String, Object> params = new HashMap<String, Object>();
		if (search != null && search.length() > 0) {
			params.put("search", search);
		}
		// The uid argument, not the host field, picks the user here; an empty or null search adds
		// no query string.
		String url = baseUrl + uid + "/list";
		if (params.size() > 0) {
			url = HttpUtils.formatUrl(url, params);
		}
		return httpUtils.httpGetForString(url);
	}

	@Override
	public String deleteFiles(String resourceModuleIds) throws HttpException {
		initBeans();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("resourceModuleIds", resourceModuleIds);
		return httpUtils.httpPostForString(AppContext.getInstance(), baseUrl + uid + "/files/remove", params);
	}
}
