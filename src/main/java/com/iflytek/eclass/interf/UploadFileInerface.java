package com.iflytek.eclass.interf;

import com.iflytek.eclass.models.upload.UploadFileInfos;

/** Told, on the main thread, how the upload of a post's files goes. */
public interface UploadFileInerface {
	/** One file's upload starts: its upload info, address and parameters. */
	void start(UploadFileInfos obj, String url, String params);

	/** Every file was uploaded. */
	void onSuccess();

	/** A file's upload failed; the rest are not uploaded. */
	void onFail(UploadFileInfos obj, String url, String params, String filePath);
}
