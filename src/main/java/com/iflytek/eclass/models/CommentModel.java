/*
 * Serializable plain holder of one comment on a feed: its text, creation time and attachments,
 * plus the author and an optional addressee.
 */
package com.iflytek.eclass.models;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A comment on a feed, from fromUser, replying to toUser when set.
 */
public class CommentModel implements Serializable {

	/**
	 * Fixed serial version; changing it makes comments serialized earlier unreadable.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The comment id is held as text, while the feed id is an int.
	 */
	private String commentId;
	/**
	 * The feed this comment belongs to, matching FeedModel.getId.
	 */
	private int feedId;
	private String content;
	/** milliseconds since the epoch */
	private long createTime;
	/**
	 * May be null, since no getter here fills it in, unlike FeedModel.getComments.
	 */
	private ArrayList<FeedAttachmentModel> attachments;
	private UserModel fromUser;
	/**
	 * Null when unset, so check it before reading its name.
	 */
	private UserModel toUser;

	public String getCommentId() { return commentId; }
	public void setCommentId(String commentId) { this.commentId = commentId; }
	public int getFeedId() { return feedId; }
	public void setFeedId(int feedId) { this.feedId = feedId; }
	public String getContent() { return content; }
	public void setContent(String content) { this.content = content; }
	public long getCreateTime() { return createTime; }
	public void setCreateTime(long createTime) { this.createTime = createTime; }
	public ArrayList<FeedAttachmentModel> getAttachments() { return attachments; }
	public void setAttachments(ArrayList<FeedAttachmentModel> attachments) { this.attachments = attachments; }
	public UserModel getFromUser() { return fromUser; }
	public void setFromUser(UserModel fromUser) { this.fromUser = fromUser; }
	public UserModel getToUser() { return toUser; }
	public void setToUser(UserModel toUser) { this.toUser = toUser; }
}
