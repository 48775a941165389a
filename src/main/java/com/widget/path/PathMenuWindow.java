/*
 * Shows a role-dependent action menu as a grid in a popup pinned to the bottom of the parent view.
 * getView inflates the layout, fills a list of PathMenuBean entries through loadMenus from the
 * current host's role and settings, and hands them to a private adapter. Tapping an item icon
 * reports it to OnMenuClickListener and dismisses the window. dismiss slides the grid down before
 * closing the popup, so the popup stays open during that animation.
 */
package com.widget.path;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.adapter.ArrayListAdapter;
import cn.com.belterix.clover.enums.CustomVersion;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.utils.PopupWindowHelper;
import cn.com.belterix.clover.widget.MenuGridView;
import cn.com.belterix.contact.bean.ContactItem;

import com.iflytek.cyhl.sz.R;
import com.widget.RotateImageView;

import java.util.ArrayList;
import java.util.List;

public class PathMenuWindow extends PopupWindowHelper {
	public enum MenuAction {EASSY, EMOTION, CLASS_NOTICE, SCHOOL_NOTICE, HOMEWORK, WEIKE, 
						CALL, ADD, ROSTER, SCOREMANAGER, SCAN, NOTICE_ALL, DO_HOMEWORK}
	public interface OnMenuClickListener {
		void onMenuClick(PathMenuBean menu);
	}
	
	/**
	 * Set only in getView, so setOnItemClickListener and dismiss need getView to have run first.
	 */
	private MenuGridView mGrid;
	private PathMenuAdapter mAdapter;
	private OnMenuClickListener mMenuListener;
	
	public PathMenuWindow(Context context, View parent) {
		super(context, parent);
	}
	
	public void setHeight(int height) {
		popupWindow.setHeight(height);
	}

	@Override
	public View getView() {
		List<PathMenuBean> menuItems = new ArrayList<PathMenuBean>();
		View view = View.inflate(mContext, R.layout.path_menu, null);
		mGrid = (MenuGridView)view.findViewById(R.id.path_menus);
		// Below API 18 the menu draws in software and its layout animation gets a null
		// interpolator.
		if(Build.VERSION.SDK_INT < 18) {
			view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			LayoutAnimationController controller = mGrid.getLayoutAnimation();
			controller.getAnimation().setInterpolator(null);
		}
		mGrid.setOnSpaceClickListener(new MenuGridView.OnSpaceClickListener() {
			
			@Override
			public boolean onSpaceClick() {
				dismiss();
				// Tapping empty grid space closes the window.
				return false;
			}
			
		});
		mAdapter = new PathMenuAdapter((Activity) mContext);
		mGrid.setAdapter(mAdapter);
		// The list is filled before it reaches the adapter; its size then decides the column
		// count.
		loadMenus(menuItems);
		
		mAdapter.setList(menuItems);
		
		// Four items make a 2 x 2 grid; any other count uses three columns.
		if (menuItems.size() == 4) {
		  mGrid.setNumColumns(2);
		} else {
		  mGrid.setNumColumns(3);
		}
		
		return view;
	}

	public void attach() {
		
	}
	
