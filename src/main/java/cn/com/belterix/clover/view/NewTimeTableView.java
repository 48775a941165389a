/*
 * Shows only a text view holding the timetable string as its whole content; nothing is loaded and
 * there are no controls.
 */
package cn.com.belterix.clover.view;

import android.os.Bundle;
import android.widget.TextView;

import cn.com.belterix.clover.R;
import com.ioc.view.BaseActivity;

/**
 * The class timetable app.
 */
public class NewTimeTableView extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText(R.string.timetable);
		setContentView(text);
	}
}
