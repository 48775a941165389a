package cn.com.belterix.clover.bean;

/**
 * Whether the user may use an app.
 */
public class AppAuthBean {
	private String id;
	private boolean auth;

	public String getId() {
		return id;
	}

	public boolean isAuth() {
		return auth;
	}
}
