package com.iflytek.eclass.models;

/**
 * A subject a teacher teaches, with the ids of its classes (comma separated).
 */
public class TeacherSubjectBean {
	private String subjectId;
	private String subjectName;
	private String classIdsString;

	public void setSubjectId(String subjectId) {
		this.subjectId = subjectId;
	}

	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}

	public void setClassIdsString(String classIdsString) {
		this.classIdsString = classIdsString;
	}
}
