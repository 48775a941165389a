/*
 * A class on the platform by id and name, with getters only.
 */
package com.iflytek.eclass.models;

public class ClazzModel {
	private String classId;
	private String className;

	public String getClassId() {
		return classId;
	}

	public String getClassName() {
		return className;
	}
}
