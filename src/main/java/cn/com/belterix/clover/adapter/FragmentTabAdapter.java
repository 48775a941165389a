/*
 * Drives a bottom tab bar: a row of FrameLayouts, each holding a Button, switches among fragments
 * whose list positions match the child positions. The constructor adds the first fragment, hides
 * the tabs that TabManager flags, retitles tab 1 by role and wires clicks on visible tabs only. It
 * may also post a click on a default tab. A click on another tab pauses the current fragment, adds
 * or resumes the target, shows it while hiding the rest, and recolors the buttons. A repeat click
 * on the current tab goes to the double-click listener instead.
 */
package cn.com.belterix.clover.adapter;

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

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.common.OnDoubleClickLister;
import cn.com.belterix.clover.common.OnRgsExtraCheckedChangedListener;
import cn.com.belterix.clover.common.tab.TabManager;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.util.CollectionUtils;

import com.ioc.view.BaseFragment;

import java.util.List;

@SuppressWarnings("deprecation")
public class FragmentTabAdapter implements View.OnClickListener{
	private List<BaseFragment> fragments;
	private LinearLayout linearGroup;
	private FragmentActivity fragmentActivity;
	private int fragmentContentId;
	private int currentTab;
	private FragmentManager fm;
	private OnRgsExtraCheckedChangedListener onRgsExtraCheckedChangedListener;

	/**
	 * Icons for selected and unselected tabs, indexed by tab position; a sixth child in the bar
	 * would index past these five entries.
	 */
	private int[] drawablegreenIcons = new int[5];
	private int[] drawableblackIcons = new int[5];
	
	private TabManager tabManager = TabManager.getInstance();
	
	private boolean isTeacher;
	OnDoubleClickLister doubleClick;

	public FragmentTabAdapter(FragmentActivity fragmentActivity,
							  List<BaseFragment> fragments, int fragmentContentId, LinearLayout linearGroup) {
		this.fragments = fragments;
		this.linearGroup = linearGroup;
		this.fragmentActivity = fragmentActivity;
		this.fragmentContentId = fragmentContentId;
		fm = ((FragmentActivity)fragmentActivity).getSupportFragmentManager();
		if (!CollectionUtils.isEmpty(fm.getFragments()))
			fm.getFragments().clear();
		FragmentTransaction ft = fm.beginTransaction();
		// Only fragment 0 is added now, and each other fragment is added on its first click. The
		// bar thus starts on fragment 0, matching currentTab and curIndex both starting at 0.
		ft.add(fragmentContentId, fragments.get(0));
		ft.commitAllowingStateLoss();

		isTeacher = AppContext.getInstance().getHost().isTeacher();

		initResources();


		if(tabManager.isHideMsgTab()){
			linearGroup.getChildAt(0).setVisibility(View.GONE);
		}
		if(tabManager.isHideAppTab()){
			linearGroup.getChildAt(2).setVisibility(View.GONE);
		}
		if(tabManager.isHideContactTab()){
			linearGroup.getChildAt(3).setVisibility(View.GONE);
		}
		if(tabManager.isHideMeTab()){
			linearGroup.getChildAt(4).setVisibility(View.GONE);
		}
		if (Constants.isXFNormal()) {
			if(tabManager.isHideJXTab()){
				linearGroup.getChildAt(1).setVisibility(View.GONE);
			}
		} else {
			if(AppContext.getInstance().getHost().isParent()) {
				if(tabManager.isHideXQTab()){
					linearGroup.getChildAt(1).setVisibility(View.GONE);
				}
			}else{
				if(tabManager.isHideStudyTab()){
					linearGroup.getChildAt(1).setVisibility(View.GONE);
				}
			}
		}
		
		int visCount = 0;
		// Every child gets its role title, but only visible tabs get this class as click listener,
		// so a hidden tab's button reacts to neither a tap nor callOnClick.
		for(int i = 0; i < linearGroup.getChildCount(); i++) {
			FrameLayout layout = (FrameLayout)linearGroup.getChildAt(i);
			changeTitleByRole(i, (Button)layout.getChildAt(0));
			if(layout.getVisibility() == View.VISIBLE) {
				layout.getChildAt(0).setOnClickListener(this);
				visCount ++;
			}
		}
		
		// The default tab is compared with the number of child tabs and looked up by absolute
		// child position. The visibility check inside run() keeps a hidden tab from being
		// selected.
		if (tabManager.getDefaultShowTab() > -1&&tabManager.getDefaultShowTab()<linearGroup.getChildCount()) {
			// The simulated click runs 200 ms later on the view's queue, after the constructor has
			// returned.
			linearGroup.postDelayed(new Runnable() {
				@Override
				public void run() {
					FrameLayout layout = (FrameLayout) linearGroup.getChildAt(tabManager.getDefaultShowTab());
					if (layout != null && layout.getVisibility() == View.VISIBLE) {
						layout.getChildAt(0).callOnClick();
					}
				}
			},200);
		}
	}

	/**
	 * Fills the selected (green) and unselected (black) icon tables. In the XunFei build for
	 * non-teachers the first two entries are swapped, so position 0 shows the classroom icon and
	 * position 1 the interaction icon.
	 */
	private void initResources() {
		if(!Constants.isXunFeiVersion()) {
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
		} else {
			if(isTeacher) {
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
			} else {
				drawablegreenIcons[0] = R.drawable.ic_classroom_c;
				drawablegreenIcons[1] = R.drawable.ic_interaction_c;
				drawablegreenIcons[2] = R.drawable.ic_app_c;
				drawablegreenIcons[3] = R.drawable.ic_tab_contact_c;
				drawablegreenIcons[4] = R.drawable.ic_me_c;

				drawableblackIcons[0] = R.drawable.ic_classroom_n;
				drawableblackIcons[1] = R.drawable.ic_interaction_n;
				drawableblackIcons[2] = R.drawable.ic_app_n;
				drawableblackIcons[3] = R.drawable.ic_tab_contact_n;
				drawableblackIcons[4] = R.drawable.ic_me_n;
			}

		}
	}
	
