/*
 * Wraps the school activity web service behind plain Java calls. Each public method first calls
 * initBeans, builds a parameter map, sends it through the shared HttpUtils and parses the JSON
 * reply with Gson into a reply bean. The base url and the user's id are read once, on the first
 * call, and kept in fields, so all later requests of one instance use them. Publish and edit share
 * post, which sends a plain form or, when files are given, an upload with files. uploadOpus sends
 * nothing itself: it hands a ClassFileDTO to the remote manager.
 */
package cn.com.belterix.activity.api;

import cn.com.belterix.activity.bean.ActivityListBean;
import cn.com.belterix.activity.bean.AttendListBean;
import cn.com.belterix.activity.bean.EditActivityBean;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.clover.entity.MsgResult;
import cn.com.belterix.clover.manager.dto.ClassFileDTO;
import cn.com.belterix.clover.manager.dto.ClassFilePathDTO;
import cn.com.belterix.exception.HttpException;

import com.google.gson.Gson;
import com.tools.HttpUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * School activities and lectures: list, publish, edit, attendees and uploaded works.
 */
public class ActivityApiImpl {
	private HttpUtils httpUtils;
	private String baseUrl;
	private String uid;

	/**
	 * Lazy setup keyed on httpUtils being null; baseUrl and uid are set in the same block, so they
	 * only hold values after this has run, which is why every public method calls it first.
	 */
	private void initBeans() {
		if (httpUtils == null) {
			httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");
			baseUrl = httpUtils.getHost() + "services/lexin/activity/";
			uid = AppContext.getInstance().getHost().getId();
		}
	}

	public ActivityListBean requestActivityList(int page, int limit) throws HttpException {
		initBeans();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("page", page);
		params.put("limit", limit);
		// The list url carries the user's id, as host + "services/lexin/activity/" + uid +
		// "/list", with page and limit added onto it by formatUrl.
		String json = httpUtils.httpGetForString(HttpUtils.formatUrl(baseUrl + uid + "/list", params));
		return new Gson().fromJson(json, ActivityListBean.class);
	}

	/** start and end are seconds; limit -1 means no limit; annexMap holds the cover, if any */
	public ActivityListBean publishActivity(String title, String description, String location, long start, long end,
			String roles, int limit, Map<String, File> annexMap) throws HttpException {
		initBeans();
		String json = post(baseUrl + uid + "/publish", title, description, location, start, end, roles, limit, annexMap);
		return new Gson().fromJson(json, ActivityListBean.class);
	}

	public EditActivityBean editActivity(long id, String title, String description, String location, long start,
			long end, String roles, int limit, Map<String, File> annexMap) throws HttpException {
		initBeans();
		// Editing puts the activity id after the user id, as baseUrl + uid + "/" + id + "/edit".
		String json = post(baseUrl + uid + "/" + id + "/edit", title, description, location, start, end, roles, limit,
				annexMap);
		return new Gson().fromJson(json, EditActivityBean.class);
	}

	private String post(String url, String title, String description, String location, long start, long end,
			String roles, int limit, Map<String, File> annexMap) throws HttpException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("title", title);
		params.put("description", description);
		params.put("location", location);
		params.put("start", start);
		params.put("end", end);
		params.put("roles", roles);
		// The limit is sent under the name limitUserCount, the same name the list items carry.
		params.put("limitUserCount", limit);
		// A null map and an empty map both take this plain post with no files.
		if (annexMap == null || annexMap.isEmpty()) {
			return httpUtils.httpPostForString(AppContext.getInstance(), url, params);
		}
		// Each file name has its spaces removed, so "my cover.png" is sent as "mycover.png"; names
		// follow the order of annexMap.values().
		List<String> fileNames = new ArrayList<String>();
		for (File f : annexMap.values()) {
			fileNames.add(f.getName().replaceAll(" ", ""));
		}
		return httpUtils.httpPostForString(AppContext.getInstance(), url, params, annexMap, fileNames);
	}

	public AttendListBean requestAttendList(long id, int page, int limit) throws HttpException {
		initBeans();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("page", page);
		params.put("limit", limit);
		// The attendee url is keyed only by the activity id, not by the user id as list, publish
		// and edit are.
		String json = httpUtils.httpGetForString(HttpUtils.formatUrl(baseUrl + id + "/attend/list", params));
		return new Gson().fromJson(json, AttendListBean.class);
	}

	/** A comment on an activity: text, and the picture and recording in annexMap, if any. */
	public MsgResult addComment(long id, String content, Map<String, File> annexMap) throws HttpException {
		initBeans();
		Map<String, Object> params = new HashMap<String, Object>();
		// Here the user's id goes in the form instead of in the path.
		params.put("uid", uid);
		params.put("content", content);
		// annexMap is passed on as given, with no null or empty check as in post.
		String json = httpUtils.httpPostForString(AppContext.getInstance(), baseUrl + id + "/comment/add", params,
				annexMap);
		return new Gson().fromJson(json, MsgResult.class);
	}

	/**
	 * Queues the upload of a work (isOpus) or of a result file of an activity on the remote
	 * manager; its progress shows in ClassFilesDown (modeId 5 or 3).
	 */
	public void uploadOpus(boolean isOpus, long id, int type, ClassFilePathDTO file) {
		initBeans();
		ClassFileDTO dto = new ClassFileDTO();
		// The task id is the current System.nanoTime() written as text.
		dto.setId(String.valueOf(System.nanoTime()));
		dto.setAction("upload");
		// Model id 5 marks a work and 3 a result file, the two ids ClassFilesDown shows them
		// under.
		dto.setModelId(isOpus ? 5 : 3);
		dto.setNotityStatus(2);
		dto.setFilePath(file.getPath());
		dto.setName(file.getName());
		dto.setResName(file.getName());
		dto.setSuffix(file.getSuffix());
		dto.setSize(file.getSize());
		// With id 7, type 2 and isOpus true this gives baseUrl + "7/opus/upload?type=2&uid=" +
		// uid; type and uid go in the query string.
		dto.setUrl(baseUrl + id + (isOpus ? "/opus" : "/result") + "/upload?type=" + type + "&uid=" + uid);
		// The method returns as soon as the task is handed over; no outcome comes back to the
		// caller.
		AppContext.getInstance().getRemoteManager().remoteLoad(dto);
	}
}
