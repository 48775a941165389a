package cn.com.belterix.clover.widget;

import android.content.Context;
import android.widget.PopupWindow;

/** The popup of share targets of the web view. */
public class ShareWindow extends PopupWindow {

    public ShareWindow(Context context) {
        super(context);
    }
}
