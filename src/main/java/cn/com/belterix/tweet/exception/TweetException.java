package cn.com.belterix.tweet.exception;

/**
 * Checked exception carrying only a message, so callers must catch or declare it.
 */
public class TweetException extends Exception {

	private static final long serialVersionUID = 1L;

	public TweetException(String message) {
		super(message);
	}
}
