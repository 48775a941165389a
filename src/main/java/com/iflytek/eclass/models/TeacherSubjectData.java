package com.iflytek.eclass.models;

import java.util.List;

/**
 * The subjects a teacher teaches.
 */
public class TeacherSubjectData {
	private List<TeacherSubjectBean> subjects;

	public void setSubjects(List<TeacherSubjectBean> subjects) {
		this.subjects = subjects;
	}
}
