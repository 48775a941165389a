package cn.com.belterix.classcenter;

import com.iflytek.cyhl.sz.R;

/**
 * Shares videos with a class as class files.
 */
public class ClassFileVideo extends ClassFileUpload {

	@Override
	String mimeType() {
		return "video/*";
	}

	@Override
	int titleRes() {
		return R.string.upload_video;
	}
}
