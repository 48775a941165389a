package cn.com.belterix.classcenter.task;

import android.content.Context;

import cn.com.belterix.classcenter.api.PhotoAlbumApiImpl;
import cn.com.belterix.classcenter.bean.AlbumModel;

/**
 * Loads one page of a class's albums. Params: page, page size, class id.
 */
public class FindAlbumTask extends ListTask<AlbumModel> {

	public FindAlbumTask(Context context) {
		super(context, AlbumModel.class);
	}

	@Override
	String load(String... params) throws Exception {
		return new PhotoAlbumApiImpl().findAlbumList(params[0], params[1], params[2]);
	}
}
