/*
 * Holds the configs object of the login answer in private fields with getters only, and there are
 * no setters or constructor. It is therefore filled reflectively by field name, and renaming a
 * field breaks that mapping. Flags come in three forms, booleans, int codes and strings, and each
 * must be read in its own form. When the answer omits a key, a boolean stays false, an int stays 0
 * and a String stays null.
 */
package cn.com.belterix.clover.entity;

/**
 * The school settings the login answer carries ("configs").
 */
public class Configs {
	private boolean createClass;
	private boolean createForum;
	private boolean publishEssay;
	private boolean newStructCourse;
	private boolean schoolNotice;
	private String fleafVersion;
	private String inviteCode;
	private boolean noticeSmsUser;
	private String essayDefaultPerm;
	/**
	 * This is an int code rather than a flag; it is 0 both when absent and when sent as 0, so the
	 * two cannot be told apart.
	 */
	private int authStatus;
	private boolean openReg;
	/**
	 * This is kept as a String, so it is compared as text and may be null.
	 */
	private String canBindAccount;
	private String isParentViewParent;
	private int canJoinClass;
	private int canModifyPwd;
	private String campusNotice;
	private boolean cloudSchool;
	private String platform_token;
	private int noticeContentCounter;
	private int noticeTitleCounter;
	private String tgt;
	private int isSupportAccountModify;
	private String showFcb;
	private String fleafXmppIP;
	private String fleafXmppServer;
	/**
	 * The chat server's port arrives as text, and Integer.parseInt on it throws
	 * NumberFormatException when it is null or not digits.
	 */
	private String fleafXmppPort;
	private String schoolNoticeSms;
	private String classNoticeSms;
	private String jwtToken;
	private String defaultDisplayTab;
	private String hideTab;

	public boolean isCreateClass() {
		return createClass;
	}

	public boolean isCreateForum() {
		return createForum;
	}

	public boolean isPublishEssay() {
		return publishEssay;
	}

	public boolean isNewStructCourse() {
		return newStructCourse;
	}

	public boolean isSchoolNotice() {
		return schoolNotice;
	}

	public String getFleafVersion() {
		return fleafVersion;
	}

	public String getInviteCode() {
		return inviteCode;
	}

	public boolean getNoticeSmsUser() {
		return noticeSmsUser;
	}

	public String getEssayDefaultPerm() {
		return essayDefaultPerm;
	}

	public int getAuthStatus() {
		return authStatus;
	}

	public boolean isOpenReg() {
		return openReg;
	}

	public String getCanBindAccount() {
		return canBindAccount;
	}

	public String getIsParentViewParent() {
		return isParentViewParent;
	}

	public int getCanJoinClass() {
		return canJoinClass;
	}

	public int getCanModifyPwd() {
		return canModifyPwd;
	}

	public String getCampusNotice() {
		return campusNotice;
	}

	public boolean isCloudSchool() {
		return cloudSchool;
	}

	public String getPlatform_token() {
		return platform_token;
	}

	public int getNoticeContentCounter() {
		return noticeContentCounter;
	}

	public int getNoticeTitleCounter() {
		return noticeTitleCounter;
	}

	public String getTgt() {
		return tgt;
	}

	public int getIsSupportAccountModify() {
		return isSupportAccountModify;
	}

	public String getShowFcb() {
		return showFcb;
	}

	public String getFleafXmppIP() {
		return fleafXmppIP;
	}

	public String getFleafXmppServer() {
		return fleafXmppServer;
	}

	public String getFleafXmppPort() {
		return fleafXmppPort;
	}

	public String getSchoolNoticeSms() {
		return schoolNoticeSms;
	}

	public String getClassNoticeSms() {
		return classNoticeSms;
	}

	public String getJwtToken() {
		return jwtToken;
	}

	public String getDefaultDisplayTab() {
		return defaultDisplayTab;
	}

	public String getHideTab() {
		return hideTab;
	}
}
