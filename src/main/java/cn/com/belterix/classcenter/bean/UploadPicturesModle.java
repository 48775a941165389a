/*
 * Gson target for a picture upload reply: success flag and server message.
 */
package cn.com.belterix.classcenter.bean;

public class UploadPicturesModle {

	private boolean success;
	private String msg;

	public boolean isSuccess() {
		return success;
	}

	public String getMsg() {
		return msg;
	}
}
