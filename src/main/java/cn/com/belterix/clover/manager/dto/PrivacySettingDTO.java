package cn.com.belterix.clover.manager.dto;

import cn.com.belterix.tweet.entity.PrivacySetting;

import java.util.Arrays;

/**
 * Privacy settings as the server sends them; the server names each range.
 */
public class PrivacySettingDTO {

	private static final String[] SERVER_VALUES = {"school", "classmates", "friends", "self"};

	private boolean success;
	private String message;
	private String spacePrivacy;
	private String messagePrivacy;

	/** The server name of a range index of the settings screen. */
	public static String privacyValueNative2Server(int value, String role) {
		return SERVER_VALUES[value];
	}

	private static int server2Native(String value) {
		int index = Arrays.asList(SERVER_VALUES).indexOf(value);
		return index < 0 ? 0 : index;
	}

	public boolean isSuccess() {
		return success;
	}

	public String getMessage() {
		return message;
	}

	public PrivacySetting toPrivacySetting() {
		PrivacySetting setting = new PrivacySetting();
		setting.setSpacePrivacy(server2Native(spacePrivacy));
		setting.setMessagePrivacy(server2Native(messagePrivacy));
		return setting;
	}
}
