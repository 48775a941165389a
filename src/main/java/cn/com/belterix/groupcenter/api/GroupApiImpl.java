/*
 * Builds the group service URLs under the host's "services/lexin/" path, sends them through the
 * shared HttpUtils bean, and returns each raw reply string for callers to parse. Every public
 * method first calls initBeans, which fills the three fields on first use and reuses them
 * afterwards, so uid stays the id of the host logged in at that first call. The paged GETs build
 * their query with HttpUtils.formatUrl. The posts pass a parameter map, and the picture upload
 * adds an attachment map and a list of part names.
 */
package cn.com.belterix.groupcenter.api;

import android.content.Context;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.exception.HttpException;

import com.tools.HttpUtils;

import http.WebCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Groups (forums and their fields): files, album pictures, notices, the organization tree and
 * the host's signature.
 */
public class GroupApiImpl implements GroupApi {
	/**
	 * Null until initBeans runs; its being null is the only check that baseUrl and uid still need
	 * filling.
	 */
	private HttpUtils httpUtils;
	private String baseUrl;
	private String uid;

	private void initBeans() {
		if (httpUtils == null) {
			httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");
			baseUrl = httpUtils.getHost() + "services/lexin/";
			uid = AppContext.getInstance().getHost().getId();
		}
	}

	@Override
	public String getGroupFile(Context context, long forumId, long fieldId, int limit, String minIdNotIncludeSelf,
			String maxIdNotIncludeSelf, boolean all) throws HttpException {
		initBeans();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("uid", uid);
		params.put("limit", limit);
		// The id bounds are optional cursors: a null leaves the key out of the query instead of
		// sending it.
		if (minIdNotIncludeSelf != null) {
			params.put("minIdNotIncludeSelf", minIdNotIncludeSelf);
		}
		if (maxIdNotIncludeSelf != null) {
			params.put("maxIdNotIncludeSelf", maxIdNotIncludeSelf);
		}
		params.put("all", all);
		// Example: forumId 3 and fieldId 7 give ".../forum/3/field/7/files", and formatUrl then
		// adds the query.
		String url = baseUrl + "forum/" + forumId + "/field/" + fieldId + "/files";
		return httpUtils.httpGetForString(context, HttpUtils.formatUrl(url, params));
	}

	@Override
	public String groupDelFile(Context context, String forumId, String fieldId, String ids) throws HttpException {
		initBeans();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("uid", uid);
		params.put("resourceModuleIds", ids);
		return httpUtils.httpPostForString(context, baseUrl + "forum/" + forumId + "/field/" + fieldId + "/files/remove",
				params);
	}

	@Override
	public String groupUpPicture(Context context, String forumId, String fieldId, String albumId, String name,
			String description, List<File> pictures, WebCallback<Object> callback) throws HttpException {
		initBeans();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("uid", uid);
		params.put("name", name);
		if (description != null) {
			params.put("description", description);
		}
		// The LinkedHashMap keeps the attachments in the order of pictures. Keys are absolute
		// paths, so a file listed twice keeps one entry while fileNames still receives its name
		// twice.
		Map<String, File> attachments = new LinkedHashMap<String, File>();
		List<String> fileNames = new ArrayList<String>();
		for (File f : pictures) {
			attachments.put(f.getAbsolutePath(), f);
			// Spaces are stripped only from the name sent, e.g. "my photo.jpg" goes as
			// "myphoto.jpg"; the file on disk keeps its name.
			fileNames.add(f.getName().replaceAll(" ", ""));
		}
		String url = baseUrl + "forum/" + forumId + "/field/" + fieldId + "/album/" + albumId + "/upload";
		return httpUtils.httpPostForString(context, url, params, attachments, fileNames);
	}

	/**
	 * Pages the albums of a field. Unlike the methods above, it takes no Context and uses the
	 * one-argument GET.
	 */
	public String getGroupAlbums(long forumId, long fieldId, long page, long limit) throws HttpException {
		initBeans();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("uid", uid);
		params.put("page", page);
		params.put("limit", limit);
		String url = baseUrl + "forum/" + forumId + "/field/" + fieldId + "/album/list";
		return httpUtils.httpGetForString(HttpUtils.formatUrl(url, params));
	}

	/**
	 * Pages the notices of a field; the query carries only page and limit, with no uid.
	 */
	public String getGroupNotice(Context context, long forumId, long fieldId, int page, int limit) throws HttpException {
		initBeans();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("page", page);
		params.put("limit", limit);
		String url = baseUrl + "forum/" + forumId + "/field/" + fieldId + "/notice/list";
		return httpUtils.httpGetForString(HttpUtils.formatUrl(url, params));
	}

	/** The school organization tree the host may contact. */
	public String getOrganization() throws HttpException {
		initBeans();
		return httpUtils.httpGetForString(baseUrl + "user/" + uid + "/organization");
	}

	/** The host's current signature. */
	public String freshSinature(Context context) throws HttpException {
		initBeans();
		return httpUtils.httpGetForString(context, baseUrl + "user/" + uid + "/signature");
	}
}
