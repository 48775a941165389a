package com.iflytek.eclass.databody;

/**
 * A true-or-false question. studentAnwser: 0 none, 1 true, 2 false. checkResult: 0 unchecked,
 * 1 right, 2 wrong.
 */
public class CardJudgmentData extends CardBaseQuestionData {
	public int studentAnwser;
	public int checkResult;

	public CardJudgmentData() {
		type = 3;
	}
}
