/*
 * Lays out a radial pop-out menu: a home button with son buttons placed on an arc around it. On
 * the first layout pass only, onLayout finds the home and visible son children, decides which side
 * of the home button each son sits on, and computes each son's margins from radius, start angle
 * and expand mode. Clicking the home button calls toggle, which alternates showSonMenus and
 * hideSonMenus with zoom animations and records the state in isExpand. Item clicks reach the
 * registered OnItemClickListener.
 */
package com.widget.path;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.MathUtils;

import com.iflytek.cyhl.sz.R;
import com.widget.path.anim.ZoomAnimation;

import java.util.ArrayList;
import java.util.List;

public class PathMenu extends RelativeLayout {
	public static final String TAG = PathMenu.class.getSimpleName();

	/**
	 * 未旋转(90°)
	 */
	public static final int ALIGN_ABOVE_HOME_MENU = 0;
	/**
	 * 未旋转
	 */
	public static final int ALIGN_BELOW_HOME_MENU = 1;
	/**
	 * 旋转90°后为HOMEMENU中心点位于SONMENU右侧
	 */
	public static final int ALIGN_LEFT_OF_HOME_MENU = 2;
	/**
	 * 旋转90°后为HOMEMENU中心点位于SONMENU左侧
	 */
	public static final int ALIGN_RIGHT_OF_HOME_MENU = 3;
	/**
	 * 扇形旋转展开
	 */
	public static final int EXPAND_AS_SECTOR = 0x00;
	/**
	 * 半圆直接展开
	 */
	public static final int EXPAND_AS_SEMI_CIRCLE = 0x01;
	/**
	 * Distance in pixels from the home button centre to each son centre; init replaces this with
	 * the attribute value or 150.
	 */
	private int radius = 250;
	/**
	 * Held in radians; the arc runs from startAngle to the mirrored angle at the other end.
	 */
	private double startAngle;
	private int homeMenuWidth;
	private int homeMenuHeight;
	private PathHomeMenu pathHomeMenu;
	private List<PathSonMenu> sonMenus = new ArrayList<PathSonMenu>();
	/**
	 * Only ALIGN_LEFT_OF_HOME_MENU or ALIGN_RIGHT_OF_HOME_MENU is acted on for the horizontal
	 * side.
	 */
	private int sonMenuPositionX = ALIGN_LEFT_OF_HOME_MENU;
	/**
	 * Only ALIGN_ABOVE_HOME_MENU or ALIGN_BELOW_HOME_MENU positions sons; any other value leaves
	 * margins untouched.
	 */
	private int sonMenuPositionY = ALIGN_ABOVE_HOME_MENU;
	private boolean isExpand = false;
	private int expandMode = EXPAND_AS_SECTOR;
	private PathSonMenuProxy sonMenuProxy;
	private int duration;
	private int sonMenuCount;
	private int heightOffset;
	private ImageView menuPlus;
	/**
	 * True until the first layout has collected children and computed positions; later layouts
	 * skip that work.
	 */
	private boolean isFlush = true;
	protected AppContext appContext;

	public PathMenu(Context context) {
		super(context);
	}
	/**
	 * @param startAngleDegree 角度开始
	 */
	public void setStartAngle(int startAngleDegree) {
		startAngle = MathUtils.degree2Radians(startAngleDegree);
		requestLayout();
	}
	
	public PathMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public PathMenu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		appContext = AppContext.getInstance();
		TypedArray array = context.obtainStyledAttributes(attrs,
				cn.com.belterix.clover.R.styleable.CustomUI);
		/**
		 * 圆半径(单位:像素)
		 */
		radius = array.getDimensionPixelSize(10, 150);
		/**
		 * 起始角度(单位 度)
		 */
		int startAngleDegree = array.getDimensionPixelSize(
				11, 0);
		startAngle = MathUtils.degree2Radians(startAngleDegree);
		/**
		 * 展开模式
		 */
		expandMode = array.getInt(8, 1);
		duration = array.getInt(7, 300);
		
