/*
 * Covers the screen with a non-focusable upload progress overlay and dims the host activity to 0.6
 * alpha while it shows. Callers register an OnLoadingListener, call show with a parent view and
 * then feed byte counts to updateProgress. Both show and updateProgress post their view work
 * through mHandler. When progress reaches total, the listener's onFinished runs and the window
 * dismisses itself. The optional close button reports onCancled instead, and every dismissal
 * through dismiss puts the activity alpha back to 1.0.
 */
package cn.com.belterix.mail.popupwindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import cn.com.belterix.clover.common.WeakReferenceHandler;

import com.iflytek.cyhl.sz.R;

public class UploadFileProgressWindow extends PopupWindow {

	public interface OnLoadingListener {
		void onFinished(UploadFileProgressWindow dialog);
		void onCancled();
	}

	private Activity activity;
	private ProgressBar progressBar;
	private OnLoadingListener mOnLoadingListener;
	private boolean showClose = false;

	public void setmOnLoadingListener(OnLoadingListener mOnLoadingListener) {
		this.mOnLoadingListener = mOnLoadingListener;
	}

	/**
	 * A field initializer, so the handler already exists when the constructor body and later posts
	 * run.
	 */
	private MyHandler mHandler = new MyHandler(this);

	public static class MyHandler extends WeakReferenceHandler<UploadFileProgressWindow> {
		public MyHandler(UploadFileProgressWindow t) {
			super(t);
		}
	}

	public UploadFileProgressWindow(Activity activity, boolean showClose) {
		this.activity = activity;
		this.showClose = showClose;
		// showClose must be assigned before getView runs, because getView reads it to decide
		// whether the close button is visible.
		this.setContentView(getView());
		this.setWidth(RelativeLayout.LayoutParams.MATCH_PARENT);
		this.setHeight(RelativeLayout.LayoutParams.MATCH_PARENT);
		this.setFocusable(false);
		this.setOutsideTouchable(false);
		// A ColorDrawable with no colour given is transparent (0).
		this.setBackgroundDrawable(new ColorDrawable());
		this.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Restores full opacity whenever the window closes.
				setWindowAlpha(1.0f);
			}
		});
	}

	private View getView() {
		View loaderView = LayoutInflater.from(activity).inflate(R.layout.view_opus_file_loading_window, null);
		progressBar = (ProgressBar) loaderView.findViewById(R.id.progressbar);
		ImageButton button = (ImageButton) loaderView.findViewById(R.id.button);
		if (showClose) {
			button.setVisibility(View.VISIBLE);
		} else {
			button.setVisibility(View.GONE);
		}
		// The listener is told before the dismiss, and the window still closes when no listener is
		// set.
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnLoadingListener != null) {
					mOnLoadingListener.onCancled();
				}
				dismiss();
			}
		});
		return loaderView;
	}

	public void updateProgress(final long total, final long progress) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				progressBar.setMax(100);
				// The division is done in float and then truncated. For example, 500 of 2000 gives
				// 25, and 1 of 3 gives 33.
				progressBar.setProgress((int) (progress * 100f / total));
				// Completion is reached when progress is equal to or greater than total. The
				// listener runs first and the window then closes.
				if (progress >= total) {
					if(null != mOnLoadingListener){
						mOnLoadingListener.onFinished(UploadFileProgressWindow.this);
					}
					dismiss();
				}
			}
		});
	}

	public void show(final View parent) {

		mHandler.post(new Runnable() {
			@Override
			public void run() {
				showAtLocation(parent, Gravity.CENTER, 0, 0);
				// The alpha is lowered only after the window has been placed, inside the same
				// posted task.
				setWindowAlpha(0.6f);
			}
		});
	}

	/**
	 * The activity alpha is restored before closing. Any exception from PopupWindow.dismiss is
	 * caught and printed, so callers never see it.
	 */
	@Override
	public void dismiss() {
		setWindowAlpha(1.0f);
		try {
			super.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置窗口透明度
	 */
	private void setWindowAlpha(float alpha) {
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.alpha = alpha;
		activity.getWindow().setAttributes(lp);
	}
}
