/*
 * Reply of a group file request: the message result fields plus a list of ClassFileDTO entries.
 */
package cn.com.belterix.groupcenter.bean;

import cn.com.belterix.clover.entity.MsgResult;
import cn.com.belterix.clover.manager.dto.ClassFileDTO;

import java.util.List;

public class GroupFileModel extends MsgResult {

	private List<ClassFileDTO> list;

	public List<ClassFileDTO> getList() {
		return list;
	}
}
