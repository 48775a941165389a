package cn.com.belterix.clover.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** A list as tall as its rows, but no taller than a fixed height. */
public class FixHListView extends ListView {
    private int fixHeight;

    public FixHListView(Context context) {
        super(context);
    }

    public FixHListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The largest height in pixels (0: no limit). */
    public void setFixHeight(int fixHeight) {
        this.fixHeight = fixHeight;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (fixHeight > 0) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(fixHeight, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
