package cn.com.belterix.notice.bean;

import java.util.List;

/**
 * The users who chose one answer of a notice's vote.
 */
public class NoticeVoteUserBean {

	private boolean success;
	private List<NoticeUser> list;

	public boolean isSuccess() {
		return success;
	}

	public List<NoticeUser> getList() {
		return list;
	}
}
