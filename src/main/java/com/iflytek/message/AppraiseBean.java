/*
 * Holds one appraisal record and turns it into a system chat message addressed to the current
 * account.
 */
package com.iflytek.message;

import cn.com.belterix.chat.ChatUtils;
import cn.com.belterix.chat.bean.SysType;
import cn.com.belterix.chat.bean.XmppMsg;

import java.util.Date;

public class AppraiseBean {
	private long id;
	private String content;
	private long createTime;
	private boolean hasNewComment;
	
	public XmppMsg convert() {
		ChatUtils chat = new ChatUtils();
		String userid = chat.getAccountName();
		String groupId = null;
		// id becomes the message id, createTime is read as epoch milliseconds, and hasNewComment
		// maps to 1 or 0.
		XmppMsg xMsg = new XmppMsg(""+id, userid, groupId, null, ""+userid, content, new Date(createTime), 0, hasNewComment ? 1:0, -2, 0);
		xMsg.setSys(1);
		xMsg.setSysType(SysType.JX_APPRAISE.getSysTypeValue());
		return xMsg;
	}
}
