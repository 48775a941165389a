package com.iflytek.eclass.databody;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One answer slot of a question-bank question. type as on the answer card (1 single choice,
 * 2 multiple choice, 3 true or false, 4 subjective). answer is the correct answer: option letters
 * ("AC"), or "1" true / "2" false; myAnswers is the user's in the same form, or the text of a
 * subjective answer, whose pictures are local paths in pics.
 */
public class LibSubQuestionData implements Serializable {
	private static final long serialVersionUID = 1L;

	private int type;
	private String content;
	private int optionNum;
	private String answer;
	private String myAnswers;
	private ArrayList<String> pics = new ArrayList<String>();

	public int getType() {
		return type;
	}

	public String getContent() {
		return content;
	}

	public int getOptionNum() {
		return optionNum;
	}

	public String getAnswer() {
		return answer;
	}

	public String getMyAnswers() {
		return myAnswers;
	}

	public void setMyAnswers(String myAnswers) {
		this.myAnswers = myAnswers;
	}

	public ArrayList<String> getPics() {
		return pics;
	}
}
