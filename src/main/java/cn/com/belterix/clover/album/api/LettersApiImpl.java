/*
 * Fetches one page of letters with an HTTP GET to the signed-in user's letter list on the platform
 * host. Page, limit and status go in as query parameters, and the raw answer string is returned.
 */
package cn.com.belterix.clover.album.api;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.exception.HttpException;

import com.tools.HttpUtils;

import java.util.HashMap;
import java.util.Map;

public class LettersApiImpl implements LettersApi {

	private final HttpUtils httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");

	@Override
	public String loadLetters(int page, int limit, int status) throws HttpException {
		// The path carries the id of the user that NativeUtils stores as host.
		String url = httpUtils.getHost() + "services/lexin/letter/" + AppContext.getInstance().getHost().getId() + "/list";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("page", page);
		params.put("limit", limit);
		params.put("status", status);
		return httpUtils.httpGetForString(AppContext.getInstance(), HttpUtils.formatUrl(url, params));
	}
}
