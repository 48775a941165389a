package cn.com.belterix.clover.album.api;

import android.content.Context;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.exception.HttpException;

import com.tools.HttpUtils;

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
}
