package com.iflytek.eclass.views;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.cyhl.sz.R;
import com.ioc.view.BaseFragment;

/**
 * The student's (or parent's) homework list; also a tab of the main screen when the homework
 * app is installed.
 */
public class StuHomeworkListView extends BaseFragment {

	@Override
	public View onCreateView(BaseLayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		TextView title = new TextView(getActivity());
		title.setText(R.string.appliction_homework);
		return title;
	}
}
