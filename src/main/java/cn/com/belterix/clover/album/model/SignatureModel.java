/*
 * Read-only holder of a user's credits, learning beans, medals and status line; with only getters,
 * any fields not filled from outside keep Java defaults (false, null, 0).
 */
package cn.com.belterix.clover.album.model;

/**
 * The user's credits, learning beans, medals and signature (status) line.
 */
public class SignatureModel {
	private boolean success;
	private String creditGet;
	private String creditLast;
	private String creditLevel;
	/**
	 * The only numeric field: the other counts stay strings as received.
	 */
	private float lbCount;
	private String decorationCount;
	private String status;

	public boolean isSuccess() {
		return success;
	}

	public String getCreditGet() {
		return creditGet;
	}

	public String getCreditLast() {
		return creditLast;
	}

	public String getCreditLevel() {
		return creditLevel;
	}

	public float getLbCount() {
		return lbCount;
	}

	public String getDecorationCount() {
		return decorationCount;
	}

	public String getStatus() {
		return status;
	}
}
