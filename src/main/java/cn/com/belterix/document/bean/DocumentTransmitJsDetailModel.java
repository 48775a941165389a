/*
 * One entry of a transmit record: transmitTo and schoolName, sign and read state, reason, time and
 * attachments. isRead and transmitSign are strings, not booleans, so checks compare text. Its
 * DocumentFileModel attachments are Serializable too.
 */
package cn.com.belterix.document.bean;

import java.io.Serializable;
import java.util.List;

public class DocumentTransmitJsDetailModel implements Serializable {

	private String transmitTo;
	private String schoolName;
	private String transmitSign;
	private String isRead;
	private String transmitReason;
	private String time;
	private List<DocumentFileModel> transmitAttaches;

	public String getTransmitTo() {
		return transmitTo;
	}

	public String getSchoolName() {
		return schoolName;
	}

	public String getTransmitSign() {
		return transmitSign;
	}

	public String getIsRead() {
		return isRead;
	}

	public String getTransmitReason() {
		return transmitReason;
	}

	public String getTime() {
		return time;
	}

	public List<DocumentFileModel> getTransmitAttaches() {
		return transmitAttaches;
	}
}
