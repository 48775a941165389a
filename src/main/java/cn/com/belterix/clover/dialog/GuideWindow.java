/*
 * Builds, on each getView call, the content PopupWindowHelper shows: a frame filled with
 * translucent black, a white tip pinned to its top end corner, and a click listener on the frame
 * that dismisses the popup.
 */
package cn.com.belterix.clover.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.com.belterix.clover.utils.PopupWindowHelper;

/** A dimmed overlay shown once after the first sign-in; a tap anywhere closes it. */
public class GuideWindow extends PopupWindowHelper {

    public GuideWindow(Context context, View parent) {
        super(context, parent);
    }

    @Override
    public View getView() {
        FrameLayout root = new FrameLayout(mContext);
        // ARGB: alpha 0x99 is 153 of 255, so the black is about 60% opaque and lets the screen
        // show through.
        root.setBackgroundColor(0x99000000);
        TextView tip = new TextView(mContext);
        tip.setText("点击右上角“+”可以发起聊天、发布通知");
        tip.setTextColor(0xffffffff);
        tip.setTextSize(16);
        root.addView(tip, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return root;
    }
}
