package cn.com.belterix.clover.entity;

/**
 * The common frame of the platform's answers: success and a message.
 */
public class MsgResult {
	private boolean success;
	private String msg;

	public boolean isSuccess() {
		return success;
	}

	public String getMsg() {
		return msg;
	}
}
