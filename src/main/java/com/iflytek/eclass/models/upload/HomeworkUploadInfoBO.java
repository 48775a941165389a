package com.iflytek.eclass.models.upload;

import java.util.ArrayList;

/**
 * The answer to "before upload": statusCode 0 and one UploadInfo per file.
 */
public class HomeworkUploadInfoBO {
	private int statusCode;
	private ArrayList<UploadInfo> result;

	public int getStatusCode() {
		return statusCode;
	}

	public ArrayList<UploadInfo> getResult() {
		return result;
	}
}
