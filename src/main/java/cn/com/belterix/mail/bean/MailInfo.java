package cn.com.belterix.mail.bean;

import java.io.Serializable;

/**
 * One mail as a mailbox lists it (id is the mail's entry in that box, mailId the mail itself).
 * Two entries are equal when their ids are.
 */
public class MailInfo implements Serializable {

	private String id;
	private String mailId;
	private String subject;
	private String message;
	private String senderName;
	private String receiverName;
	private String sendTime;
	private String folder;
	private int readed;
	private int star;
	private int receipt;

	public String getId() {
		return id;
	}

	public String getMailId() {
		return mailId;
	}

	public String getSubject() {
		return subject;
	}

	public String getMessage() {
		return message;
	}

	public String getSenderName() {
		return senderName;
	}

	public String getReceiverName() {
		return receiverName;
	}

	public String getSendTime() {
		return sendTime;
	}

	public String getFolder() {
		return folder;
	}

	public int getReaded() {
		return readed;
	}

	public void setReaded(int readed) {
		this.readed = readed;
	}

	public int getStar() {
		return star;
	}

	public void setStar(int star) {
		this.star = star;
	}

	public int getReceipt() {
		return receipt;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof MailInfo)) {
			return false;
		}
		return id != null && id.equals(((MailInfo) o).id);
	}

	@Override
	public int hashCode() {
		return id != null ? id.hashCode() : 0;
	}
}
