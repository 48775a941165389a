/*
 * Wraps a parsed list of homework-review entries, each of which converts itself into a system
 * XmppMsg for the current chat account. StuSetMode stores only the first entry of this list.
 */
package com.iflytek.message;

import cn.com.belterix.chat.ChatUtils;
import cn.com.belterix.chat.bean.SysType;
import cn.com.belterix.chat.bean.XmppMsg;
import cn.com.belterix.util.DateUtils;

import java.util.List;

public class HomeworkAppraiseList {
	private List<HomeworkAppraise> result;

	public List<HomeworkAppraise> getResult() {
		return result;
	}

	public void setResult(List<HomeworkAppraise> result) {
		this.result = result;
	}
	
	/**
	 * convert reads only commitId, homeworkTitle and appraiseTime, and the other fields are
	 * carried data.
	 */
	public static class HomeworkAppraise {
		private String answerContent;
		private int appraise;
		private String appraiseTime;
		private long commitId;
		private int fromApp;
		private String homeworkContent;
		private String homeworkTitle;
		private int type;
		
		public String getAnswerContent() {
			return answerContent;
		}
		public void setAnswerContent(String answerContent) {
			this.answerContent = answerContent;
		}
		public int getAppraise() {
			return appraise;
		}
		public void setAppraise(int appraise) {
			this.appraise = appraise;
		}
		public String getAppraiseTime() {
			return appraiseTime;
		}
		public void setAppraiseTime(String appraiseTime) {
			this.appraiseTime = appraiseTime;
		}
		public long getCommitId() {
			return commitId;
		}
		public void setCommitId(long commitId) {
			this.commitId = commitId;
		}
		public int getFromApp() {
			return fromApp;
		}
		public void setFromApp(int fromApp) {
			this.fromApp = fromApp;
		}
		public String getHomeworkContent() {
			return homeworkContent;
		}
		public void setHomeworkContent(String homeworkContent) {
			this.homeworkContent = homeworkContent;
		}
		public String getHomeworkTitle() {
			return homeworkTitle;
		}
		public void setHomeworkTitle(String homeworkTitle) {
			this.homeworkTitle = homeworkTitle;
		}
		public int getType() {
			return type;
		}
		public void setType(int type) {
			this.type = type;
		}
		
		public XmppMsg convert() {
			ChatUtils chat = new ChatUtils();
			String userid = chat.getAccountName();
			String groupId = null;
			// commitId becomes the message id and homeworkTitle is placed inside the fixed message
			// text, so a null title appears as "null". appraiseTime is turned into a Date by
			// DateUtils.generateDateFrom. The flag argument is fixed at 1, whereas AppraiseBean
			// derives it from hasNewComment.
			XmppMsg xMsg = new XmppMsg(""+commitId, userid, groupId, null, ""+userid, "提交的《" + homeworkTitle + "》已被批阅", DateUtils.generateDateFrom(appraiseTime), 0, 1, -2, 0);
			xMsg.setSys(1);
			// Marks the message as the homework-review system kind, distinct from the JX_APPRAISE
			// kind that AppraiseBean sets.
			xMsg.setSysType(SysType.JX_HOMEWORK_APPRAISE.getSysTypeValue());
			return xMsg;
		}
		
	}
	
}
