package cn.com.belterix.clover.bean;

import java.util.List;

/**
 * The class-platform token of a user; a parent's carries the children.
 */
public class AuthTokenBean {
	private String access_Token;
	private String openId;
	private String appkey;
	private List<ChildThirdBean> childOpenInfo;

	public String getAccess_Token() {
		return access_Token;
	}

	public String getOpenId() {
		return openId;
	}

	public String getAppkey() {
		return appkey;
	}

	public List<ChildThirdBean> getChildOpenInfo() {
		return childOpenInfo;
	}
}
