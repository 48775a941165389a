/*
 * Keeps an activity's root content view as tall as the window area the soft keyboard leaves
 * visible. The constructor hooks a global-layout listener on the first child of
 * android.R.id.content, and each layout pass runs resize, which sets a fixed height or
 * MATCH_PARENT and tells subclasses through onKeyboardChanged.
 */
package cn.com.belterix.clover.common;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * With a translucent status bar the window does not shrink for the soft keyboard; this keeps the
 * screen's content as tall as the part of the window the keyboard leaves visible.
 */
public class AndroidBug5497Workaround {
    protected final View content;
    private int usableHeightPrevious;

    public static void assistActivity(Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    protected AndroidBug5497Workaround(Activity activity) {
        FrameLayout frame = (FrameLayout) activity.findViewById(android.R.id.content);
        content = frame.getChildAt(0);
        content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                resize();
            }
        });
    }

    private void resize() {
        Rect r = new Rect();
        content.getWindowVisibleDisplayFrame(r);
        int usableHeight = r.bottom;
        // Acting only on a change stops the requestLayout below from looping; since the previous
        // value starts at 0, the first pass always applies.
        if (usableHeight != usableHeightPrevious) {
            int full = content.getRootView().getHeight();
            // A gap over a quarter of the root counts as a keyboard: root 2000 and bottom 1200
            // give 800 > 500, so the height becomes 1200.
            boolean keyboardShown = full - usableHeight > full / 4;
            ViewGroup.LayoutParams lp = content.getLayoutParams();
            lp.height = keyboardShown ? usableHeight : ViewGroup.LayoutParams.MATCH_PARENT;
            content.requestLayout();
            usableHeightPrevious = usableHeight;
            onKeyboardChanged(keyboardShown);
        }
    }

    protected void onKeyboardChanged(boolean shown) {
    }
}
