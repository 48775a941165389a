package com.iflytek.eclass.models;

/**
 * A score message: an exam whose scores were published.
 */
public class MessageScoreModel {
	private int examId;
	private String examName;
	private String content;
	private long createTime;

	public String getExamName() {
		return examName;
	}

	public String getContent() {
		return content;
	}

	public long getCreateTime() {
		return createTime;
	}
}
