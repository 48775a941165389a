package cn.com.belterix.clover.bean;

/**
 * An ad of the preloaded configs: picSize 1 is an inline ad, any other a full-screen one.
 */
public class Advertisement {
	private int picSize;
	private int isMobileClient;
	private int role;
	private long resourceModuleId;
	private String url;
	private String title;

	public int getPicSize() {
		return picSize;
	}

	public int getIsMobileClient() {
		return isMobileClient;
	}

	public int getRole() {
		return role;
	}

	public long getResourceModuleId() {
		return resourceModuleId;
	}

	public String getUrl() {
		return url;
	}

	public String getTitle() {
		return title;
	}
}
