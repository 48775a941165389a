/*
 * Passes each size change the framework reports to one optional listener, after LinearLayout's own
 * handling.
 */
package com.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** A layout that reports its size changes (e.g. the soft keyboard opening) to a listener. */
public class ChatMsgLinearLayout extends LinearLayout {

    public interface OnResizeListener {
        void onSizeChanged(int w, int h, int oldw, int oldh);
    }

    private OnResizeListener onResizeListener;

    public ChatMsgLinearLayout(Context context) {
        super(context);
    }

    public ChatMsgLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnResizeListener(OnResizeListener listener) {
        this.onResizeListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // With no listener set the change goes unreported; only the most recently set listener is
        // told.
        if (onResizeListener != null) {
            onResizeListener.onSizeChanged(w, h, oldw, oldh);
        }
    }
}
