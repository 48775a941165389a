package com.iflytek.eclass.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A post of the class feed: text, attachments, comments and praises. typeExt 1 marks a homework
 * post (homeworkAssign), 2 a homework answer.
 */
public class FeedModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private int typeExt;
	private String content;
	/** milliseconds since the epoch */
	private long createTime;
	private UserModel owner;
	private List<FeedAttachmentModel> attachments;
	private ArrayList<CommentModel> comments;
	private int commentCount;
	private int praiseCount;
	private HomeworkAssign homeworkAssign;

	public int getId() { return id; }
	public int getTypeExt() { return typeExt; }
	public String getContent() { return content; }
	public long getCreateTime() { return createTime; }
	public UserModel getOwner() { return owner; }
	public List<FeedAttachmentModel> getAttachments() { return attachments; }
	public void setAttachments(List<FeedAttachmentModel> attachments) { this.attachments = attachments; }
	public ArrayList<CommentModel> getComments() {
		if (comments == null) {
			comments = new ArrayList<CommentModel>();
		}
		return comments;
	}
	public void setComments(ArrayList<CommentModel> comments) { this.comments = comments; }
	public int getCommentCount() { return commentCount; }
	public void setCommentCount(int commentCount) { this.commentCount = commentCount; }
	public int getPraiseCount() { return praiseCount; }
	public HomeworkAssign getHomeworkAssign() { return homeworkAssign; }

	/** The homework a homework post gives; commitType 2 answers on paper, not in the app. */
	public static class HomeworkAssign implements Serializable {
		private static final long serialVersionUID = 1L;
		private int commitType;

		public int getCommitType() {
			return commitType;
		}
	}
}
