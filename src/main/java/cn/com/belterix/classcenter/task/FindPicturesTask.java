package cn.com.belterix.classcenter.task;

import android.content.Context;

import cn.com.belterix.classcenter.api.PhotoAlbumApiImpl;
import cn.com.belterix.classcenter.bean.PicturesModle;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.entity.MsgResult;

import com.google.gson.Gson;

import java.util.List;

/**
 * Loads one page of an album's pictures. Params: album id, page, page size.
 */
public class FindPicturesTask extends BaseTask<String, List<PicturesModle>> {

	public FindPicturesTask(Context context) {
		super(context);
	}

	@Override
	protected List<PicturesModle> doInBackground(String... params) {
		try {
			String json = new PhotoAlbumApiImpl().findPictures(params[0], params[1], params[2]);
			PictureListResult result = new Gson().fromJson(json, PictureListResult.class);
			if (result == null) {
				return null;
			}
			if (!result.isSuccess()) {
				publishProgress(new HttpConnectException(result.getMsg()));
				return null;
			}
			return result.list;
		} catch (Exception e) {
			publishProgress(new HttpConnectException(e.getMessage()));
		}
		return null;
	}

	static class PictureListResult extends MsgResult {
		List<PicturesModle> list;
	}
}
