package cn.com.belterix.activity.bean;

import com.media.FoxBitmap;

import java.util.List;

/**
 * Reply of editing an activity: the stored cover when a new one was sent.
 */
public class EditActivityBean {

	private boolean success;
	private String msg;
	private List<FoxBitmap> cover;

	public boolean isSuccess() {
		return success;
	}

	public String getMsg() {
		return msg;
	}

	public List<FoxBitmap> getCover() {
		return cover;
	}
}
