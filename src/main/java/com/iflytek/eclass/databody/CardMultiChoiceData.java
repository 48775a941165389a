package com.iflytek.eclass.databody;

/**
 * A multiple-choice question; it keeps its answers the way a single-choice question does.
 */
public class CardMultiChoiceData extends CardChoiceData {

	public CardMultiChoiceData() {
		type = 2;
	}
}
