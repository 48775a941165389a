package cn.com.belterix.account.api;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.exception.HttpException;

import com.tools.HttpUtils;

/**
 * The family roles of the signed-in user.
 */
public class RoleApiImpl {

	private final HttpUtils httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");

	/** The parents bound to the signed-in student: {success, parentsList:[{id, name, relation}]}. */
	public String loadParentInfos() throws HttpException {
		String url = httpUtils.getHost() + "services/lexin/user/" + AppContext.getInstance().getHost().getId() + "/parents";
		return httpUtils.httpGetForString(AppContext.getInstance(), url);
	}
}
