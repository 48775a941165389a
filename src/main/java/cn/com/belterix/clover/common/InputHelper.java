package cn.com.belterix.clover.common;

import android.app.Activity;
import android.view.View;

/**
 * Keeps the screen's content above the soft keyboard (see AndroidBug5497Workaround) and, when
 * the keyboard opens, brings the target input view into sight.
 */
public class InputHelper {

    /** The view that should stay in sight while typing. */
    public interface FocusTarget {
        View getFocusView();
    }

    private FocusTarget target;

    private InputHelper(Activity activity) {
        new AndroidBug5497Workaround(activity) {
            @Override
            protected void onKeyboardChanged(boolean shown) {
                InputHelper.this.onKeyboardChanged(shown);
            }
        };
    }

    public static InputHelper assistActivity(Activity activity) {
        return new InputHelper(activity);
    }

    public void setTarget(FocusTarget target) {
        this.target = target;
    }

    private void onKeyboardChanged(boolean shown) {
        if (shown && target != null && target.getFocusView() != null) {
            final View v = target.getFocusView();
            v.post(new Runnable() {
                @Override
                public void run() {
                    v.requestRectangleOnScreen(new android.graphics.Rect(0, 0, v.getWidth(), v.getHeight()));
                }
            });
        }
    }
}
