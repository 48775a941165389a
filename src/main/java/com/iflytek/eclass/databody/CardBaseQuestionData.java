package com.iflytek.eclass.databody;

/**
 * One question of a homework answer card. type: 1 single choice, 2 multiple choice, 3 true or
 * false, 4 subjective, 5 a question made of sub-questions.
 */
public class CardBaseQuestionData {
	protected int type;

	public int getType() {
		return type;
	}
}
