package com.iflytek.eclass.views;

import android.os.Bundle;
import android.widget.TextView;

import com.iflytek.cyhl.sz.R;

/**
 * Recorded lessons of the classes.
 */
public class ClassRecordView extends InsideActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText(R.string.class_record);
		setContentView(text);
	}
}
