package com.iflytek.eclass.models;

/**
 * A comment on or praise of one of the user's feeds, as the message list shows it.
 */
public class CommentAndLike {
	private int feedId;
	private String content;
	private UserModel user;
	private long createTime;
}
