package com.iflytek.eclass.models;

/** A class of the user together with the subject the user has in it. */
public class UserClazzModel extends ClazzModel {
	private String subject;
	private String subjectName;

	public String getSubject() {
		return subject;
	}

	public String getSubjectName() {
		return subjectName;
	}
}
