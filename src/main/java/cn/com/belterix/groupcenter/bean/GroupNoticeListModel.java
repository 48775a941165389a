package cn.com.belterix.groupcenter.bean;

/**
 * A notice of a group.
 */
public class GroupNoticeListModel {

	private long id;
	private String content;

	public long getId() {
		return id;
	}

	public String getContent() {
		return content;
	}
}
