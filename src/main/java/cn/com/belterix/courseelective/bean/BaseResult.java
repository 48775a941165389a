/*
 * Holds a server answer's success flag and message, plus the start, end and server times kept as
 * unparsed strings.
 */
package cn.com.belterix.courseelective.bean;

public class BaseResult {

	private boolean success;
	private String message;
	private String startTime;
	private String endTime;
	private String serverTime;

	public boolean isSuccess() {
		return success;
	}

	public String getMessage() {
		return message;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public String getServerTime() {
		return serverTime;
	}
}
