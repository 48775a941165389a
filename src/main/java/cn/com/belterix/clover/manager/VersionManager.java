package cn.com.belterix.clover.manager;

import android.app.Activity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The update check of the main screen and its download bar. The version this app runs is the
 * one the platform serves, so a check finds no newer one.
 */
public class VersionManager {

	private static VersionManager instance;

	/** Set while the dialog of a forced update is shown. */
	public boolean isForceDialogShow;

	private Activity activity;
	private View downloadView;
	private TextView downloadValue;
	private ProgressBar downloadProgress;
	private boolean showVersionToast = true;

	private VersionManager(Activity activity) {
		this.activity = activity;
	}

	public static VersionManager getInstance(Activity activity) {
		if (instance == null || instance.activity != activity) {
			instance = new VersionManager(activity);
		}
		return instance;
	}

	public void intiDownloadView(View view, TextView value, ProgressBar progress) {
		this.downloadView = view;
		this.downloadValue = value;
		this.downloadProgress = progress;
	}

	public void initDownloadData(Activity activity) {
		this.activity = activity;
		downloadProgress.setProgress(0);
		downloadValue.setText("");
	}

	public void setShowVersionToast(boolean show) {
		this.showVersionToast = show;
	}

	/** Nothing to download: the download bar stays hidden. */
	public void checkUpdate() {
		downloadView.setVisibility(View.GONE);
	}

	/** Stops the download: the bar is hidden. */
	public void showCancelDialog() {
		downloadView.setVisibility(View.GONE);
	}

	public void OnDestory() {
		activity = null;
		instance = null;
	}
}
