/*
 * Fetches receiver tag trees for school notices from the admin endpoints of the platform host and
 * parses each JSON array into a TagItem list. All three queries share the lazy setup, the same
 * parser and a pass that walks every level of each tree.
 */
package cn.com.belterix.clover.manager.tweet;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.clover.model.TagItem;
import cn.com.belterix.exception.HttpException;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.tools.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TagServiceImpl implements TagService {
	private HttpUtils httpUtils;
	private String baseUrl;
	private String uid;

	/**
	 * The body runs only once, keeping the base URL and the host's id from the first call, so a
	 * later change of host or user is not seen.
	 */
	private void initBeans() {
		if (httpUtils == null) {
			httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");
			baseUrl = httpUtils.getHost() + "services/lexin/admin/";
			uid = AppContext.getInstance().getHost().getId();
		}
	}

	@Override
	public List<TagItem> getSchoolsReceivers() throws HttpException {
		initBeans();
		return parse(httpUtils.httpGetForString(baseUrl + uid + "/schools/receivers"));
	}

	@Override
	public List<TagItem> adiminLoadNotifacationTags(String uid, String parentId, int type) throws HttpException {
		initBeans();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("type", type);
		// parentId is sent only when given, and leaving it out asks for the top level; type is
		// always sent.
		if (parentId != null) {
			params.put("parentId", parentId);
		}
		// This path uses the uid parameter, not the cached host id that the other two queries use.
		return parse(httpUtils.httpGetForString(HttpUtils.formatUrl(baseUrl + uid + "/notice/receivers", params)));
	}

	@Override
	public List<TagItem> getSchoolFcbReceiver() throws HttpException {
		initBeans();
		return parse(httpUtils.httpGetForString(baseUrl + uid + "/fcbclass/receivers"));
	}

	private List<TagItem> parse(String json) throws HttpException {
		try {
			List<TagItem> list = new Gson().fromJson(json, new TypeToken<ArrayList<TagItem>>() {
			}.getType());
			// A reply Gson reads as null, such as an empty body, yields an empty list rather than
			// null.
			if (list == null) {
				return new ArrayList<TagItem>();
			}
			linkParents(list);
			return list;
		} catch (JsonSyntaxException e) {
			// Malformed JSON surfaces as an HttpException, the same type callers already handle
			// for network errors.
			throw new HttpException(e.getMessage());
		}
	}

	/** Gson fills the children but not their parents, which a pick's counts climb up to. */
	private void linkParents(List<TagItem> tags) {
		// Goes depth first through every level; a tag with null children ends its branch.
		for (TagItem tag : tags) {
			if (tag.getChildren() != null) {
				tag.setChildren(tag.getChildren());
				linkParents(tag.getChildren());
			}
		}
	}
}
