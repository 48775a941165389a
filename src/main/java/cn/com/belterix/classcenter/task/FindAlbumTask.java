package cn.com.belterix.classcenter.task;

import android.content.Context;

import cn.com.belterix.classcenter.api.PhotoAlbumApiImpl;
import cn.com.belterix.classcenter.bean.AlbumModel;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.entity.MsgResult;

import com.google.gson.Gson;

import java.util.List;

/**
 * Loads one page of a class's albums. Params: page, page size, class id.
 */
public class FindAlbumTask extends BaseTask<String, List<AlbumModel>> {

	public FindAlbumTask(Context context) {
		super(context);
	}

	@Override
	protected List<AlbumModel> doInBackground(String... params) {
		try {
			String json = new PhotoAlbumApiImpl().findAlbumList(params[0], params[1], params[2]);
			AlbumListResult result = new Gson().fromJson(json, AlbumListResult.class);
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

	static class AlbumListResult extends MsgResult {
		List<AlbumModel> list;
	}
}
