/*
 * Holds one homework message. With no setters or constructor, its fields keep their defaults of 0
 * or null unless a reflective mapper fills them.
 */
package com.iflytek.eclass.models;

/**
 * A homework message: a homework given or appraised.
 */
public class MessageHomeworkModel {
	private int homeworkId;
	private String title;
	private String content;
	private long createTime;

	public int getHomeworkId() {
		return homeworkId;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public long getCreateTime() {
		return createTime;
	}
}
