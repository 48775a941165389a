/*
 * Builds the five main tab fragments once and wires them into an XfFragmentTabAdapter for the main
 * screen. The list is created lazily on the first call to any getter, and later calls reuse the
 * same instances, so getRecentMessage returns the fragment held at index 0 of the tab list. The
 * adapter's pre-check listener writes the shared AppContext.currViewType for the tab being
 * selected. A double click on any tab is forwarded to the recent message fragment.
 */
package com.iflytek.utilities;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.com.belterix.appstore.NewAppListFragment;
import cn.com.belterix.chat.RecentMessageFragment;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.common.OnDoubleClickLister;
import cn.com.belterix.clover.common.OnRgsExtraCheckedChangedListener;
import cn.com.belterix.clover.view.fragment.HomeSchoolFragment;
import cn.com.belterix.clover.widget.ViewType;
import cn.com.belterix.contact.ContactsFragment;

import com.iflytek.XFMeView;
import com.iflytek.XfFragmentTabAdapter;
import com.iflytek.cyhl.sz.R;
import com.ioc.view.BaseFragment;

import java.util.ArrayList;
import java.util.List;

class XFMainFactory implements MainViewFactory{
	/**
	 * Tab order is messages, home-school, app list, contacts and me; the adapter receives this
	 * list unchanged.
	 */
	private List<BaseFragment> fragments;
	private RecentMessageFragment recentMsgFragment;
	/**
	 * Fetched once when the factory is constructed; tab changes write currViewType on this shared
	 * instance.
	 */
	private AppContext appContext = AppContext.getInstance();

	private void createFragmentList() {
		if(fragments == null) {
			fragments = new ArrayList<BaseFragment>();
			recentMsgFragment = new RecentMessageFragment();
			XFMeView meView = new XFMeView();
			HomeSchoolFragment homeSchool = new HomeSchoolFragment();
			ContactsFragment contact = new ContactsFragment();
			fragments.add(recentMsgFragment);
			fragments.add(homeSchool); // 家校互动
			fragments.add(new NewAppListFragment());
			fragments.add(contact); // 通讯录
			fragments.add(meView);
		}
	}
	
	@Override
	public List<BaseFragment> getFragmentList() {
		if(fragments == null) {
			createFragmentList();
		}
		return fragments;
	}

	@Override
	public Fragment getRecentMessage() {
		if(fragments == null) {
			createFragmentList();
		}
		return recentMsgFragment;
	}

	@Override
	public Fragment getTweetView() {
		// This factory has no tweet view, so callers always get null.
		return null;
	}

	@Override
	public TabAdapter getTabAdapter(FragmentActivity act, ViewGroup container) {
		// Builds the list only while it is still null, so repeated adapter creation reuses the
		// same fragments.
		createFragmentList();
		XfFragmentTabAdapter tabAdapter = new XfFragmentTabAdapter(act, fragments,
				R.id.view_main_real_tab_content, (LinearLayout)container);
		tabAdapter.setDoubleClickListener(new OnDoubleClickLister() {

			@Override
			public void onDoubleClick(View v, int position) {
				// The tapped position is ignored; every double click goes to the recent message
				// fragment.
				recentMsgFragment.doubleClick(v);
			}
		});
		
		tabAdapter.setOnRgsExtraCheckedChangedListener(new OnRgsExtraCheckedChangedListener() {
			
			@Override
			public void onPreChecked(int checkId) {
				// Both the applications and discover ids map to ViewType.APP, and an id not listed
				// here leaves currViewType unchanged.
				switch (checkId) {
				case R.id.widget_footer_applications:
					appContext.currViewType = ViewType.APP;
					break;
				case R.id.widget_footer_classroom:
					appContext.currViewType = ViewType.CLASS_APP;
					break;
				case R.id.widget_footer_conversation:
					appContext.currViewType = ViewType.TWEET;
					break;
				case R.id.widget_footer_discover:
					appContext.currViewType = ViewType.APP;
					break;
				case R.id.widget_footer_me:
					appContext.currViewType = ViewType.ME;
					break;
				}
			}
			
			@Override
			public void OnRgsExtraCheckedChanged(LinearLayout ll, int clickId,
					int index) {
			}
		});
		return tabAdapter;
	}
}
