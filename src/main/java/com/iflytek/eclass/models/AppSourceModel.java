package com.iflytek.eclass.models;

/** Where an app of the class platform comes from (GET_APP_SOURCE rows). */
public class AppSourceModel {
	private String appId;
	private String source;
}
