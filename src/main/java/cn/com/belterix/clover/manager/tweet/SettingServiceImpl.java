/*
 * Reads and saves the host's privacy settings over HTTP and turns each JSON reply into a
 * PrivacySettingDTO. An empty, refused or malformed reply becomes a SettingException.
 */
package cn.com.belterix.clover.manager.tweet;

import android.content.Context;

import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.clover.manager.dto.PrivacySettingDTO;
import cn.com.belterix.exception.HttpException;
import cn.com.belterix.tweet.entity.PrivacySetting;
import cn.com.belterix.tweet.exception.SettingException;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.tools.HttpUtils;

import java.util.Map;

public class SettingServiceImpl implements SettingService {
	private HttpUtils httpUtils;

	/**
	 * Looks up the shared HttpUtils bean on first use, so each public method calls this before
	 * touching httpUtils.
	 */
	private void initBeans() {
		if (httpUtils == null) {
			httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");
		}
	}

	@Override
	public PrivacySetting loadPrivacySetting(String uid, Context context) throws SettingException, HttpException {
		initBeans();
		String json = httpUtils.httpGetForString(context, httpUtils.getHost() + "services/lexin/user/" + uid + "/privacy");
		return parse(json).toPrivacySetting();
	}

	@Override
	public void changePrivacySetting(String uid, String role, Map<String, Object> params, Context context)
			throws SettingException, HttpException {
		initBeans();
		// Adds role to the caller's own map, so the caller finds it there afterwards.
		params.put("role", role);
		String json = httpUtils.httpPostForString(context,
				httpUtils.getHost() + "services/lexin/user/" + uid + "/privacy/save", params);
		// The parsed reply is kept only for its checks, so a refusal still throws.
		parse(json);
	}

	private PrivacySettingDTO parse(String json) throws SettingException {
		try {
			PrivacySettingDTO dto = new Gson().fromJson(json, PrivacySettingDTO.class);
			// Gson gives null for an empty body, which becomes an explicit error here.
			if (dto == null) {
				throw new SettingException("empty reply");
			}
			if (!dto.isSuccess()) {
				throw new SettingException(dto.getMessage());
			}
			return dto;
		} catch (JsonSyntaxException e) {
			throw new SettingException(e.getMessage());
		}
	}
}
