/*
 * Builds in code a full-width bottom popup with two tappable rows, each given a fixed id so the
 * activity's click listener can tell them apart. The popup is focusable and is dismissed by
 * outside touches. show anchors it to the bottom of the parent view's window, and hide dismisses
 * it.
 */
package cn.com.belterix.clover.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.belterix.clover.R;

/**
 * The bottom sheet of a contact's profile with "delete friend" (ll_delete_friend) and "cancel"
 * (ll_cancel); their taps go to the activity's click listener.
 */
public class BottomDeletePopupWindow {
    private final PopupWindow popupWindow;
    private final View parent;

    public BottomDeletePopupWindow(Activity activity, View parent) {
        this.parent = parent;
        // If the activity does not implement View.OnClickListener, the rows get a null listener
        // and taps on them do nothing.
        View.OnClickListener listener = activity instanceof View.OnClickListener ? (View.OnClickListener) activity : null;
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xffffffff);
        root.addView(row(activity, R.id.ll_delete_friend, "删除好友", listener));
        root.addView(row(activity, R.id.ll_cancel, "取消", listener));
        popupWindow = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background drawable is set so that outside touches can dismiss the popup on older
        // platform versions.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(true);
    }

    private static View row(Activity activity, int id, String text, View.OnClickListener listener) {
        LinearLayout row = new LinearLayout(activity);
        row.setId(id);
        row.setGravity(Gravity.CENTER);
        // The padding is 14 dp converted to pixels; at density 3.0 this gives 42 px on every side.
        int pad = (int) (14 * activity.getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad, pad, pad);
        TextView tv = new TextView(activity);
        tv.setText(text);
        tv.setTextSize(16);
        row.addView(tv);
        row.setOnClickListener(listener);
        return row;
    }

    public void show() {
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    public void hide() {
        popupWindow.dismiss();
    }
}
