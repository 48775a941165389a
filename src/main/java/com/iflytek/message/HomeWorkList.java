package com.iflytek.message;

import cn.com.belterix.chat.ChatUtils;
import cn.com.belterix.chat.bean.SysType;
import cn.com.belterix.chat.bean.XmppMsg;
import cn.com.belterix.util.DateUtils;

import java.util.List;

/**
 * Wrapper matching the JSON shape, where the new homework items sit under "result".
 */
public class HomeWorkList {
	private List<HomeworkBean> result;

	public List<HomeworkBean> getResult() {
		return result;
	}

	public static class HomeworkBean {
		private long homeworkId;
		private String homeworkTitle;
		private String createTime;

		/**
		 * The message id comes from homeworkId, so converting the same homework again gives the
		 * same id.
		 */
		public XmppMsg convert() {
			ChatUtils chat = new ChatUtils();
			String userid = chat.getAccountName();
			XmppMsg xMsg = new XmppMsg("" + homeworkId, userid, null, null, "" + userid,
					"新作业《" + homeworkTitle + "》", DateUtils.generateDateFrom(createTime), 0, 1, -2, 0);
			xMsg.setSys(1);
			xMsg.setSysType(SysType.JX_HOMEWORK.getSysTypeValue());
			return xMsg;
		}
	}
}
