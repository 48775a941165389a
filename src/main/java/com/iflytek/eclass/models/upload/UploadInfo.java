package com.iflytek.eclass.models.upload;

/**
 * Where one file is to be uploaded.
 */
public class UploadInfo {
	private String url;

	public String getUrl() {
		return url;
	}
}
