package cn.com.belterix.activity.bean;

/**
 * A user who joined an activity.
 */
public class AttendBean {

	private long uid;
	private String name;
	private String role;

	public long getUid() {
		return uid;
	}

	public String getName() {
		return name;
	}

	public String getRole() {
		return role;
	}
}
