package com.iflytek.eclass.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.cyhl.sz.R;

/**
 * The student's archive page (its classes).
 */
public class ArchiveFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// pushed over the tabs: an opaque page with its title bar; nothing fills it yet, so its empty state shows
		View root = inflater.inflate(R.layout.header_list, container, false);
		((TextView) root.findViewById(R.id.header_title)).setText(R.string.archives);
		root.findViewById(R.id.header_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getFragmentManager().popBackStack();
			}
		});
		((ListView) root.findViewById(R.id.listView)).setEmptyView(root.findViewById(R.id.emptyView));
		return root;
	}
}
