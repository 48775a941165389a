/*
 * Runs the upload off the main thread and parses the platform's JSON answer with Gson. An
 * unsuccessful answer or any thrown exception goes out through publishProgress as an
 * HttpConnectException, and the result is then null.
 */
package cn.com.belterix.classcenter.task;

import android.content.Context;

import cn.com.belterix.classcenter.api.PhotoAlbumApiImpl;
import cn.com.belterix.classcenter.bean.UploadPicturesModle;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;

import com.google.gson.Gson;

import java.io.File;
import java.util.List;

/**
 * Uploads pictures into a class album. Params: album id, description (may be null), List of
 * picture files.
 */
public class FindUploadPicturesTask extends BaseTask<Object, UploadPicturesModle> {

	public FindUploadPicturesTask(Context context) {
		super(context);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected UploadPicturesModle doInBackground(Object... params) {
		try {
			// The casts follow the documented order of the params; a wrong type at any index
			// throws ClassCastException, which the catch reports as a failure.
			String json = new PhotoAlbumApiImpl().uploadPictures((String) params[0], (String) params[1],
					(List<File>) params[2]);
			UploadPicturesModle result = new Gson().fromJson(json, UploadPicturesModle.class);
			// A null parse, as Gson gives for an empty answer, comes back as null with no failure
			// published.
			if (result != null && !result.isSuccess()) {
				publishProgress(new HttpConnectException(result.getMsg()));
				return null;
			}
			return result;
		} catch (Exception e) {
			publishProgress(new HttpConnectException(e.getMessage()));
		}
		return null;
	}
}
