/*
 * Wraps the album endpoints under "services/lexin/album/" and returns each raw reply string for
 * callers to parse. Every public method first calls initBeans, then builds either a GET URL with
 * query parameters or a POST with a form map, most of them sending the host's uid. Reads go
 * through httpGetForString and writes through httpPostForString with the application context.
 */
package cn.com.belterix.classcenter.api;

import android.content.Context;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.exception.HttpException;

import com.tools.HttpUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Class albums and their pictures.
 */
public class PhotoAlbumApiImpl {
	private HttpUtils httpUtils;
	private String baseUrl;
	private String uid;

	/**
	 * Runs once per instance: a non-null httpUtils means baseUrl and uid are already set.
	 */
	private void initBeans() {
		if (httpUtils == null) {
			httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");
			baseUrl = httpUtils.getHost() + "services/lexin/album/";
			uid = AppContext.getInstance().getHost().getId();
		}
	}

	/** Albums of every class of the host that the host may upload to, grouped by class. */
	public String findPowerAlbumList(Context context) throws HttpException {
		initBeans();
		return httpUtils.httpGetForString(context, baseUrl + uid + "/power/list");
	}

	/**
	 * The class id goes in the path and uid, page and limit in the query, e.g. class 7 gives
	 * .../album/clazz/7/list plus those three parameters.
	 */
	public String findAlbumList(String page, String limit, String classId) throws HttpException {
		initBeans();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("uid", uid);
		params.put("page", page);
		params.put("limit", limit);
		return httpUtils.httpGetForString(HttpUtils.formatUrl(baseUrl + "clazz/" + classId + "/list", params));
	}

	public String createAlbum(String classId, String name, String description) throws HttpException {
		initBeans();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("uid", uid);
		params.put("name", name);
		// A null description is left out of the form rather than sent empty.
		if (description != null) {
			params.put("description", description);
		}
		return httpUtils.httpPostForString(AppContext.getInstance(), baseUrl + "clazz/" + classId + "/create", params);
	}

	public String editAlbum(long albumId, String name, String description) throws HttpException {
		initBeans();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("uid", uid);
		params.put("name", name);
		if (description != null) {
			params.put("description", description);
		}
		// Edits address the album id directly, with no class in the path.
		return httpUtils.httpPostForString(AppContext.getInstance(), baseUrl + albumId + "/edit", params);
	}

	public String deleteAlbum(String albumId) throws HttpException {
		initBeans();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("uid", uid);
		return httpUtils.httpPostForString(AppContext.getInstance(), baseUrl + albumId + "/remove", params);
	}

	public String findPictures(String albumId, String page, String limit) throws HttpException {
		initBeans();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("page", page);
		params.put("limit", limit);
		// Picture pages send no uid.
		return httpUtils.httpGetForString(HttpUtils.formatUrl(baseUrl + albumId + "/pictures", params));
	}

	/** ids: comma list of resource module ids */
	public String deletePictures(String albumId, String ids) throws HttpException {
		initBeans();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("uid", uid);
		params.put("ids", ids);
		return httpUtils.httpPostForString(AppContext.getInstance(), baseUrl + albumId + "/pictures/remove", params);
	}

	public String uploadPictures(String albumId, String description, List<File> pictures) throws HttpException {
		initBeans();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("uid", uid);
		if (description != null) {
			params.put("description", description);
		}
		// LinkedHashMap keeps the files in list order, so each attachment lines up with its entry
		// in fileNames.
		Map<String, File> attachments = new LinkedHashMap<String, File>();
		List<String> fileNames = new ArrayList<String>();
		for (File f : pictures) {
			attachments.put(f.getAbsolutePath(), f);
			// Spaces are stripped only from the sent name, e.g. "my photo.jpg" goes as
			// "myphoto.jpg"; the attachment key stays the full path.
			fileNames.add(f.getName().replaceAll(" ", ""));
		}
		return httpUtils.httpPostForString(AppContext.getInstance(), baseUrl + albumId + "/upload", params,
				attachments, fileNames);
	}
}
