/*
 * Placeholder screen whose whole content is one text view holding the collected-feeds string.
 */
package com.iflytek.eclass.views;

import android.os.Bundle;
import android.widget.TextView;

import com.iflytek.cyhl.sz.R;

/**
 * The class feeds the user collected.
 */
public class FeedCollectedView extends InsideActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText(R.string.feed_collected);
		setContentView(text);
	}
}
