package com.iflytek.eclass.models.upload;

/**
 * Where one attachment of a posted comment is to be uploaded, as the post's reply names it.
 */
public class UploadFileInfos {
	private String fileName;
	private String uploadUrl;

	public String getFileName() {
		return fileName;
	}

	public String getUploadUrl() {
		return uploadUrl;
	}
}
