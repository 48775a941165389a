package com.iflytek.eclass.models;

/**
 * A comment message: who commented which feed.
 */
public class MessageCommentModel {
	private int feedId;
	private String content;
	private UserModel user;
	private long createTime;
}
