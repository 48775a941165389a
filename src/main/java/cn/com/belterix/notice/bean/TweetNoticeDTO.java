package cn.com.belterix.notice.bean;

import java.util.List;

/**
 * Who has read a notice and who has not.
 */
public class TweetNoticeDTO {

	private boolean success;
	private List<NoticeUser> readList;
	private List<NoticeUser> unreadList;

	public boolean isSuccess() {
		return success;
	}

	public List<NoticeUser> getReadList() {
		return readList;
	}

	public List<NoticeUser> getUnreadList() {
		return unreadList;
	}
}
