package com.iflytek.eclass.databody;

import java.util.ArrayList;

/**
 * A subjective question: the student's text answer and pictures (local paths), and the teacher's
 * appraise (0 none, 1 wrong, 2 half right, 3 right) and comment.
 */
public class CardSubjectiveData extends CardBaseQuestionData {
	public ArrayList<String> piclist = new ArrayList<String>();
	private String answer;
	public int appraise;
	public String comment;

	public CardSubjectiveData(String answer) {
		type = 4;
		this.answer = answer;
	}

	public String getAnswer() {
		return answer;
	}
}
