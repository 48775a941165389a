/*
 * Shows the class record list: a header bar titled with the class-record string, above a
 * `ClassrRecordFragment` placed in the shared fragment container.
 */
package com.iflytek.eclass.views;

import android.os.Bundle;
import android.view.ViewGroup;

import cn.com.belterix.clover.widget.HeaderView;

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
		// The header layout is inflated into the same container that later receives the fragment.
		getLayoutInflater().inflate(R.layout.school_header, (ViewGroup) findViewById(R.id.fragment_container));
		HeaderView header = new HeaderView(this);
		header.onCreate(savedInstanceState);
		header.setTitle(R.string.clouddisk_class_record);
		// After recreation the fragment manager restores the fragment itself, so adding it again
		// would stack a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, new ClassrRecordFragment()).commit();
		}
	}
}
