package com.iflytek.eclass.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.cyhl.sz.R;

/**
 * The class record tab of the class center (XunFei builds) for the class "key_class_name".
 * No record source is known to the app, so it shows the empty state.
 */
public class ClassrRecordFragment extends Fragment {

	private String className;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		className = getArguments() == null ? null : getArguments().getString("key_class_name");
		TextView tv = new TextView(getActivity());
		tv.setGravity(Gravity.CENTER);
		tv.setText(R.string.no_data);
		return tv;
	}

	public void startRefresh(String className) {
		this.className = className;
	}
}
