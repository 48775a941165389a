package com.iflytek.eclass.views;

import android.os.Bundle;
import android.widget.TextView;

import com.iflytek.cyhl.sz.R;

/**
 * Tells that the score manager app must be installed (extra "updatestate" 0) or updated (1).
 */
public class ScoreManagerInfoView extends InsideActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText(getIntent().getIntExtra("updatestate", 0) == 1 ? R.string.score_app_update : R.string.score_app_install);
		setContentView(text);
	}
}
