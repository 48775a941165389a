/*
 * Reply of a notice-list request: the message result fields plus the notices of a group.
 */
package cn.com.belterix.groupcenter.bean;

import cn.com.belterix.clover.entity.MsgResult;

import java.util.List;

public class GroupNoticeModel extends MsgResult {

	private List<GroupNoticeListModel> list;

	public List<GroupNoticeListModel> getList() {
		return list;
	}
}
