package cn.com.belterix.clover.album.task;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Shows a spinner in the middle of the given view (a window's decor view) while a task runs.
 */
public class DefaultFeedListener implements FeedListener {

	private final View parent;
	private ProgressBar progress;

	public DefaultFeedListener(View parent) {
		this.parent = parent;
	}

	@Override
	public void showProgress() {
		if (progress == null && parent instanceof FrameLayout) {
			progress = new ProgressBar(parent.getContext());
			((FrameLayout) parent).addView(progress, new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		}
	}

	@Override
	public void close() {
		if (progress != null) {
			((ViewGroup) parent).removeView(progress);
			progress = null;
		}
	}
}
