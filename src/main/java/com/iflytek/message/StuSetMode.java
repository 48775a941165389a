/*
 * Holds the student's message-setting reply grouped by kind and mirrors it into the local chat
 * store. update() takes the first entry of each non-empty group, converts it to an XmppMsg and
 * writes it through XmppDbTool. It bumps that kind's counter in XmppMsgController only when the
 * write reports success. getStuMessageSet asks GroupMsgController for this data for the current
 * user and first class, and the results go to the caller's callback.
 */
package com.iflytek.message;

import cn.com.belterix.chat.bean.XmppMsg;
import cn.com.belterix.chat.db.XmppDbTool;
import cn.com.belterix.lechat.core.model.XmppMsgController;
import cn.com.belterix.util.CollectionUtils;

import com.iflytek.eclass.controllers.GroupMsgController;
import com.iflytek.eclass.controllers.OnControllerResponseHandler;
import com.iflytek.eclass.models.UserClazzModel;
import com.iflytek.eclass.mvc.EClassApplication;
import com.lidroid.xutils.db.DbException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StuSetMode {
	
	private HomeWorkList homework;
	private List<AppraiseBean> appraise;
	private List<TestBean> test;
	private HomeworkAppraiseList homeworkAppraise;
	private List<RemainBean> remind;
	

	public HomeWorkList getHomework() {
		return homework;
	}

	public void setHomework(HomeWorkList homework) {
		this.homework = homework;
	}

	public List<AppraiseBean> getAppraise() {
		return appraise;
	}

	public void setAppraise(List<AppraiseBean> appraise) {
		this.appraise = appraise;
	}

	public List<TestBean> getTest() {
		return test;
	}

	public void setTest(List<TestBean> test) {
		this.test = test;
	}

	public HomeworkAppraiseList getHomeworkAppraise() {
		return homeworkAppraise;
	}

	public void setHomeworkAppraise(HomeworkAppraiseList homeworkAppraise) {
		this.homeworkAppraise = homeworkAppraise;
	}

	public List<RemainBean> getRemind() {
		return remind;
	}

	public void setRemind(List<RemainBean> remind) {
		this.remind = remind;
	}

	public void update() throws DbException {
		// Obtained with a null argument, and one instance serves all five writes below.
		XmppDbTool db = XmppDbTool.getInstance(null);
		//作业通知
		if (homework != null && !CollectionUtils.isEmpty(homework.getResult())) {
			// Only the first entry of each group is stored, and any later entries are ignored.
			HomeWorkList.HomeworkBean hb = homework.getResult().get(0);
			XmppMsg msg = hb.convert();
			// The counter grows only when updateXmppMsg returns true, so a write that reports
			// false leaves it untouched.
			if(db.updateXmppMsg(msg))XmppMsgController.jxHomeworkCounter.incrementAndGet();
		}
		
		//作业批阅
		if (homeworkAppraise != null && !CollectionUtils.isEmpty(homeworkAppraise.getResult())) {
			HomeworkAppraiseList.HomeworkAppraise hb = homeworkAppraise.getResult().get(0);
			XmppMsg msg = hb.convert();
			if(db.updateXmppMsg(msg))XmppMsgController.jxHomeworkAppraiseCounter.incrementAndGet();
		}
		
		//表扬与批评
		if (!CollectionUtils.isEmpty(appraise)) {
			AppraiseBean ab = appraise.get(0);
			XmppMsg msg = ab.convert();
			if(db.updateXmppMsg(msg))XmppMsgController.jxAppraiseCounter.incrementAndGet();
		}
		
		//考试
		if (!CollectionUtils.isEmpty(test)) {
			TestBean ab = test.get(0);
			XmppMsg msg = ab.convert();
			if(db.updateXmppMsg(msg))XmppMsgController.jxTestCounter.incrementAndGet();
		}
		
		//提醒
		if (!CollectionUtils.isEmpty(remind)) {
			RemainBean ab = remind.get(0);
			XmppMsg msg = ab.convert();
			if(db.updateXmppMsg(msg))XmppMsgController.jxRemindCounter.incrementAndGet();
		}
		
	}

	/**
	 * Returns without calling callback when the user has no classes. Any exception in the block is
	 * swallowed, so callback may never be invoked.
	 */
	public void getStuMessageSet(OnControllerResponseHandler callback) {
		
		try {
			GroupMsgController service = GroupMsgController.INSTANCE;
			Map<String, Object> parameters = new HashMap<String, Object>();
			String userId = EClassApplication.getApplication().getCurrentUser().getUserId();
			if (CollectionUtils.isEmpty(EClassApplication.getApplication().getClassList())) {
				return;
			}
			// Only the first class in the application's class list is queried.
			String classId = ((UserClazzModel) EClassApplication.getApplication().getClassList().get(0)).getClassId();
			parameters.put("userId", userId);
			parameters.put("classId", classId);
			service.getMessageSet(EClassApplication.getApplication(), parameters, callback);
		} catch (Exception e) {
			
		}
	}
}
