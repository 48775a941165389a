/*
 * Carries the inputs of DocumentApi.gwdjOperate as one object. Every field is a String with a
 * getter and setter, so fields the caller leaves unset stay null. Ids travel as strings, and
 * schools and zf users are each given as an id and a name.
 */
package cn.com.belterix.document.bean;

public class DocumentGwdjOperateParams {

	private String id;
	private String gwId;
	/**
	 * These names match DocumentXwConfigResult's mjList, jjcdList, splcList and publicList, whose
	 * items each carry an id and a selected flag.
	 */
	private String mjId;
	private String jjcdId;
	private String splcId;
	private String publicId;
	private String spUserId;
	private String schoolId;
	private String schoolName;
	private String zfUserId;
	private String zfUserName;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getGwId() {
		return gwId;
	}

	public void setGwId(String gwId) {
		this.gwId = gwId;
	}

	public String getMjId() {
		return mjId;
	}

	public void setMjId(String mjId) {
		this.mjId = mjId;
	}

	public String getJjcdId() {
		return jjcdId;
	}

	public void setJjcdId(String jjcdId) {
		this.jjcdId = jjcdId;
	}

	public String getSplcId() {
		return splcId;
	}

	public void setSplcId(String splcId) {
		this.splcId = splcId;
	}

	public String getPublicId() {
		return publicId;
	}

	public void setPublicId(String publicId) {
		this.publicId = publicId;
	}

	public String getSpUserId() {
		return spUserId;
	}

	public void setSpUserId(String spUserId) {
		this.spUserId = spUserId;
	}

	public String getSchoolId() {
		return schoolId;
	}

	public void setSchoolId(String schoolId) {
		this.schoolId = schoolId;
	}

	public String getSchoolName() {
		return schoolName;
	}

	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
	}

	public String getZfUserId() {
		return zfUserId;
	}

	public void setZfUserId(String zfUserId) {
		this.zfUserId = zfUserId;
	}

	public String getZfUserName() {
		return zfUserName;
	}

	public void setZfUserName(String zfUserName) {
		this.zfUserName = zfUserName;
	}
}
