package com.iflytek.eclass.views;

import android.os.Bundle;
import android.widget.TextView;

import com.iflytek.cyhl.sz.R;

/**
 * Arranging homework for the teacher's classes; extra "homework_type" is key_type_normal or key_type_oral.
 */
public class HomeworkTeacherArrangeView extends InsideActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText("key_type_oral".equals(getIntent().getStringExtra("homework_type"))
				? R.string.homework_type_oral : R.string.homework_type_normal);
		setContentView(text);
	}
}
