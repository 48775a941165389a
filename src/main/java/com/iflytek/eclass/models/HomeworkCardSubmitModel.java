package com.iflytek.eclass.models;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A homework answer card to submit: the answers in question order, and the picture files with
 * their descriptions (attachType, duration, fileName) sent along.
 */
public class HomeworkCardSubmitModel {
	public transient List<File> attachments = new ArrayList<File>();
	public List<Map<String, Object>> attachInfo = new ArrayList<Map<String, Object>>();
	public AnswerCard answerCard = new AnswerCard();

	public static class AnswerCard {
		public List<HomeworkCardSubmitQuestionModel> questionsAnswerList = new ArrayList<HomeworkCardSubmitQuestionModel>();
	}
}
