package cn.com.belterix.clover.entity;

/**
 * An answer of the platform: success and message, and for a profile the user's card.
 */
public class Result {
	private boolean success;
	private String message;
	private String id;
	private String name;
	private String role;
	private String mobile;
	private String standbyMobile;
	private String schoolName;
	private String schoolUserId;
	private String classNames;
	private String status;
	private String friendStatus;
	private boolean relativeStatus;
	private String creditGet;
	private String creditLast;
	private String creditLevel;
	private String feed;
	private boolean feedError;
	private boolean decorationError;

	public boolean isSuccess() {
		return success;
	}

	public String getMessage() {
		return message;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getRole() {
		return role;
	}

	public String getMobile() {
		return mobile;
	}

	public String getStandbyMobile() {
		return standbyMobile;
	}

	public String getSchoolName() {
		return schoolName;
	}

	public String getSchoolUserId() {
		return schoolUserId;
	}

	public String getClassNames() {
		return classNames;
	}

	public String getStatus() {
		return status;
	}

	public String getFriendStatus() {
		return friendStatus;
	}

	public boolean isRelativeStatus() {
		return relativeStatus;
	}

	public String getCreditGet() {
		return creditGet;
	}

	public String getCreditLast() {
		return creditLast;
	}

	public String getCreditLevel() {
		return creditLevel;
	}

	public String getFeed() {
		return feed;
	}

	public boolean getFeedError() {
		return feedError;
	}

	public boolean getDecorationError() {
		return decorationError;
	}
}
