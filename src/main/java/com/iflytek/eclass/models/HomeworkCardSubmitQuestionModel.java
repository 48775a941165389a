package com.iflytek.eclass.models;

import java.util.List;

/**
 * The answer to one question of a homework answer card: its type and the answer, or for a
 * question of sub-questions (type 5) one answer per sub-question.
 */
public class HomeworkCardSubmitQuestionModel {
	public int type;
	private String response;
	private List<SubQuestionAnswer> questionsAnswerList;

	public void setResponse(String response) {
		this.response = response;
	}

	public String getResponse() {
		return response;
	}

	public List<SubQuestionAnswer> getQuestionsAnswerList() {
		return questionsAnswerList;
	}

	public void setQuestionsAnswerList(List<SubQuestionAnswer> questionsAnswerList) {
		this.questionsAnswerList = questionsAnswerList;
	}

	public static class SubQuestionAnswer {
		private int type;
		private String response;

		public void setType(int type) {
			this.type = type;
		}

		public void setResponse(String response) {
			this.response = response;
		}

		public String getResponse() {
			return response;
		}
	}
}
