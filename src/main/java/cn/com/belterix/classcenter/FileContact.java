package cn.com.belterix.classcenter;

import cn.com.belterix.clover.manager.dto.CategoryClassFileDTO;
import cn.com.belterix.contact.bean.ForumDTO;
import cn.com.belterix.schoolreport.ClassModel;

import java.util.List;

/**
 * The file manager's screen and presenter.
 */
public interface FileContact {

	interface Presenter {
		/** forumDTO selects a group's files instead of a class's; maxIdNotIncludeSelf pages on */
		void getFileList(String classId, ForumDTO forumDTO, String searchName, String maxIdNotIncludeSelf);

		void getClassList();

		/** Deletes the checked files. */
		void deleteFiles();
	}

	interface View {
		void loadComplete(List<CategoryClassFileDTO> result, boolean refresh);

		void deleteComplete(List<CategoryClassFileDTO> result);

		void setPullLoadEnable(boolean enable);

		void setLoadFailed();

		void showClassList(List<ClassModel> classList);

		boolean isManager();
	}
}
