package com.iflytek.eclass.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.cyhl.sz.R;
import com.iflytek.eclass.models.FeedModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The class feed page.
 */
public class GroupFragment extends BaseFragment {

	/** The feeds the user posted whose pictures are still uploading. */
	public static List<FeedModel> isUpLoadingTrends = new ArrayList<FeedModel>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		TextView title = new TextView(getActivity());
		title.setText(R.string.st_classroom);
		return title;
	}

	/** Stops the page for good when the main screen closes. */
	public void doRealStop() {
	}
}
