package cn.com.belterix.clover.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** The text view of message and letter bodies. */
public class FleafTextView extends TextView {

    public FleafTextView(Context context) {
        super(context);
    }

    public FleafTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
