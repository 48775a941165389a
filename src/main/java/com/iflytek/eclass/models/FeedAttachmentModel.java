/*
 * Serializable description of one attachment: its address, thumbnail and preview, kind and
 * duration. The constructor sets every field except the local flag, which starts false.
 */
package com.iflytek.eclass.models;

import java.io.Serializable;

/**
 * A picture (attachType 0) or voice clip (1) of a feed or comment; local while its upload runs.
 */
public class FeedAttachmentModel implements Serializable {

	/**
	 * Fixed serial version for serialized copies of an attachment.
	 */
	private static final long serialVersionUID = 1L;

	private String fileName;
	private String url;
	private String thumbUrl;
	private String previewUrl;
	private int attachType;
	private long duration;
	/**
	 * False by default; setLocal is the only way to mark an attachment as a local file.
	 */
	private boolean local;

	public FeedAttachmentModel(String fileName, String url, String thumbUrl, String previewUrl, int attachType,
			long duration) {
		this.fileName = fileName;
		this.url = url;
		this.thumbUrl = thumbUrl;
		this.previewUrl = previewUrl;
		this.attachType = attachType;
		this.duration = duration;
	}

	public String getUrl() {
		return url;
	}

	public String getThumbUrl() {
		return thumbUrl;
	}

	public int getAttachType() {
		return attachType;
	}

	public long getDuration() {
		return duration;
	}

	public void setLocal(boolean local) {
		this.local = local;
	}
}
