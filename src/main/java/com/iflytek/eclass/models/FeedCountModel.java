/*
 * Four int counters of a user's feed page, each 0 until its setter is called, with no link kept
 * between them.
 */
package com.iflytek.eclass.models;

/**
 * The counts shown on a user's feed page.
 */
public class FeedCountModel {

	/**
	 * Praise the user gave to others, counted apart from praiseReceived.
	 */
	private int praiseGiven;
	private int praiseReceived;
	private int feedCount;
	private int commentCount;

	public int getPraiseGiven() { return praiseGiven; }
	public void setPraiseGiven(int praiseGiven) { this.praiseGiven = praiseGiven; }
	public int getPraiseReceived() { return praiseReceived; }
	public void setPraiseReceived(int praiseReceived) { this.praiseReceived = praiseReceived; }
	public int getFeedCount() { return feedCount; }
	public void setFeedCount(int feedCount) { this.feedCount = feedCount; }
	public int getCommentCount() { return commentCount; }
	public void setCommentCount(int commentCount) { this.commentCount = commentCount; }
}
