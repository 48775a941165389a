package com.iflytek.eclass.api;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.eclass.http.RequestParams;
import com.iflytek.eclass.http.TextHttpResponseHandler;
import com.iflytek.eclass.interf.UploadFileInerface;
import com.iflytek.eclass.models.upload.UploadFileInfos;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.LogUtil;

import http.OkHttpUtils;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Posts that carry files: the post names its files (attachInfo), its reply gives the new item's
 * id and an upload address per file, and the files are then uploaded one by one.
 */
public class ApiHttpManager {
	private static final String TAG = "ApiHttpManager";
	private static final ApiHttpManager manager = new ApiHttpManager();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public static ApiHttpManager getManager() {
		return manager;
	}

	public void sendComment(String url, RequestParams params, TextHttpResponseHandler handler) {
		EClassApplication.getApplication().getClient().post(EClassApplication.getApplication(), url, params, handler);
	}

	/**
	 * Reads the reply {statusCode, result:{id, fileInfos:[UploadFileInfos]}} of a post sent with
	 * these files: "status_id" (the statusCode, -1 when the upload infos do not match the files),
	 * "id" and "fileInfos". null when the reply is not JSON.
	 */
	public Map<String, Object> handleResponse(String url, String result, List<File> files) {
		try {
			JSONObject json = new JSONObject(result);
			Map<String, Object> map = new HashMap<String, Object>();
			int status = json.optInt("statusCode", -1);
			List<UploadFileInfos> infos = new ArrayList<UploadFileInfos>();
			JSONObject data = json.optJSONObject("result");
			if (data != null) {
				map.put("id", data.opt("id"));
				JSONArray array = data.optJSONArray("fileInfos");
				if (array != null) {
					infos = new Gson().fromJson(array.toString(), new TypeToken<List<UploadFileInfos>>() {
					}.getType());
				}
			}
			if (infos.size() != files.size()) {
				status = -1;
			}
			map.put("status_id", status);
			map.put("fileInfos", infos);
			return map;
		} catch (Exception e) {
			LogUtil.info(TAG, url + " " + e.getMessage());
			return null;
		}
	}

	/** Uploads file i to infos[i]'s upload address, one after another, off the main thread. */
	public void handleUploadFile(final List<UploadFileInfos> infos, final List<File> files,
								 final UploadFileInerface listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				for (int i = 0; i < files.size(); i++) {
					final UploadFileInfos info = infos.get(i);
					final File file = files.get(i);
					final String url = info.getUploadUrl();
					final String params = "fileName=" + info.getFileName();
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							listener.start(info, url, params);
						}
					});
					boolean ok = false;
					try {
						RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
								.addFormDataPart("fileName", info.getFileName())
								.addFormDataPart("file", file.getName(),
										RequestBody.create(MediaType.parse("application/octet-stream"), file))
								.build();
						Response response = OkHttpUtils.INSTANCE.get().getClient()
								.newCall(new Request.Builder().url(url).post(body).build()).execute();
						ok = response.isSuccessful();
						response.close();
					} catch (Exception e) {
						LogUtil.info(TAG, url + " " + e.getMessage());
					}
					if (!ok) {
						mainHandler.post(new Runnable() {
							@Override
							public void run() {
								listener.onFail(info, url, params, file.getPath());
							}
						});
						return;
					}
				}
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						listener.onSuccess();
					}
				});
			}
		}).start();
	}
}
