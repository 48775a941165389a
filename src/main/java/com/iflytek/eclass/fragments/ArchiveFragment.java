package com.iflytek.eclass.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.cyhl.sz.R;

/**
 * The student's archive page (its classes).
 */
public class ArchiveFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		TextView title = new TextView(getActivity());
		title.setText(R.string.st_classroom);
		// pushed over the tabs: an opaque page that takes the taps on it
		title.setBackgroundResource(R.color.white);
		title.setClickable(true);
		return title;
	}
}
