package com.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** The image buttons of the headers and menus. */
public class RotateImageView extends ImageView {

    public RotateImageView(Context context) {
        super(context);
    }

    public RotateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RotateImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
