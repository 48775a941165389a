/*
 * Turns an exam-score notice into a system chat message for the signed-in account, typed JX_TEST;
 * the notice id becomes the message id.
 */
package com.iflytek.message;

import cn.com.belterix.chat.ChatUtils;
import cn.com.belterix.chat.bean.SysType;
import cn.com.belterix.chat.bean.XmppMsg;

import java.util.Date;

/**
 * A published exam score.
 */
public class TestBean {
	private long id;
	private String content;
	private long createTime;

	public XmppMsg convert() {
		ChatUtils chat = new ChatUtils();
		String userid = chat.getAccountName();
		// createTime is taken as epoch milliseconds.
		XmppMsg xMsg = new XmppMsg("" + id, userid, null, null, "" + userid, content, new Date(createTime), 0, 1, -2, 0);
		xMsg.setSys(1);
		xMsg.setSysType(SysType.JX_TEST.getSysTypeValue());
		return xMsg;
	}
}
