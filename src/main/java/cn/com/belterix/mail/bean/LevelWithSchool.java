package cn.com.belterix.mail.bean;

import cn.com.belterix.platcontacts.bean.TreeNodeDTO;

import java.util.List;

/**
 * District receivers: the department levels and the schools under them.
 */
public class LevelWithSchool {

	private List<TreeNodeDTO> level;
	private List<TreeNodeDTO> school;

	public List<TreeNodeDTO> getLevel() {
		return level;
	}

	public List<TreeNodeDTO> getSchool() {
		return school;
	}
}
