package cn.com.belterix.mail.bean;

import cn.com.belterix.platcontacts.bean.TreeNodeDTO;

import java.util.List;

/**
 * School receivers: the groups with their teachers, and the user's friends.
 */
public class GroupAndTeacherTree {

	private List<TreeNodeDTO> treeList;
	private List<TreeNodeDTO> friend;

	public List<TreeNodeDTO> getTreeList() {
		return treeList;
	}

	public List<TreeNodeDTO> getFriend() {
		return friend;
	}
}
