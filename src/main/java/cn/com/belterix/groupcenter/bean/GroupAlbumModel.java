/*
 * Reply of an album-list request: the message result fields plus the list of albums.
 */
package cn.com.belterix.groupcenter.bean;

import cn.com.belterix.clover.entity.MsgResult;

import java.util.List;

public class GroupAlbumModel extends MsgResult {

	private List<GroupAlbumListModel> list;

	public List<GroupAlbumListModel> getList() {
		return list;
	}
}
