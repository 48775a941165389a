/*
 * Placeholder screen whose whole content is one text view holding the cloud lesson-preparation
 * string.
 */
package com.iflytek.eclass.views;

import android.os.Bundle;
import android.widget.TextView;

import com.iflytek.cyhl.sz.R;

/**
 * Lesson preparation material in the cloud.
 */
public class CloudBeikeView extends InsideActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText(R.string.cloud_beike);
		setContentView(text);
	}
}
