/*
 * The reply to a vote request: success flag, server message and the vote, read through getters.
 */
package cn.com.belterix.clover.manager.dto;

import cn.com.belterix.tweet.model.Vote;

public class VoteResultDTO {

	private boolean success;
	private String message;
	private Vote vote;

	public boolean getSuccess() {
		return success;
	}

	public String getMessage() {
		return message;
	}

	public Vote getVote() {
		return vote;
	}
}
