package com.iflytek.eclass.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.google.gson.Gson;
import com.iflytek.eclass.adapters.HomeworkCardAdapter;
import com.iflytek.eclass.databody.CardBaseQuestionData;
import com.iflytek.eclass.databody.CardChoiceData;
import com.iflytek.eclass.databody.CardComplexData;
import com.iflytek.eclass.databody.CardJudgmentData;
import com.iflytek.eclass.databody.CardMultiChoiceData;
import com.iflytek.eclass.databody.CardSubjectiveData;
import com.iflytek.eclass.databody.LibSubQuestionData;
import com.iflytek.eclass.databody.LibTaskBaseData;
import com.iflytek.eclass.models.DataForAnswerCard;
import com.iflytek.eclass.models.HomeworkCardSubmitModel;
import com.iflytek.eclass.models.HomeworkCardSubmitQuestionModel;
import com.iflytek.utilities.TransDataManager;

import java.util.List;

/**
 * A homework answer card. Its questions come through TransDataManager
 * (DATA_GET_IN_HOMEWORK_CARD_ACTIVITY); extra "state" is the card state of HomeworkCardAdapter
 * (1 answering, 3 a teacher grading, 4 grades shown). A teacher grades a subjective answer by
 * tapping its mark.
 */
public class HomeworkCardActivity extends InsideActivity {
	private static final String[] APPRAISES = {"错误", "半对", "正确"};

	private DataForAnswerCard data;
	private HomeworkCardAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		data = (DataForAnswerCard) TransDataManager.getInstance()
				.get(TransDataManager.MyKey.DATA_GET_IN_HOMEWORK_CARD_ACTIVITY, false);
		if (data == null) {
			finish();
			return;
		}
		ListView list = new ListView(this);
		adapter = new HomeworkCardAdapter(this, data.getCardList(), getIntent().getIntExtra("state", 4));
		list.setAdapter(adapter);
		setContentView(list);
	}

	/**
	 * Shows the answer card of a question-bank homework: the answer to each task (answerCard, the
	 * JSON HomeworkCommitStepTwoView sends) marked against the task's correct one.
	 */
	public static void open(Activity from, List<LibTaskBaseData> questions, String answerCard) {
		HomeworkCardSubmitModel.AnswerCard card = new Gson().fromJson(answerCard, HomeworkCardSubmitModel.AnswerCard.class);
		DataForAnswerCard data = new DataForAnswerCard();
		for (LibTaskBaseData task : questions) {
			HomeworkCardSubmitQuestionModel answer = card.questionsAnswerList.get(task.getIndex() - 1);
			if (task.getType() == 5) {
				CardComplexData complex = new CardComplexData();
				complex.setQuestionIndex(task.getIndex());
				for (int i = 0; i < task.getSubQuestions().size(); i++) {
					LibSubQuestionData sub = task.getSubQuestions().get(i);
					complex.subQuestionList.add(card(sub.getType(), sub, answer.getQuestionsAnswerList().get(i).getResponse()));
				}
				data.getCardList().add(complex);
			} else {
				data.getCardList().add(card(task.getType(), task.getSubQuestions().get(0), answer.getResponse()));
			}
		}
		TransDataManager.getInstance().store(TransDataManager.MyKey.DATA_GET_IN_HOMEWORK_CARD_ACTIVITY, data);
		from.startActivity(new Intent(from, HomeworkCardActivity.class).putExtra("state", 4));
	}

	/** One question of the card: the answer given, marked right (1) or wrong (2) unless subjective. */
	private static CardBaseQuestionData card(int type, LibSubQuestionData sub, String response) {
		String mine = response == null ? "" : response.toUpperCase();
		if (type == 4) {
			return new CardSubjectiveData(mine);
		}
		int result = mine.equalsIgnoreCase(sub.getAnswer()) ? 1 : 2;
		if (type == 3) {
			CardJudgmentData judgment = new CardJudgmentData();
			judgment.studentAnwser = mine.isEmpty() ? 0 : Integer.parseInt(mine);
			judgment.checkResult = result;
			return judgment;
		}
		CardChoiceData choice = type == 2 ? new CardMultiChoiceData() : new CardChoiceData();
		choice.optionNum = sub.getOptionNum();
		choice.checkResult = result;
		for (char c : mine.toCharArray()) {
			choice.studentAnwserList.set(c - 'A', true);
		}
		for (char c : sub.getAnswer().toUpperCase().toCharArray()) {
			choice.correctAnwserList.set(c - 'A', true);
		}
		return choice;
	}

	/** Lets the teacher give the subjective answer at position an appraise (1 wrong, 2 half right, 3 right). */
	public void changeApprise(final int position) {
		new AlertDialog.Builder(this).setItems(APPRAISES, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				((CardSubjectiveData) data.getCardList().get(position)).appraise = which + 1;
				adapter.notifyDataSetChanged();
			}
		}).show();
	}
}
