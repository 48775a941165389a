package com.iflytek.eclass.databody;

import java.util.ArrayList;

/**
 * A single-choice question: optionNum options (at most 10), the student's choice and the correct
 * one as 10 flags each (index 0 is A). checkResult: 0 unchecked, 1 right, 2 wrong.
 */
public class CardChoiceData extends CardBaseQuestionData {
	public int optionNum;
	public ArrayList<Boolean> studentAnwserList = flags();
	public ArrayList<Boolean> correctAnwserList = flags();
	public int checkResult;

	public CardChoiceData() {
		type = 1;
	}

	static ArrayList<Boolean> flags() {
		ArrayList<Boolean> list = new ArrayList<Boolean>();
		for (int i = 0; i < 10; i++) {
			list.add(false);
		}
		return list;
	}

	/** The letters of the correct options, e.g. "AC". */
	public String getCorrectAnwserString() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < correctAnwserList.size(); i++) {
			if (correctAnwserList.get(i)) {
				sb.append((char) ('A' + i));
			}
		}
		return sb.toString();
	}
}
