package com.iflytek.eclass.models;

import com.iflytek.eclass.databody.CardBaseQuestionData;

import java.util.ArrayList;

/**
 * What the answer card screen shows: the card's questions and, by question position, the feed
 * holding the student's submitted answer to a subjective question (null where there is none).
 */
public class DataForAnswerCard {
	private ArrayList<CardBaseQuestionData> cardList = new ArrayList<CardBaseQuestionData>();
	private ArrayList<FeedModel> feedModels = new ArrayList<FeedModel>();

	public ArrayList<CardBaseQuestionData> getCardList() {
		return cardList;
	}

	public FeedModel getFeedModel(int position) {
		return position < feedModels.size() ? feedModels.get(position) : null;
	}
}