	/** 根据用户角色修改第二个tab的标题 */
	private void changeTitleByRole(int i, Button btn) {
		// Role 4 or 6 gets the st_classroom title on tab 1, and role 5 gets pa_classroom. Any
		// other role or tab keeps the layout's text.
		int role = AppContext.getInstance().getHost().getType();
		if(i == 1) {
			switch (role) {
				case 4:
				case 6:
					btn.setText(R.string.st_classroom);
					break;
				case 5:
					btn.setText(R.string.pa_classroom);
					break;
				default:
					break;
			}
		}
	}

	/** 模拟点击指定位置的tab */
	@SuppressLint("NewApi")
	public void toPage(int index) {
		// index must name an existing child. The click only takes effect if that tab was visible
		// at construction, because only those buttons received the listener.
		FrameLayout layout = (FrameLayout) linearGroup.getChildAt(index);
		Button bt = (Button) layout.getChildAt(0);
		if (bt != null)
			bt.callOnClick();
	}

	public void setDoubleClickListener(OnDoubleClickLister doubleClick) {
		this.doubleClick = doubleClick;
	}

	/**
	 * Position of the last tab chosen by click; it starts at 0, so a first click on tab 0 counts
	 * as a repeat click.
	 */
	int curIndex = 0;

	@Override
	public void onClick(View v) {
		// A click on the tab already selected does not switch fragments. It notifies the
		// double-click listener, if one is set, and stops.
		if(currentTab < 5 && curIndex >= 0 && curIndex < linearGroup.getChildCount()) {
			FrameLayout layout = (FrameLayout) linearGroup.getChildAt(curIndex);
			if (layout.getChildAt(0).getId() == v.getId()) {
				if (doubleClick != null)
					doubleClick.onDoubleClick(v, curIndex);
				return;
			}
		}
		
		for (int i = 0; i < linearGroup.getChildCount(); i++) {
			FrameLayout layout = (FrameLayout) linearGroup.getChildAt(i);
			if (layout.getChildAt(0).getId() == v.getId()) {
				curIndex = i;
				Fragment fragment = fragments.get(curIndex);
				
				FragmentTransaction ft = obtainFragmentTransaction(curIndex);
				
				// Order matters: getCurrentFragment still returns the old tab here, because
				// showTab updates currentTab later. Going from tab 0 to tab 3, for example, pauses
				// fragment 0, adds or resumes fragment 3, then showTab(3) shows 3 and hides the
				// rest.
				getCurrentFragment().onPause(); // 暂停当前tab
				if (onRgsExtraCheckedChangedListener != null)
					onRgsExtraCheckedChangedListener.onPreChecked(v.getId());
				// A fragment already added is resumed by a direct call. Otherwise it is added in
				// ft, which is committed after showTab's own transactions.
				if (fragment.isAdded())
					fragment.onResume(); // 启动目标tab的onResume()
				else
					ft.add(fragmentContentId, fragment);
				showTab(curIndex); // 显示目标tab
				ft.commitAllowingStateLoss();
				if (onRgsExtraCheckedChangedListener != null)
					onRgsExtraCheckedChangedListener.OnRgsExtraCheckedChanged(linearGroup, v.getId(), curIndex);
				ChangButtonState((Button) layout.getChildAt(0), fragmentActivity.getResources().getColor( R.color.green), drawablegreenIcons[i]);

			} else {
				// In the XunFei teacher build the apps tab at position 2 is never reset to the
				// black style.
				if(Constants.isXunFeiVersion() && i == 2 && isTeacher)
					continue;
				ChangButtonState((Button) layout.getChildAt(0), fragmentActivity.getResources().getColor(R.color.black), drawableblackIcons[i]);
			}
		}

	}

	/**
	 * The new icon copies the bounds of the button's current top drawable so its size stays the
	 * same; the button must already have a top compound drawable.
	 */
	private void ChangButtonState(Button bt, int colorState, int drawableTop) {
		Drawable drawable = fragmentActivity.getResources().getDrawable(drawableTop);
		drawable.setBounds(bt.getCompoundDrawables()[1].copyBounds());
		bt.setCompoundDrawables(null, drawable, null, null);
		bt.setTextColor(colorState);
	}

	/***
	 * 
	 * 点击Tab的时候,显示相应的Fragment,隐藏之前的Fragment
	 */
	private void showTab(int idx) {
		for (int i = 0; i < fragments.size(); i++) {
			Fragment fragment = fragments.get(i);
			FragmentTransaction ft = obtainFragmentTransaction(idx);

			if (idx == i)
				ft.show(fragment);
			else
				ft.hide(fragment);
			ft.commitAllowingStateLoss();
		}
		currentTab = idx; // 更新目标tab为当前tab
	}

	/** 开启一个新的Fragment事务 */
	private FragmentTransaction obtainFragmentTransaction(int index) {
		FragmentTransaction ft = fm.beginTransaction();
		return ft;
	}

	/**
	 * Returns the fragment at currentTab, the last index passed to showTab, or fragment 0 before
	 * any click.
	 */
	public Fragment getCurrentFragment() {
		return fragments.get(currentTab);
	}

	public void setOnRgsExtraCheckedChangedListener(
			OnRgsExtraCheckedChangedListener onRgsExtraCheckedChangedListener) {
		this.onRgsExtraCheckedChangedListener = onRgsExtraCheckedChangedListener;
	}


}
