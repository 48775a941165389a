package cn.com.belterix.tweet.utils;

import android.content.Context;
import android.widget.ImageView;

/**
 * Makes the picture views of the letter galleries: thumbnails cropped to fill their cell.
 */
public class PictureViewPool {

	private final Context context;

	public PictureViewPool(Context context) {
		this.context = context;
	}

	public ImageView obtain() {
		ImageView view = new ImageView(context);
		view.setScaleType(ImageView.ScaleType.CENTER_CROP);
		return view;
	}
}
