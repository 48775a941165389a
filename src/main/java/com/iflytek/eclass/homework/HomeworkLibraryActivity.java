package com.iflytek.eclass.homework;

import android.os.Bundle;
import android.widget.FrameLayout;

import cn.com.belterix.homework.bean.HomeworkBean;

import com.iflytek.cyhl.sz.R;
import com.iflytek.eclass.views.InsideActivity;
import com.iflytek.utilities.TransDataManager;

/**
 * Hosts the question-bank task (HomeworkLibraryQuestionFragment) of the homework passed under
 * "homework". Back from handing in the answer card (HomeworkCommitStepTwoView takes the card out
 * of TransDataManager then), the screen closes with RESULT_OK.
 */
public class HomeworkLibraryActivity extends InsideActivity {
	private HomeworkLibraryQuestionFragment fragment;
	private boolean cardPending;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout container = new FrameLayout(this);
		container.setId(R.id.fragment_container);
		setContentView(container);
		if (savedInstanceState == null) {
			fragment = new HomeworkLibraryQuestionFragment();
			getSupportFragmentManager().beginTransaction().add(container.getId(), fragment).commit();
		} else {
			fragment = (HomeworkLibraryQuestionFragment) getSupportFragmentManager().findFragmentById(container.getId());
		}
	}

	/** The fragment's view exists from onStart on. */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		HomeworkBean homework = (HomeworkBean) getIntent().getSerializableExtra("homework");
		fragment.initData(homework.getQuestions(), String.valueOf(homework.getId()), homework.getTitle());
	}

	@Override
	protected void onStop() {
		super.onStop();
		cardPending = TransDataManager.getInstance().get(TransDataManager.MyKey.LIBRARY_HW_SUBMIT_MODEL, false) != null;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if (cardPending && TransDataManager.getInstance().get(TransDataManager.MyKey.LIBRARY_HW_SUBMIT_MODEL, false) == null) {
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		fragment.onBackKeyPressed();
	}
}
