package cn.com.belterix.clover.utils;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Base of the app's full-screen popups: the subclass builds the content in getView() (called
 * once, while constructing) and it is shown over the parent view.
 */
public abstract class PopupWindowHelper {
    protected Context mContext;
    protected View parent;
    protected PopupWindow popupWindow;

    public PopupWindowHelper(Context context, View parent) {
        this.mContext = context;
        this.parent = parent;
        popupWindow = new PopupWindow(getView(), ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
    }

    /** The content of the popup. */
    public abstract View getView();

    public void show() {
        popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }
}
