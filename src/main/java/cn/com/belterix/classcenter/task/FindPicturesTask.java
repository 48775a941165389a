package cn.com.belterix.classcenter.task;

import android.content.Context;

import cn.com.belterix.classcenter.api.PhotoAlbumApiImpl;
import cn.com.belterix.classcenter.bean.PicturesModle;

/**
 * Loads one page of an album's pictures. Params: album id, page, page size.
 */
public class FindPicturesTask extends ListTask<PicturesModle> {

	public FindPicturesTask(Context context) {
		super(context, PicturesModle.class);
	}

	@Override
	String load(String... params) throws Exception {
		return new PhotoAlbumApiImpl().findPictures(params[0], params[1], params[2]);
	}
}
