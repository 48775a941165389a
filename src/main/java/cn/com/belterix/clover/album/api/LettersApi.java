package cn.com.belterix.clover.album.api;

import cn.com.belterix.exception.HttpException;

/**
 * The letters (school mail) the signed-in user received.
 */
public interface LettersApi {

	/** One page of letters (page from 1, limit per page; status -1 = read and unread), as a LetterList. */
	String loadLetters(int page, int limit, int status) throws HttpException;
}
