package cn.com.belterix.mail.bean;

/**
 * The signed-in user as the district platform knows it.
 */
public class PlatUserInfo {

	private String schoolId;
	private String schoolName;

	public String getSchoolId() {
		return schoolId;
	}

	public String getSchoolName() {
		return schoolName;
	}
}
