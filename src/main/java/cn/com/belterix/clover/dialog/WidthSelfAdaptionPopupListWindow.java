/*
 * When the width is still WRAP_CONTENT, setAdapter measures every row with no size limit, takes
 * the widest and adds the list's side padding to fix the popup width. A width set before the call
 * is left alone.
 */
package cn.com.belterix.clover.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * A popup list that, with a wrap-content width, is as wide as its widest row.
 */
public class WidthSelfAdaptionPopupListWindow extends PopupListWindow {

    public WidthSelfAdaptionPopupListWindow(Context context) {
        super(context);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        if (getWidth() != ViewGroup.LayoutParams.WRAP_CONTENT) {
            return;
        }
        int width = 0;
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, listView);
            row.measure(spec, spec);
            // For example, rows 80, 120 and 96 px wide leave width at 120.
            width = Math.max(width, row.getMeasuredWidth());
        }
        setWidth(width + listView.getPaddingLeft() + listView.getPaddingRight());
    }
}
