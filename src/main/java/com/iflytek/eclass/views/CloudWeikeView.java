package com.iflytek.eclass.views;

import android.os.Bundle;
import android.widget.TextView;

import com.iflytek.cyhl.sz.R;

/**
 * Micro lessons in the cloud.
 */
public class CloudWeikeView extends InsideActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText(R.string.cloud_weike);
		setContentView(text);
	}
}
