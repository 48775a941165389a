/*
 * Builds the five tab fragments once and reuses them for every caller, keeping a direct handle to
 * the messages fragment so that double-taps and getRecentMessage reach it. getTabAdapter wires the
 * shared list into an XfFragmentTabAdapter and sets currViewType in AppContext before a tab is
 * checked.
 */
package com.iflytek.utilities;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.com.belterix.chat.RecentMessageFragment;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.common.OnDoubleClickLister;
import cn.com.belterix.clover.common.OnRgsExtraCheckedChangedListener;
import cn.com.belterix.clover.view.fragment.HomeSchoolFragment;
import cn.com.belterix.clover.widget.ViewType;
import cn.com.belterix.contact.ContactsFragment;

import com.iflytek.JXTAppFragment;
import com.iflytek.JXTMeView;
import com.iflytek.XfFragmentTabAdapter;
import com.iflytek.cyhl.sz.R;
import com.ioc.view.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The five main tabs of the JXT build: messages, home-school, the JXT apps, contacts and the JXT
 * me page.
 */
class JXTMainFactory implements MainViewFactory {
	private List<BaseFragment> fragments;
	private RecentMessageFragment recentMsgFragment;

	@Override
	public List<BaseFragment> getFragmentList() {
		// Built lazily once; the add order fixes each tab's index: 0 messages, 1 home-school, 2
		// apps, 3 contacts, 4 me.
		if (fragments == null) {
			fragments = new ArrayList<BaseFragment>();
			recentMsgFragment = new RecentMessageFragment();
			fragments.add(recentMsgFragment);
			fragments.add(new HomeSchoolFragment());
			fragments.add(new JXTAppFragment());
			fragments.add(new ContactsFragment());
			fragments.add(new JXTMeView());
		}
		return fragments;
	}

	@Override
	public Fragment getRecentMessage() {
		// Ensures the list, and so recentMsgFragment, exists before it is returned.
		getFragmentList();
		return recentMsgFragment;
	}

	@Override
	public Fragment getTweetView() {
		// This build has no tweet view, so callers get null.
		return null;
	}

	@Override
	public TabAdapter getTabAdapter(FragmentActivity act, ViewGroup container) {
		// Each call makes a new adapter, but every adapter shares the same fragment list.
		XfFragmentTabAdapter tabAdapter = new XfFragmentTabAdapter(act, getFragmentList(),
				R.id.view_main_real_tab_content, (LinearLayout) container);
		// A double-click on any tab position goes to the messages fragment.
		tabAdapter.setDoubleClickListener(new OnDoubleClickLister() {
			@Override
			public void onDoubleClick(View v, int position) {
				recentMsgFragment.doubleClick(v);
			}
		});
		tabAdapter.setOnRgsExtraCheckedChangedListener(new OnRgsExtraCheckedChangedListener() {
			@Override
			public void onPreChecked(int checkId) {
				// Ids not listed here leave currViewType unchanged.
				if (checkId == R.id.widget_footer_conversation) {
					AppContext.getInstance().currViewType = ViewType.TWEET;
				} else if (checkId == R.id.widget_footer_classroom) {
					AppContext.getInstance().currViewType = ViewType.CLASS_APP;
				} else if (checkId == R.id.widget_footer_applications) {
					AppContext.getInstance().currViewType = ViewType.APP;
				} else if (checkId == R.id.widget_footer_me) {
					AppContext.getInstance().currViewType = ViewType.ME;
				}
			}

			// Nothing extra happens after a check change.
			@Override
			public void OnRgsExtraCheckedChanged(LinearLayout ll, int clickId, int index) {
			}
		});
		return tabAdapter;
	}
}
