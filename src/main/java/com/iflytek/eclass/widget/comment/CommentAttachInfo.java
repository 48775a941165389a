package com.iflytek.eclass.widget.comment;

/**
 * A file attached to a comment: its local path and, for a voice clip, its duration.
 */
public class CommentAttachInfo {
	public String path;
	public long duration;
}
