/*
 * Runs the album-list request off the main thread and parses its JSON into a GroupAlbumModel with
 * Gson. A reply whose success flag is false, or any thrown exception, is published as an
 * HttpConnectException and makes the task return null.
 */
package cn.com.belterix.groupcenter.task;

import android.content.Context;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.groupcenter.api.GroupApiImpl;
import cn.com.belterix.groupcenter.bean.GroupAlbumModel;

import com.google.gson.Gson;

/**
 * Loads one page of a group's albums. Params: forum id, field id, page, page size.
 */
public class GetGroupAlbumTask extends BaseTask<Long, GroupAlbumModel> {

	public GetGroupAlbumTask(Context context) {
		super(context);
	}

	@Override
	protected GroupAlbumModel doInBackground(Long... params) {
		try {
			// The four Long params are used in order as forum id, field id, page and limit.
			String json = new GroupApiImpl().getGroupAlbums(params[0], params[1], params[2], params[3]);
			GroupAlbumModel result = new Gson().fromJson(json, GroupAlbumModel.class);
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
