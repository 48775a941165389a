package com.iflytek.eclass.views;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.cyhl.sz.R;
import com.iflytek.eclass.fragments.ClassrRecordFragment;

/**
 * Recorded lessons of the classes (课堂实录): the class center's record list, for all the user's
 * classes.
 */
public class ClassRecordView extends InsideActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_container);
		TextView title = new TextView(this);
		title.setId(R.id.header_title);
		title.setText(R.string.clouddisk_class_record);
		title.setPadding(24, 24, 24, 24);
		((ViewGroup) findViewById(R.id.fragment_container)).addView(title);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, new ClassrRecordFragment()).commit();
		}
	}
}
