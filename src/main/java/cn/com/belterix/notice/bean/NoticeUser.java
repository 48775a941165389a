package cn.com.belterix.notice.bean;

/**
 * A receiver of a notice as the read and vote lists give it.
 */
public class NoticeUser {

	private String uid;
	private String name;

	public String getUid() {
		return uid;
	}

	public String getName() {
		return name;
	}
}
