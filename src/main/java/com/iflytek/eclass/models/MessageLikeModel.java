package com.iflytek.eclass.models;

/**
 * A praise message: who praised which feed.
 */
public class MessageLikeModel {
	private int feedId;
	private UserModel user;
	private long createTime;
}
