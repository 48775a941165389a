/*
 * Lays out a feed's attachments vertically. Type 1 attachments become tappable voice labels that
 * play their URL through `PlayAudioManager`. Every other type becomes a 72 dp square thumbnail
 * loaded by this view's own `BitmapManager`.
 */
package com.iflytek.eclass.views.commenviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.eclass.media.record.PlayAudioManager;
import com.iflytek.eclass.models.FeedAttachmentModel;
import com.iflytek.eclass.models.FeedModel;
import com.iflytek.utilities.ABTextUtil;
import com.utils.BitmapManager;

/**
 * The attachments of a feed: its pictures, and its voice clips, which play when tapped.
 */
public class CommonAttachView extends LinearLayout {
	/**
	 * Each instance holds its own `BitmapManager` for the thumbnails it loads.
	 */
	private BitmapManager bitmapManager = new BitmapManager();

	public CommonAttachView(Context context) {
		super(context);
	}

	public CommonAttachView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Removes all previous children first, so binding another feed to a reused view does not stack
	 * old attachments; a null attachment list leaves the view empty.
	 */
	public void initdata(Context context, FeedModel feed) {
		setOrientation(VERTICAL);
		removeAllViews();
		if (feed.getAttachments() == null) {
			return;
		}
		// The thumbnail edge is 72 dp converted to pixels for this screen's density.
		int size = ABTextUtil.dip2px(context, 72);
		for (final FeedAttachmentModel attach : feed.getAttachments()) {
			if (attach.getAttachType() == 1) {
				TextView voice = new TextView(context);
				// The label reads as a play sign, then the duration followed by a double quote
				// mark, such as `▶ 12"`.
				voice.setText("\u25B6 " + attach.getDuration() + "\"");
				voice.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Each tap starts playback of the clip's URL, with null passed as the
						// second argument.
						PlayAudioManager.getInstance().playAudio(attach.getUrl(), null);
					}
				});
				addView(voice);
			} else {
				ImageView image = new ImageView(context);
				image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				bitmapManager.displayImage(attach.getThumbUrl(), image);
				addView(image, new LayoutParams(size, size));
			}
		}
	}
}
