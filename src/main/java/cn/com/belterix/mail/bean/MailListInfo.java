/*
 * Wraps one list of mail entries; the getter returns the held list itself.
 */
package cn.com.belterix.mail.bean;

import java.util.ArrayList;

public class MailListInfo {

	private ArrayList<MailInfo> mailList;

	public ArrayList<MailInfo> getMailList() {
		return mailList;
	}
}
