package cn.com.belterix.classcenter.task;

import android.content.Context;

import cn.com.belterix.classcenter.api.PhotoAlbumApiImpl;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;

/**
 * Deletes a class album. Param: album id. The result is the server reply; it contains "true" on
 * success.
 */
public class DeleteClassAlbumTask extends BaseTask<String, String> {

	public DeleteClassAlbumTask(Context context) {
		super(context);
	}

	@Override
	protected String doInBackground(String... params) {
		try {
			return new PhotoAlbumApiImpl().deleteAlbum(params[0]);
		} catch (Exception e) {
			publishProgress(new HttpConnectException(e.getMessage()));
		}
		return null;
	}
}
