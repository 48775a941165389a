package com.iflytek.eclass.models;

/**
 * The frame of a class-platform answer: statusCode 0 is success, result the yes/no answer.
 */
public class BaseResultModel {
	private int statusCode;
	private boolean result;

	public int getStatusCode() {
		return statusCode;
	}

	public boolean getResult() {
		return result;
	}
}
