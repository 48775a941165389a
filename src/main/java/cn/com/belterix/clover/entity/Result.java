package cn.com.belterix.clover.entity;

/**
 * An answer of the platform to a change: whether it worked, and why not.
 */
public class Result {
	private boolean success;
	private String message;

	public boolean isSuccess() {
		return success;
	}

	public String getMessage() {
		return message;
	}
}
