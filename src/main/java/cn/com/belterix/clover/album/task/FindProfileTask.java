package cn.com.belterix.clover.album.task;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.model.ProfileModle;
import cn.com.belterix.clover.common.BeanFactoryProxy;

import com.google.gson.Gson;
import com.tools.HttpUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads the profile card of a user: params are the user id and "true" when the id is a
 * third-party (class platform) id.
 */
public class FindProfileTask extends BaseTask<String, ProfileModle> {

	@Override
	protected ProfileModle doInBackground(String... params) {
		HttpUtils httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");
		Map<String, Object> query = new HashMap<String, Object>();
		query.put("fromThird", params[1]);
		String url = HttpUtils.formatUrl(httpUtils.getHost() + "services/lexin/user/" + params[0] + "/profile", query);
		try {
			return new Gson().fromJson(httpUtils.httpGetForString(mContext, url), ProfileModle.class);
		} catch (Exception e) {
			publishProgress(new HttpConnectException(e.getMessage()));
			return null;
		}
	}
}
