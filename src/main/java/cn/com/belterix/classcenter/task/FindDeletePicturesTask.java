/*
 * Background task that sends a picture deletion through PhotoAlbumApiImpl and parses the reply
 * with Gson into DeletePicturesModle.
 */
package cn.com.belterix.classcenter.task;

import android.content.Context;

import cn.com.belterix.classcenter.api.PhotoAlbumApiImpl;
import cn.com.belterix.classcenter.bean.DeletePicturesModle;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;

import com.google.gson.Gson;

/**
 * Deletes pictures of an album. Params: album id, comma list of resource module ids.
 */
public class FindDeletePicturesTask extends BaseTask<String, DeletePicturesModle> {

	public FindDeletePicturesTask(Context context) {
		super(context);
	}

	@Override
	protected DeletePicturesModle doInBackground(String... params) {
		try {
			String json = new PhotoAlbumApiImpl().deletePictures(params[0], params[1]);
			return new Gson().fromJson(json, DeletePicturesModle.class);
		} catch (Exception e) {
			// Any failure, network or parsing, is published as an HttpConnectException, and the
			// task returns null instead of a reply.
			publishProgress(new HttpConnectException(e.getMessage()));
		}
		return null;
	}
}
