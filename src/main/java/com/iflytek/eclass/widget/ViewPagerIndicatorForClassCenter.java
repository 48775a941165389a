package com.iflytek.eclass.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.cyhl.sz.R;

/**
 * The tab titles above the class center's pager, with a line under the current tab that follows
 * the pager while it scrolls. Each title view carries its page index as tag.
 */
public class ViewPagerIndicatorForClassCenter extends LinearLayout {

	private final Paint paint = new Paint();
	private int tabCount;
	private float offset;
	private OnClickListener onPageTitleClickListener;

	public ViewPagerIndicatorForClassCenter(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setWillNotDraw(false);
		paint.setColor(getResources().getColor(R.color.theme_color));
		paint.setStyle(Paint.Style.FILL);
	}

	public void setTitles(int[] titles) {
		removeAllViews();
		tabCount = titles.length;
		for (int i = 0; i < titles.length; i++) {
			TextView tv = new TextView(getContext());
			LayoutParams lp = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
			tv.setLayoutParams(lp);
			tv.setGravity(Gravity.CENTER);
			tv.setText(titles[i]);
			tv.setTag(i);
			tv.setOnClickListener(onPageTitleClickListener);
			addView(tv);
		}
		updateTextColor(0);
	}

	public void setOnPageTitleClickListener(OnClickListener listener) {
		onPageTitleClickListener = listener;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setOnClickListener(listener);
		}
	}

	/** Moves the line: position is the page on the left, positionOffset how far towards the next. */
	public void scroll(int position, float positionOffset) {
		offset = position + positionOffset;
		invalidate();
	}

	public void updateTextColor(int position) {
		for (int i = 0; i < getChildCount(); i++) {
			((TextView) getChildAt(i)).setTextColor(getResources().getColor(
					i == position ? R.color.theme_color : R.color.main_text));
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (tabCount > 0) {
			float tabWidth = getWidth() / (float) tabCount;
			float lineHeight = 3 * getResources().getDisplayMetrics().density;
			float left = offset * tabWidth;
			canvas.drawRect(left, getHeight() - lineHeight, left + tabWidth, getHeight(), paint);
		}
	}
}
