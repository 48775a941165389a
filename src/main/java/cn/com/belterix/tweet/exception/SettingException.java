package cn.com.belterix.tweet.exception;

/**
 * Checked exception carrying only a message, so callers must catch or declare it.
 */
public class SettingException extends Exception {

	private static final long serialVersionUID = 1L;

	public SettingException(String message) {
		super(message);
	}
}
