package cn.com.belterix.clover.pushnotification;

import java.util.HashMap;

/**
 * A push message as the app handles it, whatever service delivered it; intentExtra holds the
 * fields that say what the message opens.
 */
public class PushMessageDTO {
	private int pushType;
	private String title;
	private String description;
	private String content;
	private int sys;
	private String sysType;
	private HashMap<String, String> intentExtra;

	public void setPushType(int pushType) {
		this.pushType = pushType;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setSys(int sys) {
		this.sys = sys;
	}

	public void setSysType(String sysType) {
		this.sysType = sysType;
	}

	public HashMap<String, String> getIntentExtra() {
		return intentExtra;
	}

	public void setIntentExtra(HashMap<String, String> intentExtra) {
		this.intentExtra = intentExtra;
	}
}
