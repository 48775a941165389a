package com.widget;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** The image buttons of the headers and menus; a tap can play an animation (e.g. turn the icon). */
public class RotateImageView extends ImageView {
    private Animator anim;

    public RotateImageView(Context context) {
        super(context);
    }

    public RotateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RotateImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** The animation played on each tap. */
    public void setAnim(Animator anim) {
        this.anim = anim;
    }

    @Override
    public boolean performClick() {
        if (anim != null) {
            anim.start();
        }
        return super.performClick();
    }
}
