package cn.com.belterix.tweet.entity;

import java.io.Serializable;

/**
 * The host's privacy choices as indexes of the settings screen's radio buttons: who sees the
 * space, who may send chat messages (0 school, 1 classmates and friends, 2 friends, 3 self).
 */
public class PrivacySetting implements Serializable {

	private static final long serialVersionUID = 1L;

	private int spacePrivacy;
	private int messagePrivacy;

	public int getSpacePrivacy() {
		return spacePrivacy;
	}

	public void setSpacePrivacy(int spacePrivacy) {
		this.spacePrivacy = spacePrivacy;
	}

	public int getMessagePrivacy() {
		return messagePrivacy;
	}

	public void setMessagePrivacy(int messagePrivacy) {
		this.messagePrivacy = messagePrivacy;
	}
}
