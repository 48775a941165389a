/*
 * A subject by id and name; both are plain mutable strings, null until set.
 */
package com.iflytek.eclass.models;

public class SubjectModel {
	private String subjectId;
	/**
	 * Name shown for the subject.
	 */
	private String subjectName;

	public String getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(String subjectId) {
		this.subjectId = subjectId;
	}

	public String getSubjectName() {
		return subjectName;
	}

	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}
}
