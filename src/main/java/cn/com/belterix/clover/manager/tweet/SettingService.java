/*
 * Contract for reading and saving the privacy settings of user uid.
 */
package cn.com.belterix.clover.manager.tweet;

import android.content.Context;

import cn.com.belterix.exception.HttpException;
import cn.com.belterix.tweet.entity.PrivacySetting;
import cn.com.belterix.tweet.exception.SettingException;

import java.util.Map;

/**
 * The host's privacy settings.
 */
public interface SettingService {

	/**
	 * In SettingServiceImpl the server values of the reply come back as range indexes, with an
	 * unknown value as 0.
	 */
	PrivacySetting loadPrivacySetting(String uid, Context context) throws SettingException, HttpException;

	/** params: spacePrivacy and messagePrivacy as server values */
	void changePrivacySetting(String uid, String role, Map<String, Object> params, Context context)
			throws SettingException, HttpException;
}
