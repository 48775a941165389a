/*
 * Builds the bar in code as a horizontal row of three text views with 12dp padding, the title
 * taking the free width between back and the right button.
 */
package com.iflytek.utilities;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.belterix.clover.R;

/** A title bar: back (left_area), title, and an optional text button (right_area). */
public class TopBar extends LinearLayout {
    private final TextView left;
    private final TextView title;
    private final TextView right;

    public TopBar(Context context) {
        this(context, null);
    }

    public TopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        // 12dp in pixels, truncated: 12 × 1.5 gives 18.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        left = new TextView(context);
        left.setId(R.id.left_area);
        left.setText("<");
        left.setPadding(pad, pad, pad, pad);
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        title.setTextSize(18);
        right = new TextView(context);
        right.setId(R.id.right_area);
        right.setPadding(pad, pad, pad, pad);
        // The right button stays hidden until setRightText is called.
        right.setVisibility(GONE);
        addView(left);
        // Zero width with weight 1 gives the title all the space left, pushing the right button to
        // the end.
        addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(right);
    }

    /** Shows or hides back, sets the title, and sends back taps to the listener. */
    public void init(boolean showBack, int titleId, View.OnClickListener listener) {
        // INVISIBLE rather than GONE keeps the back button's width, so the title stays in place.
        left.setVisibility(showBack ? VISIBLE : INVISIBLE);
        left.setOnClickListener(listener);
        title.setText(titleId);
    }

    public void setRightText(int resId) {
        right.setText(resId);
        right.setVisibility(VISIBLE);
    }

    /**
     * Does not show the button; setRightText does.
     */
    public void setRightListener(View.OnClickListener listener) {
        right.setOnClickListener(listener);
    }
}
