/*
 * Carries one receiver through setters alone, with no getters, so its values are filled in and
 * then handed on whole; receiverType and type are kept as two separate strings, and schoolId with
 * schoolname tie the receiver to a school.
 */
package cn.com.belterix.mail.bean;

/**
 * One receiver of a mail or a forwarded document.
 */
public class ReceiverInfo {

	private String receiver;
	private String receiverName;
	private String receiverType;
	private String type;
	private String schoolId;
	private String schoolname;

	public void setReceiver(String receiver) {
		this.receiver = receiver;
	}

	public void setReceiverName(String receiverName) {
		this.receiverName = receiverName;
	}

	public void setReceiverType(String receiverType) {
		this.receiverType = receiverType;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setSchoolId(String schoolId) {
		this.schoolId = schoolId;
	}

	public void setSchoolname(String schoolname) {
		this.schoolname = schoolname;
	}
}
