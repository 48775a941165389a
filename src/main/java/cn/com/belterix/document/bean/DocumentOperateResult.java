/*
 * Outcome of a changing call: a message and a status, both strings.
 */
package cn.com.belterix.document.bean;

public class DocumentOperateResult {

	private String msg;
	private String status;

	public String getMsg() {
		return msg;
	}

	public String getStatus() {
		return status;
	}
}
