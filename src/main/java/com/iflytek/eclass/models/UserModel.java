/*
 * A serializable platform user with id, display name and role, plus an avatar whose middle-size
 * address is the one size it carries.
 */
package com.iflytek.eclass.models;

public class UserModel implements java.io.Serializable {
	private String userId;
	private String userName;
	private String roleName;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	/**
	 * Has no setter and may be null, so check getAvatar() before calling getMiddle().
	 */
	private Avatar avatar;

	public Avatar getAvatar() {
		return avatar;
	}

	/** The user's picture in its sizes. */
	public static class Avatar implements java.io.Serializable {
		private String middle;

		public String getMiddle() {
			return middle;
		}
	}
}
