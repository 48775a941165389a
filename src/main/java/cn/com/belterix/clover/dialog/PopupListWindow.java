/*
 * Puts one ListView in a popup as its whole content, sized to fit it by default, and forwards
 * adapter, item clicks and selector to that list. Because the popup is focusable and
 * outside-touchable, it takes key input and closes on a touch outside it.
 */
package cn.com.belterix.clover.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

/**
 * A drop-down list in a popup window. setWindowAlpha dims the activity behind it.
 */
public class PopupListWindow extends PopupWindow {
    protected final Context context;
    protected final ListView listView;

    public PopupListWindow(Context context) {
        super(context);
        this.context = context;
        listView = new ListView(context);
        setContentView(listView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
    }

    public void setAdapter(ListAdapter adapter) {
        listView.setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }

    public void setSelector(int resId) {
        listView.setSelector(resId);
    }

    /** Gives the list a fixed height in pixels. */
    public void setFixHeight(int height) {
        setHeight(height);
    }

    public void setWindowAlpha(float alpha) {
        // Only an Activity has a window to dim, so any other context makes this do nothing. Alpha
        // runs from 0 to 1: 0.5f dims and 1f restores. The attributes must be written back for the
        // window to change.
        if (context instanceof Activity) {
            WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
            lp.alpha = alpha;
            ((Activity) context).getWindow().setAttributes(lp);
        }
    }
}
