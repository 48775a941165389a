/*
 * Wraps the contact, login and online-disk HTTP endpoints behind IflytekOnlineDiskApi. The
 * constructor fetches the shared HttpUtils bean and builds baseUrl once from UrlConfig and the
 * credentials in Constants, and every disk method appends its own "&method=" name to that prefix.
 * Each call builds a parameter map and sends it either as a POST body or, after formatUrl, in a
 * GET query. The reply is parsed with Gson only when StringUtils.isJson accepts it; otherwise the
 * call returns the empty default it created first. Exceptions inside the try blocks are rethrown
 * wrapped in HttpConnectException.
 */
package com.iflytek.iflytekonlinedisk.api;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.clover.common.SettingManager;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.util.MapUtils;
import cn.com.belterix.util.StringUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.eclass.common.UrlConfig;
import com.iflytek.iflytekonlinedisk.bean.IflytekAuthBean;
import com.iflytek.iflytekonlinedisk.bean.IflytekBaseResultBean;
import com.iflytek.iflytekonlinedisk.bean.IflytekContactNodeBean;
import com.iflytek.iflytekonlinedisk.bean.IflytekOnlineDiskFileListData;
import com.iflytek.iflytekonlinedisk.bean.IflytekOnlineDiskReceiveFileListData;
import com.iflytek.iflytekonlinedisk.bean.IflytekOnlineDiskShareFileReceiverBean;
import com.tools.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class IflytekOnlineDiskApiImpl implements IflytekOnlineDiskApi {
	/**
	 * Looked up from BeanFactoryProxy by the name "httpUtils" in the constructor and used for
	 * every network request here.
	 */
	private HttpUtils httpUtils;
	/**
	 * Query prefix built once in the constructor, to which disk methods append "&method=...".
	 * Credentials changed in Constants afterwards are not seen by an existing instance.
	 */
	private String baseUrl;

	public IflytekOnlineDiskApiImpl() {
		super();
		// The cast throws ClassCastException at construction if the bean registered under this
		// name is not an HttpUtils.
		httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");

		baseUrl = UrlConfig.DiskOnlineBaseConfig + "&appkey=" + Constants.appkey + "&access_token=" + Constants.access_token + "&openId=" + Constants.openId;
	}

	@Override
	public List<IflytekContactNodeBean> getDepartmentAndTeacher() throws HttpConnectException {
		// This empty list is returned as is when the reply is not JSON, so callers cannot tell an
		// empty contact tree from an unparseable reply.
		List<IflytekContactNodeBean> result = new ArrayList<IflytekContactNodeBean>();
		String jsonString = "";
		String url = Constants.leXueHost + "/common/getDepartmentAndTeacher.do";

		try {
			// The fixed appkey query parameter is added only when Constants.isXunFeiVersion
			// returns true.
			if (Constants.isXunFeiVersion()) {
				url = httpUtils.formatUrl(url, MapUtils.toHashMap("appkey", "jxtAndroid"));
			}

			// This request passes Constants.leXueToken as the first argument, unlike the disk
			// methods, which pass an empty string.
			jsonString = httpUtils.httpGetForString(Constants.leXueToken, AppContext.getInstance(), url);

			if (StringUtils.isJson(jsonString)) {
				Gson gson = new Gson();
				result = gson.fromJson(jsonString, new TypeToken<List<IflytekContactNodeBean>>() {
				}.getType());
			}
		} catch (Exception e) {
			// Every failure in the block, including Gson parse errors, is wrapped, so callers only
			// see HttpConnectException.
			throw new HttpConnectException(e);
		}

		return result;
	}

	@Override
	public List<IflytekContactNodeBean> getAddresslist() throws HttpConnectException {
		List<IflytekContactNodeBean> result = new ArrayList<IflytekContactNodeBean>();
		String jsonString = "";
		String url = Constants.leXueHost + "/common/getAddresslist.do";
		try {
			if (Constants.isXunFeiVersion()) {
				url = httpUtils.formatUrl(url, MapUtils.toHashMap("appkey", "jxtAndroid"));
			}

			jsonString = httpUtils.httpGetForString(Constants.leXueToken, AppContext.getInstance(), url);

			if (StringUtils.isJson(jsonString)) {
				Gson gson = new Gson();
				result = gson.fromJson(jsonString, new TypeToken<List<IflytekContactNodeBean>>() {
				}.getType());
			}
		} catch (Exception e) {
			throw new HttpConnectException(e);
		}

		return result;
	}

	@Override
	public IflytekAuthBean getXunfeiAuth() throws HttpConnectException {
		IflytekAuthBean result = new IflytekAuthBean();
		String jsonString = "";
		// Logs in with the username and password saved under key_username and key_password in the
		// app settings.
		SettingManager setting = AppContext.getInstance().getSettingManager();
		String password = setting.getString("key_password");
		String username = setting.getString("key_username");
		String url = Constants.leXueHost + "/pad/login/security.do?fleaf=true&dataType=json";

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("username", username);
		params.put("password", password);
		// A new random UUID is generated on every call.
		params.put("uuid", UUID.randomUUID());

		try {
			// Parameters go in the POST body, and the URL carries only the fixed fleaf and
			// dataType flags.
			jsonString = httpUtils.httpPostForString("", AppContext.getInstance(), url, params);

			if (StringUtils.isJson(jsonString)) {
				Gson gson = new Gson();
				result = gson.fromJson(jsonString, new TypeToken<IflytekAuthBean>() {
				}.getType());
			}
		} catch (Exception e) {
			throw new HttpConnectException(e);
		}

		return result;
	}

	@Override
	public IflytekBaseResultBean<IflytekOnlineDiskFileListData> getAllFileList(String parentId, int page, int limit) throws HttpConnectException {
		IflytekBaseResultBean<IflytekOnlineDiskFileListData> result = new IflytekBaseResultBean<IflytekOnlineDiskFileListData>();
		String jsonString = "";
		String url = baseUrl + "&method=pan.children.directly";

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("openId", Constants.openId);
		params.put("page", page);
		params.put("coverDir", true);
		params.put("coverFile", true);
		params.put("limit", limit);
		params.put("order", 1);
		params.put("dirId", parentId);

		try {
			jsonString = httpUtils.httpPostForString("", AppContext.getInstance(), url, params);

			if (StringUtils.isJson(jsonString)) {
				Gson gson = new Gson();
				result = gson.fromJson(jsonString, new TypeToken<IflytekBaseResultBean<IflytekOnlineDiskFileListData>>() {
				}.getType());
			}
		} catch (Exception e) {
			throw new HttpConnectException(e);
		}

		return result;
	}

	@Override
	public IflytekBaseResultBean<IflytekOnlineDiskReceiveFileListData> getReceiveFileList(int page, int limit) throws HttpConnectException {
		IflytekBaseResultBean<IflytekOnlineDiskReceiveFileListData> result = new IflytekBaseResultBean<IflytekOnlineDiskReceiveFileListData>();
		String jsonString = "";
		String url = baseUrl + "&method=pan.file.receive.list";

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("page", page);
		params.put("limit", limit);
		params.put("order", 3);

		// This runs before the try, so an exception raised while formatting is not wrapped in
		// HttpConnectException.
		url = httpUtils.formatUrl(url, params);

		try {
			jsonString = httpUtils.httpGetForString("", AppContext.getInstance(), url);

			if (StringUtils.isJson(jsonString)) {
				Gson gson = new Gson();
				result = gson.fromJson(jsonString, new TypeToken<IflytekBaseResultBean<IflytekOnlineDiskReceiveFileListData>>() {
				}.getType());
			}
		} catch (Exception e) {
			throw new HttpConnectException(e);
		}

		return result;
	}

	@Override
	public IflytekBaseResultBean<List<IflytekOnlineDiskShareFileReceiverBean>> getReceiveDetail(String shareId) throws HttpConnectException {
		IflytekBaseResultBean<List<IflytekOnlineDiskShareFileReceiverBean>> result = new IflytekBaseResultBean<List<IflytekOnlineDiskShareFileReceiverBean>>();
		String jsonString = "";
		String url = baseUrl + "&method=pan.share.receiver.list";

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("openId", Constants.openId);
		params.put("shareId", shareId);

		url = httpUtils.formatUrl(url, params);

		try {
			jsonString = httpUtils.httpGetForString("", AppContext.getInstance(), url);

			if (StringUtils.isJson(jsonString)) {
				Gson gson = new Gson();
				result = gson.fromJson(jsonString, new TypeToken<IflytekBaseResultBean<List<IflytekOnlineDiskShareFileReceiverBean>>>() {
				}.getType());
			}
		} catch (Exception e) {
			throw new HttpConnectException(e);
		}

		return result;
	}

	@Override
	public IflytekBaseResultBean deleteFileFromMyReceive(String receiveIds) throws HttpConnectException {
		IflytekBaseResultBean result = new IflytekBaseResultBean<>();
		String jsonString = "";
		String url = baseUrl + "&method=pan.file.receive.delete";

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("receiveIds", receiveIds);

		try {
			jsonString = httpUtils.httpPostForString("", AppContext.getInstance(), url, params);

			if (StringUtils.isJson(jsonString)) {
				Gson gson = new Gson();
				// Parsed with the raw IflytekBaseResultBean type, so Gson is given no type
				// argument for the bean's generic parameter.
				result = gson.fromJson(jsonString, new TypeToken<IflytekBaseResultBean>() {
				}.getType());
			}
		} catch (Exception e) {
			throw new HttpConnectException(e);
		}

		return result;
	}

	@Override
	public IflytekBaseResultBean deleteMyFile(boolean isDir, String id) throws HttpConnectException {
		IflytekBaseResultBean result = new IflytekBaseResultBean<>();
		String jsonString = "";
		String url;

		Map<String, Object> params = new HashMap<String, Object>();
		if (isDir) {
			url = baseUrl + "&method=pan.dir.delete";
			params.put("dirId", id);
		} else {
			url = baseUrl + "&method=pan.file.delete";
			params.put("fileId", id);
		}
		params.put("isDirectly", false);

		try {
			jsonString = httpUtils.httpPostForString("", AppContext.getInstance(), url, params);

			if (StringUtils.isJson(jsonString)) {
				Gson gson = new Gson();
				result = gson.fromJson(jsonString, new TypeToken<IflytekBaseResultBean>() {
				}.getType());
			}
		} catch (Exception e) {
			throw new HttpConnectException(e);
		}

		return result;
	}

	@Override
	public IflytekBaseResultBean getDownloadURL(String fileId) throws HttpConnectException {
		IflytekBaseResultBean result = new IflytekBaseResultBean<>();
		String jsonString = "";
		String url = baseUrl + "&method=pan.file.download.get";

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("openId", Constants.openId);
		params.put("fileId", fileId);

		try {
			jsonString = httpUtils.httpPostForString("", AppContext.getInstance(), url, params);

			if (StringUtils.isJson(jsonString)) {
				Gson gson = new Gson();
				result = gson.fromJson(jsonString, new TypeToken<IflytekBaseResultBean>() {
				}.getType());
			}
		} catch (Exception e) {
			throw new HttpConnectException(e);
		}

		return result;
	}

	@Override
	public IflytekBaseResultBean shareFile(String fileId, String fileInfo, String circleIds) throws HttpConnectException {
		IflytekBaseResultBean result = new IflytekBaseResultBean<>();
		String jsonString = "";
		String url = baseUrl + "&method=pan.file.share";

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("fileId", fileId);

		if (!StringUtils.isEmpty(fileInfo)) {
			params.put("fileInfo", fileInfo);
		}

		params.put("circleIds", circleIds);
		params.put("shareType", 1);

		url = httpUtils.formatUrl(url, params);

		try {
			// Uses the httpGetForString overload without the leading string argument that the
			// other GET calls pass.
			jsonString = httpUtils.httpGetForString(AppContext.getInstance(), url);

			if (StringUtils.isJson(jsonString)) {
				Gson gson = new Gson();
				result = gson.fromJson(jsonString, new TypeToken<IflytekBaseResultBean>() {
				}.getType());
			}
		} catch (Exception e) {
			throw new HttpConnectException(e);
		}

		return result;
	}

	@Override
	public String getAvatarUrl(String uid) {
		return Constants.leXueHost + "/open/userAvatar.do?userId=" + uid;
	}

}