		heightOffset = array.getDimensionPixelSize(9, 20);
		array.recycle();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		measure(Integer.MIN_VALUE, Integer.MIN_VALUE);
		// When essay publishing is off, the start angle is replaced on every layout by the degree
		// value of the path_menu_radius dimension.
		if(!appContext.isPublishEssay()){
			startAngle = MathUtils.degree2Radians((int) getResources().getDimension(R.dimen.path_menu_radius));
		}
		// Runs once; a PathHomeMenu child must exist by then, or pathHomeMenu stays null and the
		// setup below fails.
		if(isFlush) {
			for (int i = 0; i < getChildCount(); i++) {
				// With publishing off, children at indexes 2 and 3 are left out and never become
				// sons.
				if(!appContext.isPublishEssay() && (i==2 || i==3)) continue;
				View v = getChildAt(i);
				if (v instanceof PathHomeMenu) {
					pathHomeMenu = (PathHomeMenu) v;
					homeMenuWidth = pathHomeMenu.getWidth();
					homeMenuHeight = pathHomeMenu.getHeight();
				} else if (v instanceof PathSonMenu) {
					// Hidden son views are left out, so they get no arc slot.
					if(!v.isShown()) continue;
					PathSonMenu sonMenu = (PathSonMenu) v;
					sonMenus.add(sonMenu);
					sonMenuProxy = new PathSonMenuProxy(sonMenu);
					// The child index is passed so each son picks its default image; only the last
					// proxy stays in the field.
					sonMenuProxy.setDefaultImage(i);
				}
			}
			pathHomeMenu.setClickable(true);
			pathHomeMenu.bringToFront();
			pathHomeMenu.setOnClickListener(homeMenuOnClickListener);
			sonMenuCount = sonMenus.size();
			// Semi-circle split: with 5 sons halfCount is 2, so sons 0 and 1 go left and sons 2, 3
			// and 4 go right; the middle son counts as right.
			int halfCount = sonMenuCount / 2;
			for (int i = 0; i < sonMenuCount; i++) {
				PathSonMenu son = sonMenus.get(i);
				if (expandMode == EXPAND_AS_SEMI_CIRCLE) {
					if (i > halfCount && sonMenuPositionY == 0) {
						son.setLeftOfHomeMenu(false).setAboveOfHomeMenu(true);
					} else if (i < halfCount && sonMenuPositionY == 0) {
						son.setLeftOfHomeMenu(true).setAboveOfHomeMenu(true);
					} else if (i == halfCount && sonMenuPositionY == 0) {
						son.setLeftOfHomeMenu(false).setAboveOfHomeMenu(true);
					} else if (i > halfCount && sonMenuPositionY == 1) {
						son.setLeftOfHomeMenu(false).setAboveOfHomeMenu(false);
					} else if (i < halfCount && sonMenuPositionY == 1) {
						son.setLeftOfHomeMenu(true).setAboveOfHomeMenu(false);
					} else if (i == halfCount && sonMenuPositionY == 1) {
						son.setLeftOfHomeMenu(false).setAboveOfHomeMenu(false);
					}
				} else if (expandMode == EXPAND_AS_SECTOR) {
					// Sector mode puts every son in the same quadrant, taken from the two position
					// fields.
					switch (sonMenuPositionY) {
					case ALIGN_ABOVE_HOME_MENU:
						son.setAboveOfHomeMenu(true);
						break;
					case ALIGN_BELOW_HOME_MENU:
						son.setAboveOfHomeMenu(false);
						break;
					}
					switch (sonMenuPositionX) {
					case ALIGN_LEFT_OF_HOME_MENU:
						son.setLeftOfHomeMenu(true);
						break;
					case ALIGN_RIGHT_OF_HOME_MENU:
						son.setLeftOfHomeMenu(false);
						break;
					}
				}
			}
			// Runs after the side flags are set, because the margin formulas branch on them.
			caculateSonMenuMargins();
			isFlush = false;
		}
	}

	/**
	 * 按夹角计算子菜单位置
	 */
	private void caculateSonMenuMargins() {
		if (CollectionUtils.isEmpty(sonMenus)) {
			return;
		}
		double wholeAngle = 0;
		if (expandMode == EXPAND_AS_SECTOR) {
			// A sector spans a quarter circle and a semi circle a half, each narrowed by
			// startAngle at both ends.
			wholeAngle = Math.PI / 2 - 2 * startAngle;
		} else if (expandMode == EXPAND_AS_SEMI_CIRCLE) {
			wholeAngle = Math.PI - 2 * startAngle;
		}
		// Example: semi circle, startAngle 0, 3 sons, radius 150 gives a step of PI/2. The angles
		// are 0, PI/2 and PI, so x is 150, 0, 150 and y is 0, 150, 0. With a single son the step
		// is 0 and the son sits at startAngle.
		final double avgAngle = sonMenuCount > 1 ? wholeAngle / (sonMenuCount - 1) : 0;
		for (int i = 0; i < sonMenuCount; i++) {
			double angle = avgAngle * i + startAngle;
			final PathSonMenu son = sonMenus.get(i);
			// Sides come from the left/above flags, so only the size of each offset is kept.
			int xLengthToHomeMenu = (int) (Math.cos(angle) * radius);
			xLengthToHomeMenu = Math.abs(xLengthToHomeMenu);
			int yLengthToHomeMenu = 0;
			// The middle son of an odd semi circle is placed at the full radius straight above or
			// below.
			if (sonMenuCount % 2 != 0 && i == sonMenuCount / 2 && expandMode == EXPAND_AS_SEMI_CIRCLE) {
				yLengthToHomeMenu = radius;
			} else {
				yLengthToHomeMenu = (int) (Math.sin(angle) * radius);
				yLengthToHomeMenu = Math.abs(yLengthToHomeMenu);
			}
			son.setxLengthToHomeMenu(xLengthToHomeMenu).setyLengthToHomeMenu(
					yLengthToHomeMenu);
			// Sons start hidden; only showSonMenus brings them out.
			son.setVisibility(View.GONE);
			son.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Animation scale = AnimationUtils.loadAnimation(getContext(), R.anim.scale_disapear);
					scale.setAnimationListener(new Animation.AnimationListener() {
						
						@Override
						public void onAnimationStart(Animation animation) {}
						
						@Override
						public void onAnimationRepeat(Animation animation) {}
						
						@Override
						public void onAnimationEnd(Animation animation) {
							if (onItemClickListener != null) {
								// Reports the son with the current state; the menu is not
								// collapsed here.
								onItemClickListener.onItemClick(son, isExpand);
							}
						}
					});
					scale.setFillAfter(false);
					son.startAnimation(scale);
				}
			});
			LayoutParams params = (LayoutParams) son.getLayoutParams();
			if (params == null)
				params = new LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				// A spec of 0 is UNSPECIFIED, so the son is measured at its natural size for
				// centring.
				son.measure(0, 0);
			switch (sonMenuPositionY) {
			case ALIGN_ABOVE_HOME_MENU:
				if (son.isLeftOfHomeMenu()) {
					// Centres the son on the home centre moved by the offsets: home left 100,
					// width 80, x offset 150, son width 40 give 100 - 150 + 40 - 20 = -30.
					params.leftMargin = pathHomeMenu.getLeft()
							- xLengthToHomeMenu + homeMenuWidth / 2
							- son.getMeasuredWidth() / 2;
					params.topMargin = pathHomeMenu.getTop()
							- yLengthToHomeMenu + homeMenuHeight / 2
							- son.getMeasuredHeight() / 2;
				} else {
					params.leftMargin = pathHomeMenu.getLeft()
							+ xLengthToHomeMenu + homeMenuWidth / 2
							- son.getMeasuredWidth() / 2;
					params.topMargin = pathHomeMenu.getTop()
							- yLengthToHomeMenu + homeMenuHeight / 2
							- son.getMeasuredHeight() / 2;
				}
				break;
			case ALIGN_BELOW_HOME_MENU:
				if (son.isLeftOfHomeMenu()) {
					params.leftMargin = pathHomeMenu.getLeft()
							- xLengthToHomeMenu + homeMenuWidth / 2
							- son.getMeasuredWidth()/ 2;
					params.topMargin = pathHomeMenu.getTop()
							+ yLengthToHomeMenu + homeMenuHeight / 2
							- son.getMeasuredHeight() / 2;
				} else {
					params.leftMargin = pathHomeMenu.getLeft()
							+ xLengthToHomeMenu + homeMenuWidth / 2
							- son.getMeasuredWidth() / 2;
					params.topMargin = pathHomeMenu.getTop()
							+ yLengthToHomeMenu + homeMenuHeight / 2
							- son.getMeasuredHeight() / 2;
				}
				break;
			}
			// Lifts every son by heightOffset after the above/below placement.
			params.topMargin -= heightOffset;
		}
	}

	public void showSonMenus() {
		if (!CollectionUtils.isEmpty(sonMenus)) {
			for (final PathSonMenu menu : sonMenus) {
				// The zoom moves each son between its place and the home button; the listener
				// hands start and end back to the son.
				Animation animation = new ZoomAnimation(
						ZoomAnimation.Direction.SHOW, duration, menu, pathHomeMenu);
				menu.startAnimation(animation);
				animation.setAnimationListener(new Animation.AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
						menu.onAnimationStart(animation);
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						menu.onAnimationEnd(animation);
					}
				});
			}
		}
		RotateAnimation rotateAntiClockwiseAnimation = new RotateAnimation(0f, -45f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotateAntiClockwiseAnimation.setDuration(400);
		// Fill-after keeps the plus icon turned -45° once the 400 ms rotation ends.
		rotateAntiClockwiseAnimation.setFillAfter(true);
		if (menuPlus != null) {
			menuPlus.startAnimation(rotateAntiClockwiseAnimation);
		}
		rotateAntiClockwiseAnimation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});
		// Set right away, not when the animations end.
		isExpand = true;
	}

	public void hideSonMenus() {
		if (!CollectionUtils.isEmpty(sonMenus)) {
			for (PathSonMenu menu : sonMenus) {
				Animation animation = new ZoomAnimation(
						ZoomAnimation.Direction.HIDE, duration, menu, pathHomeMenu);
				menu.startAnimation(animation);
			}
		}
		RotateAnimation rotateClockwiseAnimation = new RotateAnimation(-45f, 0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		// Zero duration snaps the plus icon back to 0° at once.
		rotateClockwiseAnimation.setDuration(0);
		rotateClockwiseAnimation.setFillAfter(true);
		if (menuPlus != null) {
			menuPlus.startAnimation(rotateClockwiseAnimation);
		}
		isExpand = false;
	}
	
	private OnClickListener homeMenuOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Parents and students get a refusal toast and no toggle while essay publishing is
			// off.
			if ((appContext.getHost().isParent() || appContext.getHost().isStudent()) && !appContext.isPublishEssay()) {
				FoxToast.showToast(appContext, R.string.publish_essay_refused, Toast.LENGTH_SHORT);
				return;
			}
			toggle();
			if (onItemClickListener != null) {
				// Called after toggle, so isExpand already holds the new state.
				onItemClickListener.onItemClick(pathHomeMenu, isExpand);
			}
		}
		
	};

	public void toggle() {
		if (isExpand) {
			hideSonMenus();
		} else {
			showSonMenus();
		}
	}

	public interface OnItemClickListener {
		void onItemClick(View view, boolean isExpand);
	}

	private OnItemClickListener onItemClickListener;

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	public boolean isExpand() {
		return isExpand;
	}
	
}
