package com.widget.path;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

/**
 * A button of a PathMenu placed on an arc around the home menu: which side of it, and how far
 * (in pixels) along x and y.
 */
public class PathSonMenu extends ImageView {
    private boolean leftOfHomeMenu;
    private boolean aboveOfHomeMenu;
    private int xLengthToHomeMenu;
    private int yLengthToHomeMenu;

    public PathSonMenu(Context context) {
        super(context);
    }

    public PathSonMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PathSonMenu setLeftOfHomeMenu(boolean left) {
        this.leftOfHomeMenu = left;
        return this;
    }

    public boolean isLeftOfHomeMenu() {
        return leftOfHomeMenu;
    }

    public PathSonMenu setAboveOfHomeMenu(boolean above) {
        this.aboveOfHomeMenu = above;
        return this;
    }

    public boolean isAboveOfHomeMenu() {
        return aboveOfHomeMenu;
    }

    public PathSonMenu setxLengthToHomeMenu(int length) {
        this.xLengthToHomeMenu = length;
        return this;
    }

    public int getxLengthToHomeMenu() {
        return xLengthToHomeMenu;
    }

    public PathSonMenu setyLengthToHomeMenu(int length) {
        this.yLengthToHomeMenu = length;
        return this;
    }

    public int getyLengthToHomeMenu() {
        return yLengthToHomeMenu;
    }

    /** A show animation starts: the button becomes visible (and tappable). */
    public void onAnimationStart(Animation animation) {
        setVisibility(View.VISIBLE);
        setClickable(true);
    }

    public void onAnimationEnd(Animation animation) {
        clearAnimation();
    }
}
