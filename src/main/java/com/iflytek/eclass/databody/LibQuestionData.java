package com.iflytek.eclass.databody;

import java.util.List;

/**
 * The user's work on one question-bank task: the task's id, type and index, and its answer slots
 * holding the user's answers.
 */
public class LibQuestionData {
	private String id;
	private int type;
	private int mIndex;
	private List<LibSubQuestionData> subQuestionDataList;

	public LibQuestionData(LibTaskBaseData task) {
		id = task.getId();
		type = task.getType();
		mIndex = task.getIndex();
		subQuestionDataList = task.getSubQuestions();
	}

	public String getId() {
		return id;
	}

	public int getType() {
		return type;
	}

	public int getmIndex() {
		return mIndex;
	}

	public List<LibSubQuestionData> getSubQuestionDataList() {
		return subQuestionDataList;
	}
}
