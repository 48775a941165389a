package cn.com.belterix.account;

import cn.com.belterix.clover.AppContext;

import com.tools.HttpUtils;

/**
 * Hosts of the school and district services of the signed-in account. They start from the
 * platform host of {@link HttpUtils} and follow the hosts the platform hands out
 * ({@link #putAuthConfig}).
 */
public enum AccountConfig {
	INSTANCE;

	public String h5Token;
	public String schoolHost = host() + "lexueserver";
	public String districtHost = host() + "cloudlexueserver";
	public String schoolXkHost = host() + "xk";
	public String districtDocumentHost = host() + "document";

	private static String host() {
		return new HttpUtils().getHost();
	}

	/** Keeps the H5 token and the hosts ("host:port") of the user's school and district. */
	public void putAuthConfig(String token, String schoolhost, String districthost) {
		h5Token = token;
		if (schoolhost != null) {
			schoolHost = "http://" + schoolhost + "/lexueserver";
			schoolXkHost = "http://" + schoolhost + "/xk";
			putBaseString("school_host_", schoolhost);
		}
		if (districthost != null) {
			districtHost = "http://" + districthost + "/cloudlexueserver";
			districtDocumentHost = "http://" + districthost + "/document";
			putBaseString("district_host_", districthost);
		}
	}

	/** A value stored for the signed-in user under prefix + user id. */
	public String getBaseString(String prefix) {
		return AppContext.getSharedPreferenceUtils().getString(prefix + AppContext.getInstance().getHost().getId());
	}

	private void putBaseString(String prefix, String value) {
		AppContext.getSharedPreferenceUtils().put(prefix + AppContext.getInstance().getHost().getId(), value);
	}
}
