package com.iflytek.eclass.views;

import android.os.Bundle;
import android.widget.TextView;

import com.iflytek.cyhl.sz.R;

/**
 * Posting an essay to the class feed.
 */
public class HomepageSendShareActivity extends InsideActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText(R.string.send_share);
		setContentView(text);
	}
}
