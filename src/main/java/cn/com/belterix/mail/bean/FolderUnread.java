package cn.com.belterix.mail.bean;

/**
 * The count of one mailbox: unread mail for inbox and groupbox, all mail for draftbox.
 */
public class FolderUnread {

	private String folder;
	private int count;

	public String getFolder() {
		return folder;
	}

	public int getCount() {
		return count;
	}
}
