/*
 * Builds a task's page in code: the question text, then for each answer slot a text field or a row
 * of check boxes, each recorded in inputs in slot order. A slot's saved answer fills the field or
 * checks the matching boxes, so returning to a page shows earlier work. syncUserAnswerToDataHolder
 * reads the widgets back into the same slots, and it has effect only while inputs hold this view's
 * widgets. The details array is shared with the code that calls launch.
 */
package com.iflytek.eclass.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.iflytek.eclass.databody.LibQuestionData;
import com.iflytek.eclass.databody.LibSubQuestionData;
import com.iflytek.eclass.databody.LibTaskBaseData;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a question-bank task: the question and one answer field per answer slot (option
 * boxes for choices, true/false boxes, a text field for a subjective answer). The user's work is
 * kept in the shared details array at the task's index.
 */
public class LibQuestionItemFragment extends BaseFragment {
	private LibTaskBaseData task;
	private LibQuestionData[] questionDetails;
	/** Per answer slot: its option boxes, or its text field. */
	private List<Object> inputs = new ArrayList<Object>();

	/**
	 * Fields are set directly, not through arguments, so a fragment the system re-creates has a
	 * null task and shows an empty page.
	 */
	public static LibQuestionItemFragment launch(LibTaskBaseData task, LibQuestionData[] questionDetails) {
		LibQuestionItemFragment fragment = new LibQuestionItemFragment();
		fragment.task = task;
		fragment.questionDetails = questionDetails;
		return fragment;
	}

	private LibQuestionData getQuestion() {
		// Task indexes start at 1, so task 1 uses slot 0. The slot is filled on first use and
		// reused after that, which keeps answers when the page is rebuilt.
		int slot = task.getIndex() - 1;
		if (questionDetails[slot] == null) {
			questionDetails[slot] = new LibQuestionData(task);
		}
		return questionDetails[slot];
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ScrollView scroll = new ScrollView(getActivity());
		LinearLayout root = new LinearLayout(getActivity());
		root.setOrientation(LinearLayout.VERTICAL);
		scroll.addView(root);
		if (task == null) {
			return scroll;
		}
		TextView content = new TextView(getActivity());
		content.setText(task.getIndex() + ". " + task.getContent());
		root.addView(content);
		// Cleared so a rebuilt view leaves no earlier widgets in inputs, whose positions must
		// match the slot indexes.
		inputs.clear();
		List<LibSubQuestionData> subs = getQuestion().getSubQuestionDataList();
		for (int i = 0; subs != null && i < subs.size(); i++) {
			LibSubQuestionData sub = subs.get(i);
			if (!TextUtils.isEmpty(sub.getContent())) {
				TextView subContent = new TextView(getActivity());
				subContent.setText(sub.getContent());
				root.addView(subContent);
			}
			String mine = sub.getMyAnswers() == null ? "" : sub.getMyAnswers();
			if (sub.getType() == 4) {
				EditText text = new EditText(getActivity());
				text.setText(mine);
				root.addView(text);
				inputs.add(text);
				continue;
			}
			LinearLayout row = new LinearLayout(getActivity());
			List<CheckBox> boxes = new ArrayList<CheckBox>();
			// A true-or-false slot gets two boxes; any other slot gets one per option.
			int count = sub.getType() == 3 ? 2 : sub.getOptionNum();
			for (int j = 0; j < count; j++) {
				CheckBox box = new CheckBox(getActivity());
				box.setText(sub.getType() == 3 ? (j == 0 ? "\u221A" : "\u00D7") : String.valueOf((char) ('A' + j)));
				// A saved answer checks every box whose value it contains, for example "AC" checks
				// A and C. The box is checked before its listener is set, so restoring an answer
				// does not uncheck other boxes.
				box.setChecked(mine.contains(optionValue(sub, j)));
				// Only multiple choice lets several boxes stay checked. Single choice and
				// true-or-false keep at most one.
				if (sub.getType() != 2) {
					box.setOnCheckedChangeListener(new SingleChoice(boxes));
				}
				boxes.add(box);
				row.addView(box);
			}
			root.addView(row);
			inputs.add(boxes);
		}
		return scroll;
	}

	/** The answer text of option j: its letter, or "1" true / "2" false. */
	private static String optionValue(LibSubQuestionData sub, int j) {
		// For example, j 2 gives "C" for a choice, and j 1 gives "2" (false) for true-or-false.
		return sub.getType() == 3 ? String.valueOf(j + 1) : String.valueOf((char) ('A' + j));
	}

	/** Unchecks the other boxes of a single answer. */
	private static class SingleChoice implements CompoundButton.OnCheckedChangeListener {
		private final List<CheckBox> boxes;

		SingleChoice(List<CheckBox> boxes) {
			this.boxes = boxes;
		}

		@Override
		public void onCheckedChanged(CompoundButton button, boolean checked) {
			// Unchecking the other boxes fires their listeners with false, which do nothing, so
			// the calls do not cascade.
			if (checked) {
				for (CheckBox box : boxes) {
					if (box != button) {
						box.setChecked(false);
					}
				}
			}
		}
	}

	/** Writes what the page shows into the task's answer slots. */
	@SuppressWarnings("unchecked")
	public void syncUserAnswerToDataHolder() {
		// Nothing is written until the view has been built.
		if (task == null || inputs.isEmpty()) {
			return;
		}
		List<LibSubQuestionData> subs = getQuestion().getSubQuestionDataList();
		// inputs[i] belongs to subs[i], because onCreateView adds one input per slot in order.
		for (int i = 0; i < inputs.size(); i++) {
			Object input = inputs.get(i);
			if (input instanceof EditText) {
				subs.get(i).setMyAnswers(((EditText) input).getText().toString().trim());
			} else {
				StringBuilder sb = new StringBuilder();
				List<CheckBox> boxes = (List<CheckBox>) input;
				for (int j = 0; j < boxes.size(); j++) {
					if (boxes.get(j).isChecked()) {
						// Values are joined in box order: A and C checked give "AC", true checked
						// gives "1", and no box checked gives an empty answer.
						sb.append(optionValue(subs.get(i), j));
					}
				}
				subs.get(i).setMyAnswers(sb.toString());
			}
		}
	}
}
