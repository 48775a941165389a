/*
 * Shows a popup anchored to the bottom of the parent view, with an animated loading image and a
 * tip text. If the parent has no window token yet, show() posts one cached Runnable that calls it
 * again 100 ms later, and keeps doing so until the token exists. dismiss() cancels any pending
 * retry and stops the animation. The image and tip views are only set when getView() inflates the
 * layout, so show(), dismiss() and setLoadingTips() need that to have happened first.
 */
package com.elrazo.multiselectalbum;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.belterix.clover.utils.PopupWindowHelper;

import com.iflytek.cyhl.sz.R;

public class LoadingWindow extends PopupWindowHelper {
	private TextView loadingTips;
	private ImageView image;
	private boolean show;
	private Handler mHandler;
	private Runnable mRun;

	public LoadingWindow(Context context, View parent) {
		super(context, parent);
	}

	@Override
	public View getView() {
		View popupView = LayoutInflater.from(mContext).inflate(R.layout.widget_loading_box_layout,
				null);
		image = (ImageView) popupView.findViewById(R.id.loading);
		loadingTips = (TextView) popupView.findViewById(R.id.loadingTips);
		return popupView;
	}

	@Override
	public void show() {
		// The window token is null until the parent is attached to a window, and a popup can't be
		// shown before then.
		IBinder token = parent.getWindowToken();
		if (token == null) {
			// Parent not attached yet; retry shortly
			mHandler = new Handler();
			mHandler.postDelayed(getShowR(), 100);
		} else {
			show = true;
			popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			// The loading image's background must be an AnimationDrawable, or this cast throws
			// ClassCastException.
			AnimationDrawable anim = (AnimationDrawable) image.getBackground();
			if (!anim.isRunning())
				anim.run();
		}
	}

	/**
	 * The Runnable is created once and reused, so dismiss() can remove it by the same reference
	 * with removeCallbacks.
	 */
	private Runnable getShowR() {
		if (mRun == null)
			mRun = new Runnable() {

				@Override
				public void run() {
					show();
				}
			};
		return mRun;
	}

	public boolean isShow() {
		return show;
	}

	@Override
	public void dismiss() {
		super.dismiss();
		if(mHandler != null)
			mHandler.removeCallbacks(mRun);
		// The show flag and the animation change only while the parent still has a token; if it is
		// detached, isShow() can stay true.
		IBinder token = parent.getWindowToken();
		if (token != null) {
			AnimationDrawable anim = (AnimationDrawable) image.getBackground();
			if (anim.isRunning())
				anim.stop();
			show = false;
		}
	}

	public void setLoadingTips(String loadingTips) {
		this.loadingTips.setText(loadingTips);
	}

	public void setLoadingTips(int loadingTips) {
		this.loadingTips.setText(loadingTips);
	}
}
