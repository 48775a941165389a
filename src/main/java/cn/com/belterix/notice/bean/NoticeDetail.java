/*
 * Holds the detail reply read-only: every field has a getter and none has a setter, so whatever
 * builds the object sets the fields directly. The outer object carries the status of the reply,
 * and the nested Notice carries the content.
 */
package cn.com.belterix.notice.bean;

import cn.com.belterix.tweet.model.Vote;

import java.util.List;

/**
 * Reply of a notice's detail: the notice, whether it asks for a receipt (and whether the host
 * gave it), and its vote.
 */
public class NoticeDetail {

	/**
	 * Check this flag before relying on the notice, which the reply may leave unset.
	 */
	private boolean success;
	private String message;
	private Notice notice;

	public boolean isSuccess() {
		return success;
	}

	public String getMessage() {
		return message;
	}

	public Notice getNotice() {
		return notice;
	}

	public static class Notice {
		private String id;
		private String classId;
		private String title;
		private String content;
		private String ownerId;
		private String ownerName;
		/** seconds since the epoch */
		private long dateline;
		private List<String> pictures;
		/**
		 * The two flags are independent: receipt is about the notice, and receipted is about the
		 * host.
		 */
		private boolean receipt;
		private boolean receipted;
		private Vote vote;
		private boolean voted;

		public String getId() { return id; }
		public String getClassId() { return classId; }
		public String getTitle() { return title; }
		public String getContent() { return content; }
		public String getOwnerId() { return ownerId; }
		public String getOwnerName() { return ownerName; }
		/**
		 * The value is in seconds, so multiply it by 1000 for millisecond APIs: 1,700,000,000
		 * becomes 1,700,000,000,000.
		 */
		public long getDateline() { return dateline; }
		public List<String> getPictures() { return pictures; }
		public boolean isReceipt() { return receipt; }
		public boolean isReceipted() { return receipted; }
		public Vote getVote() { return vote; }
		public boolean isVoted() { return voted; }
	}
}
