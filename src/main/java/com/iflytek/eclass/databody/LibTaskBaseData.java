package com.iflytek.eclass.databody;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A question-bank task of a homework: the question id, its type (1 to 4 as on the answer card,
 * 5 a question of several sub-questions), its 1-based index in the homework, its text and its
 * answer slots.
 */
public class LibTaskBaseData implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private int type;
	private int index;
	private String content;
	private ArrayList<LibSubQuestionData> subQuestions;

	public String getId() {
		return id;
	}

	public int getType() {
		return type;
	}

	public int getIndex() {
		return index;
	}

	public String getContent() {
		return content;
	}

	public ArrayList<LibSubQuestionData> getSubQuestions() {
		return subQuestions;
	}
}
