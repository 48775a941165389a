/*
 * Drives a bottom tab bar whose children are FrameLayouts, each wrapping a Button, and swaps the
 * matching fragment in a content container. The constructor adds the first fragment, hides tabs
 * that TabManager turns off, retitles some buttons, listens on the visible buttons and may
 * schedule a click on the default tab. onClick maps the clicked button id to a tab index. That
 * index selects the fragment and the icons from two parallel arrays; the matching fragment is
 * shown, the rest are hidden, and every button is recoloured. Clicking the tab that is already
 * selected calls the double-click listener instead.
 */
package com.iflytek;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import cn.com.belterix.clover.common.OnDoubleClickLister;
import cn.com.belterix.clover.common.OnRgsExtraCheckedChangedListener;
import cn.com.belterix.clover.common.tab.TabManager;

import com.iflytek.cyhl.sz.R;
import com.iflytek.utilities.TabAdapter;
import com.ioc.view.BaseFragment;

import java.util.List;

public class XfFragmentTabAdapter implements TabAdapter {
	private List<BaseFragment> fragments;
	
	private FragmentManager fm;
	private int fragmentContentId;
	/**
	 * Index of the fragment last shown by showTab; it starts at 0, matching the fragment added in
	 * the constructor.
	 */
	private int currentTab;
	private LinearLayout linearGroup;
	private OnRgsExtraCheckedChangedListener onRgsExtraCheckedChangedListener;
	private FragmentActivity fragmentActivity;
	private TabManager tabManager = TabManager.getInstance();
	/**
	 * Selected (green) and normal (black) icons per tab index, filled by initResources; with five
	 * slots, tab indexes must stay below 5.
	 */
	private int[] drawablegreenIcons = new int[5];
	private int[] drawableblackIcons = new int[5];
	/**
	 * Index of the last clicked tab. Because it starts at 0, a first click on tab 0 is treated as
	 * a repeat and goes to the double-click listener.
	 */
	int curIndex = 0;
	
	public XfFragmentTabAdapter(FragmentActivity fragmentActivity,List<BaseFragment> fragments, int fragmentContentId,LinearLayout linearGroup) {
		this.fragments = fragments;
		this.linearGroup = linearGroup;
		this.fragmentActivity = fragmentActivity;
		this.fragmentContentId = fragmentContentId;
		fm = fragmentActivity.getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.add(fragmentContentId, fragments.get(0));
		// commitAllowingStateLoss lets the commit go through even after the activity saved its
		// state, at the cost of that change possibly being lost on restore.
		ft.commitAllowingStateLoss();
		initResources();
		// Tab positions are fixed: children 0 to 4 follow the order of TabManager's message, JX,
		// app, contact and me flags.
		if (tabManager.isHideMsgTab()) {
			linearGroup.getChildAt(0).setVisibility(View.GONE);
		}
		if (tabManager.isHideJXTab()) {
			linearGroup.getChildAt(1).setVisibility(View.GONE);
		}
		if (tabManager.isHideAppTab()) {
			linearGroup.getChildAt(2).setVisibility(View.GONE);
		}
		if (tabManager.isHideContactTab()) {
			linearGroup.getChildAt(3).setVisibility(View.GONE);
		}
		if (tabManager.isHideMeTab()) {
			linearGroup.getChildAt(4).setVisibility(View.GONE);
		}
		int visCount = 0;
		for (int i = 0, j = linearGroup.getChildCount(); i < j; i++) {
			FrameLayout layout = (FrameLayout) linearGroup.getChildAt(i);
			changeTitleByRole(i, (Button) layout.getChildAt(0));
			if (layout.getVisibility() == View.VISIBLE) {
				// Only visible tabs get this listener, so a hidden tab never reaches onClick.
				layout.getChildAt(0).setOnClickListener(this);
				visCount ++;
			}
		}
		// The default tab index is range-checked now; after 200 ms the runnable re-checks
		// visibility and then clicks through onClick like a user tap.
		if (tabManager.getDefaultShowTab() > -1 && tabManager.getDefaultShowTab() < linearGroup.getChildCount()) {
			linearGroup.postDelayed(new Runnable() {
				@Override
				public void run() {
					FrameLayout layout = (FrameLayout) linearGroup.getChildAt(tabManager.getDefaultShowTab());
					if (layout == null || layout.getVisibility() != View.VISIBLE) {
						return;
					}
					layout.getChildAt(0).callOnClick();
				}
			}, 200);
		}
	}
	
	
	private void initResources() {
		drawablegreenIcons[0] = R.drawable.ic_interaction_c;
		drawablegreenIcons[1] = R.drawable.ic_classroom_c;
		drawablegreenIcons[2] = R.drawable.ic_app_c;
		drawablegreenIcons[3] = R.drawable.ic_tab_contact_c;
		drawablegreenIcons[4] = R.drawable.ic_me_c;
		
		drawableblackIcons[0] = R.drawable.ic_interaction_n;
		drawableblackIcons[1] = R.drawable.ic_classroom_n;
		drawableblackIcons[2] = R.drawable.ic_app_n;
		drawableblackIcons[3] = R.drawable.ic_tab_contact_n;
		drawableblackIcons[4] = R.drawable.ic_me_n;
	}
	
