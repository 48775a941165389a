/*
 * Holds one user profile as plain fields, with a getter and setter for most of them and a flag
 * plus an id for pinning a chat to the top. Most values, counts included, are kept as strings. The
 * only logic is in getChatTopId, which hides the stored id unless the profile is marked as top.
 */
package cn.com.belterix.clover.album.model;

import cn.com.belterix.tweet.entity.ProfileHonourModle;

import java.util.List;

public class ProfileModle {

	private boolean success;
	private String message;
	private String id;
	private String name;
	private String role;
	private String schoolName;
	private String status;
	/**
	 * Counts are stored as the strings they were set to; nothing here parses or checks them, so
	 * callers that need numbers must convert them.
	 */
	private String essayCount;
	private String viewCount;
	private String classNames;
	/**
	 * Stays null until setDecoration is called, and holds the very list that was passed in.
	 */
	private List<ProfileHonourModle> decoration;
	private String feed;
	/**
	 * Error flags for the feed and decoration parts, kept apart from success so each part can be
	 * marked failed on its own.
	 */
	private boolean feedError;
	private boolean decorationError;
	private String friendStatus;
	private String creditGet;
	private String creditLevel;
	private String creditLast;
	/**
	 * isTop has a setter (setTop) but no getter, and only getChatTopId reads it.
	 */
	private boolean isTop;
	/**
	 * Stored as given, but only exposed while isTop is true.
	 */
	private long chatTopId;
	private boolean relativeStatus;
	private String mobile;
	private String standbyMobile;
	
	private String schoolUserId;

	public String getStandbyMobile() {
		return standbyMobile;
	}
	public void setStandbyMobile(String standbyMobile) {
		this.standbyMobile = standbyMobile;
	}
	
	public void setTop(boolean isTop) {
		this.isTop = isTop;
	}
	
	public void setChatTopId(long chatTopId) {
		this.chatTopId = chatTopId;
	}
	
	/**
	 * Returns -1 whenever the profile is not pinned, whatever was stored. After setChatTopId(25)
	 * and setTop(false) this returns -1; after setTop(true) it returns 25.
	 */
	public long getChatTopId() {
		return isTop ? chatTopId : -1;
	}

	public String getSchoolName() {
		return schoolName;
	}

	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getEssayCount() {
		return essayCount;
	}

	public void setEssayCount(String essayCount) {
		this.essayCount = essayCount;
	}

	public String getViewCount() {
		return viewCount;
	}

	public void setViewCount(String viewCount) {
		this.viewCount = viewCount;
	}

	public String getClassNames() {
		return classNames;
	}

	public void setClassNames(String classNames) {
		this.classNames = classNames;
	}

	public List<ProfileHonourModle> getDecoration() {
		return decoration;
	}

	public void setDecoration(List<ProfileHonourModle> decoration) {
		this.decoration = decoration;
	}

	public String getFeed() {
		return feed;
	}

	public void setFeed(String feed) {
		this.feed = feed;
	}

	/**
	 * Boolean getters here mix the get and is prefixes, so callers must use the names exactly as
	 * written.
	 */
	public boolean getFeedError() {
		return feedError;
	}

	public void setFeedError(boolean feedError) {
		this.feedError = feedError;
	}

	public boolean getDecorationError() {
		return decorationError;
	}

	public void setDecorationError(boolean decorationError) {
		this.decorationError = decorationError;
	}

	public String getFriendStatus() {
		return friendStatus;
	}

	public void setFriendStatus(String friendStatus) {
		this.friendStatus = friendStatus;
	}

	public String getCreditGet() {
		return creditGet;
	}

	public void setCreditGet(String creditGet) {
		this.creditGet = creditGet;
	}

	public String getCreditLevel() {
		return creditLevel;
	}

	public void setCreditLevel(String creditLevel) {
		this.creditLevel = creditLevel;
	}

	public String getCreditLast() {
		return creditLast;
	}

	public void setCreditLast(String creditLast) {
		this.creditLast = creditLast;
	}
	
	public void setRelativeStatus(boolean relativeStatus) {
		this.relativeStatus = relativeStatus;
	}
	
	public boolean isRelativeStatus() {
		return relativeStatus;
	}	
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getSchoolUserId() {
		return schoolUserId;
	}
	public void setSchoolUserId(String schoolUserId) {
		this.schoolUserId = schoolUserId;
	}
	
}
