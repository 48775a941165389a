package cn.com.belterix.mail.view;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.common.gallery.GalleryParam;
import cn.com.belterix.clover.common.gallery.GalleryType;

import java.lang.ref.WeakReference;

/**
 * Bridge for a mail or document body shown in a WebView: a tapped image opens in the gallery.
 */
public class MailPageHandler {

	private WeakReference<Activity> activity;

	public MailPageHandler(Activity activity) {
		this.activity = new WeakReference<Activity>(activity);
	}

	@JavascriptInterface
	public void onImageClick(String url) {
		Activity ctx = activity.get();
		if (url != null && ctx != null) {
			GalleryParam param = new GalleryParam();
			param.setUrl(url);
			UIhelper.showPicInGallery(ctx, GalleryType.tweetImages.getType(), 0, param);
		}
	}
}