	public void setOnMenuClickListener(OnMenuClickListener listener) {
		mMenuListener = listener;
	}
	
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mGrid.setOnItemClickListener(listener);
	}
	
	public void setOnDismissListener(PopupWindow.OnDismissListener l) {
		popupWindow.setOnDismissListener(l);
	}

	public boolean isShowing() {
		return popupWindow.isShowing();
	}

	@Override
	public void show() {
		popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}

	@Override
	public void dismiss() {
		// Moves the grid from its place down by its own full height over 200 ms; the popup closes
		// only when this ends.
		Animation	animHide	=	new	TranslateAnimation(Animation.RELATIVE_TO_SELF,	0.0f,	Animation.RELATIVE_TO_SELF,	0.0f,	Animation.RELATIVE_TO_SELF,	0.0f,	Animation.RELATIVE_TO_SELF,	1.0f);
		animHide.setDuration(200);
		mGrid.startAnimation(animHide);
		animHide.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {}
			
			@Override
			public void onAnimationRepeat(Animation animation) {}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				popupWindow.dismiss();
			}
		});
	}
	/**
	 * True only when the app list has no "zuoye" entry.
	 */
	private boolean hasZuoye() {
		return !(AppContext.getInstance().getApps().contains("zuoye"));
	}
	private void loadMenus(List<PathMenuBean> menuItems) {
		ContactItem host = AppContext.getInstance().getHost();
		boolean isPub = AppContext.getInstance().isPublishEssay();
		// Admins get essay and school notice, so with the call entry they always have three items.
		if (host.isAdmin()) {
			menuItems.add(new PathMenuBean(R.drawable.ic_menu_share, 
					R.string.essay_count_pref, MenuAction.EASSY));
			menuItems.add(new PathMenuBean(R.drawable.ic_menu_school_notifacation, 
					R.string.notice_tv_title_admin, MenuAction.SCHOOL_NOTICE));
		} else if (host.isTeacher()) {
			if(isPub) {
				menuItems.add(new PathMenuBean(R.drawable.ic_menu_share, 
						R.string.essay_count_pref, MenuAction.EASSY));
			}
			// A teacher with publishing, no school notice and homework gets essay, class notice,
			// homework and call, four items, shown 2 x 2.
			boolean has = AppContext.getInstance().isSchoolNotice();
			if(has) {
				menuItems.add(new PathMenuBean(R.drawable.ic_menu_class_notifacation, 
						R.string.notice_tv_title, MenuAction.CLASS_NOTICE));
				menuItems.add(new PathMenuBean(R.drawable.ic_menu_school_notifacation, 
						R.string.notice_tv_title_admin, MenuAction.SCHOOL_NOTICE));
			} else {
				menuItems.add(new PathMenuBean(R.drawable.ic_menu_class_notifacation, 
						R.string.notice_tv_title, MenuAction.CLASS_NOTICE));
			}
			// The homework entry also needs the school type to differ from SCSJYZX.
			if (hasZuoye() && Constants.SCHOOL_TYPE!=CustomVersion.SCSJYZX) {
				menuItems.add(new PathMenuBean(R.drawable.icon_menu_do_homework, 
						R.string.publish_homework, MenuAction.HOMEWORK));
			}
		} else {
			if(isPub) {
				menuItems.add(new PathMenuBean(R.drawable.ic_menu_share, 
						R.string.essay_count_pref, MenuAction.EASSY));
			}
			if (hasZuoye() && Constants.SCHOOL_TYPE!=CustomVersion.SCSJYZX) {
				// Students and parents share one action with different labels.
				if(host.isStudent()) {
					menuItems.add(new PathMenuBean(R.drawable.icon_menu_do_homework, 
							R.string.publish_homework_student, MenuAction.DO_HOMEWORK));
				} else {
					menuItems.add(new PathMenuBean(R.drawable.icon_menu_do_homework, 
							R.string.publish_homework_parent, MenuAction.DO_HOMEWORK));
				}
			}
		}
		// The call entry is added for every role and always comes last.
		menuItems.add(new PathMenuBean(R.drawable.ic_menu_chat, 
				R.string.call, MenuAction.CALL));
	}
	
	private class PathMenuAdapter extends ArrayListAdapter<PathMenuBean> {
		public PathMenuAdapter(Activity context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			// A new item view is inflated for each position; convertView is not reused.
			View view = LayoutInflater.from(mContext).inflate(R.layout.item_path_menu, null);
			RotateImageView menuIcon = (RotateImageView)view.findViewById(R.id.item_path_menu_icon);
			TextView menuText = (TextView)view.findViewById(R.id.item_path_menu_text);
			final PathMenuBean menu = mList.get(position);
			menuIcon.setImageResource(menu.getResImageId());
			menuText.setText(menu.getResTextId());
			menuIcon.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The window closes only when a menu listener is set; otherwise the tap does
					// nothing.
					if(mMenuListener != null) {
						mMenuListener.onMenuClick(menu);
						PathMenuWindow.this.dismiss();
					}
				}
			});
			return view;
		}
	}

}