	/**
	 * Only tabs 1, 3 and 4 are retitled; tabs 0 and 2 keep the text from the layout.
	 */
	private void changeTitleByRole(int i, Button btn) {
		if (i == 1) {
			btn.setText(R.string.st_classroom);
		} else if (i == 3){
			btn.setText(R.string.contacts);
		} else if (i == 4){
			btn.setText(R.string.widget_footer_me);
		}
	}
	
	@Override
	public void onChangeHWFragment(boolean init) {
		
	}

	@SuppressLint("NewApi")
	@Override
	public void toPage(int index) {
		// Switches pages by clicking the tab's button, so toPage follows exactly the same path as
		// a user tap; index must be a valid child.
		Button bt = (Button) ((FrameLayout)linearGroup.getChildAt(index)).getChildAt(0);
		if (null != bt) {
			bt.callOnClick();
		}
	}
	
	OnDoubleClickLister doubleClick;
	@Override
	public void setDoubleClickListener(OnDoubleClickLister doubleClick) {
		this.doubleClick = doubleClick;
	}
	
	
	@Override
	public void onClick(View v) {
		// A click on the already-selected tab switches nothing and only notifies the double-click
		// listener with that index.
		if (curIndex >=0 && curIndex<linearGroup.getChildCount()) {
			FrameLayout layout = (FrameLayout) linearGroup.getChildAt(curIndex);
			if (((FrameLayout)layout).getChildAt(0).getId() == v.getId()) {
				if (doubleClick != null) {
					doubleClick.onDoubleClick(v,curIndex);
				}
				return;
			}
		}
		// One pass both finds the clicked tab and resets every other button to black.
		for (int i = 0, j = linearGroup.getChildCount(); i < j; i++) {
			FrameLayout layout = (FrameLayout) linearGroup.getChildAt(i);
			if (((FrameLayout)layout).getChildAt(0).getId() == v.getId()) {
				curIndex = i;
				Fragment fragment = fragments.get(curIndex);
				FragmentTransaction ft = obtainFragmentTransaction(curIndex);
				// currentTab still holds the previous tab at this point, because showTab has not
				// run yet, so the outgoing fragment is the one paused.
				getCurrentFragment().onPause();
				if (onRgsExtraCheckedChangedListener != null) {
					onRgsExtraCheckedChangedListener.onPreChecked(v.getId());
				}
				// A fragment added earlier is resumed directly; a new one is added in ft and gets
				// its lifecycle from the fragment manager.
				if (fragment.isAdded()) {
					fragment.onResume();
				} else {
					ft.add(fragmentContentId, fragment);
				}
				showTab(curIndex);
				ft.commitAllowingStateLoss();
				if (onRgsExtraCheckedChangedListener != null) {
					onRgsExtraCheckedChangedListener.OnRgsExtraCheckedChanged(linearGroup, v.getId(), curIndex);
				}
				// The selected tab's text turns green and its icon is taken from
				// drawablegreenIcons at the same index.
				ChangButtonState((Button) layout.getChildAt(0),fragmentActivity.getResources().getColor(R.color.green),drawablegreenIcons[i]);
			} else {
				ChangButtonState((Button) layout.getChildAt(0), fragmentActivity.getResources().getColor(R.color.black),drawableblackIcons[i]);
			}
		}
	}
	
	/**
	 * The new icon copies the bounds of the button's current top drawable so its size stays the
	 * same, which requires the button to already have a top drawable.
	 */
	private void ChangButtonState(Button bt, int colorState,int  drawableTop) {
		Drawable drawable = fragmentActivity.getResources().getDrawable(drawableTop);
		drawable.setBounds(bt.getCompoundDrawables()[1].copyBounds());
		bt.setCompoundDrawables(null, drawable, null, null);
		bt.setTextColor(colorState);
	}


	/**
	 * Commits one show or hide transaction per fragment, then records idx as the current tab.
	 */
	private void showTab(int idx) {
		for (int i = 0; i < fragments.size(); i++) {
			Fragment fragment = fragments.get(i);
			FragmentTransaction ft = obtainFragmentTransaction(idx);

			if (idx == i) {
				ft.show(fragment);
			} else {
				ft.hide(fragment);
			}
			ft.commitAllowingStateLoss();
		}
		currentTab = idx; 
	}

	/**
	 * Begins a new transaction on every call, so callers never share one.
	 */
	private FragmentTransaction obtainFragmentTransaction(int index) {
		FragmentTransaction ft = fm.beginTransaction();
		return ft;
	}

	public Fragment getCurrentFragment() {
		return fragments.get(currentTab);
	}

	
	@Override
	public void setOnRgsExtraCheckedChangedListener(OnRgsExtraCheckedChangedListener onRgsExtraCheckedChangedListener) {
		this.onRgsExtraCheckedChangedListener = onRgsExtraCheckedChangedListener;
	}



}
