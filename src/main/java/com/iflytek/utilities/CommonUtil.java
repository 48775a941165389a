package com.iflytek.utilities;

import cn.com.belterix.classcenter.bean.AlbumModel;
import cn.com.belterix.clover.AppContext;

import com.iflytek.cyhl.sz.R;
import com.iflytek.eclass.mvc.EClassApplication;

/**
 * Facts about the signed-in class-platform user.
 */
public class CommonUtil {

	public static boolean isStudentOrParent() {
		return !AppContext.getInstance().getHost().isTeacher();
	}

	/** Whether the homework app is installed, as last cached (KEY_HWAPP_INSTALL_STATE). */
	public static boolean showHWTab() {
		Object state = AppContext.getInstance().getCacheUtils().readObject("KEY_HWAPP_INSTALL_STATE");
		return Boolean.TRUE.equals(state);
	}

	public static String getCurUserId() {
		return EClassApplication.getApplication().getCurrentUser().getUserId();
	}

	/** The "create album" tile of a class's album list (id -2, name 创建相册, not deletable). */
	public static AlbumModel getCreateAlbum(String classId) {
		AlbumModel model = new AlbumModel();
		model.setId(-2);
		model.setName("创建相册");
		model.setUid("-1");
		model.setClassId(classId);
		return model;
	}

	public static boolean isCurrentUserCreatedThisAlbum(AlbumModel album) {
		return album != null && getCurUserId().equals(album.getUid());
	}

	public static String getBanSpeechNotice() {
		return AppContext.getInstance().getString(R.string.ban_speech_notice);
	}
}
