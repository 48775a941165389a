package cn.com.belterix.classcenter;

import com.iflytek.cyhl.sz.R;

/**
 * Shares pictures with a class as class files.
 */
public class ClassFilePictures extends ClassFileUpload {

	@Override
	String mimeType() {
		return "image/*";
	}

	@Override
	int titleRes() {
		return R.string.upload_picture;
	}
}
