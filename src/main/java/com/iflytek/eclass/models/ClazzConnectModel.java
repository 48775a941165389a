package com.iflytek.eclass.models;

import java.util.List;

/**
 * A class the user may send homework to, with its members.
 */
public class ClazzConnectModel {
	private String classId;
	private String className;
	private List<UserModel> members;
}
