package com.iflytek.eclass.models;

import com.iflytek.eclass.common.ShowFrom;

/**
 * Carried by the voice download events: the screen that raised them, the view showing the
 * download, the clip's file name and whether to play it once downloaded.
 */
public class DataInfoModel {

	/** A view that shows a voice clip being downloaded. */
	public interface DownloadView {
		void beginDownload();

		void downLoadDone();
	}

	private ShowFrom from;
	private DownloadView view;
	private String fileName;
	private boolean playFlag;

	public ShowFrom getFrom() { return from; }
	public DownloadView getView() { return view; }
	public String getFileName() { return fileName; }
	public boolean getPlayFlag() { return playFlag; }
}
