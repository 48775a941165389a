/*
 * Gson target for a picture deletion reply: success flag and server message.
 */
package cn.com.belterix.classcenter.bean;

public class DeletePicturesModle {

	private boolean success;
	private String msg;

	public boolean getSuccess() {
		return success;
	}

	public String getMsg() {
		return msg;
	}
}
