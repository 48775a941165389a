package com.widget.path;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** The centre button of a PathMenu, which opens and closes its son menus. */
public class PathHomeMenu extends ImageView {

    public PathHomeMenu(Context context) {
        super(context);
    }

    public PathHomeMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
