package com.iflytek.eclass.views;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.ListView;

import com.iflytek.eclass.adapters.HomeworkCardAdapter;
import com.iflytek.eclass.databody.CardSubjectiveData;
import com.iflytek.eclass.models.DataForAnswerCard;
import com.iflytek.utilities.TransDataManager;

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
