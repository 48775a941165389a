package com.iflytek.eclass.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.iflytek.eclass.databody.CardComplexData;

/**
 * The sub-questions of one answer card row, drawn one under another as card rows.
 */
public class MyCardListView extends LinearLayout {
	private HomeworkCardAdapter adapter;

	public MyCardListView(Context context) {
		super(context);
	}

	public MyCardListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void init() {
		setOrientation(VERTICAL);
	}

	/** Shows the question's sub-questions in the card state; answers given redraw them. */
	public void onGetView(CardComplexData data, int state) {
		adapter = new HomeworkCardAdapter(getContext(), data.subQuestionList, state);
		adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				fill();
			}
		});
		fill();
	}

	private void fill() {
		removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			addView(adapter.getView(i, null, this));
		}
	}
}
