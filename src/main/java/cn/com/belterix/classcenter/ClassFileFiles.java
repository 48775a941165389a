package cn.com.belterix.classcenter;

import com.iflytek.cyhl.sz.R;

/**
 * Shares any files with a class.
 */
public class ClassFileFiles extends ClassFileUpload {

	@Override
	String mimeType() {
		return "*/*";
	}

	@Override
	int titleRes() {
		return R.string.classfile_tv_file;
	}
}
