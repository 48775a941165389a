package com.iflytek.eclass.databody;

import java.util.ArrayList;

/**
 * A question made of sub-questions, shown as one row of the card at questionIndex.
 */
public class CardComplexData extends CardBaseQuestionData {
	public ArrayList<CardBaseQuestionData> subQuestionList = new ArrayList<CardBaseQuestionData>();
	private int questionIndex;

	public CardComplexData() {
		type = 5;
	}

	public void setQuestionIndex(int questionIndex) {
		this.questionIndex = questionIndex;
	}
}
