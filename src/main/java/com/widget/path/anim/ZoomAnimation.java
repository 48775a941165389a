/*
 * Builds one animation set that moves, scales and fades a son menu between the home menu and the
 * son's own place, in either direction. The signs of the offsets come from which side of the home
 * menu the son sits on. With HIDE, the son is made GONE once the set ends.
 */
package com.widget.path.anim;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.widget.path.PathHomeMenu;
import com.widget.path.PathSonMenu;

/**
 * Moves a son menu out of the home menu to its place while growing (SHOW), or back in while
 * shrinking (HIDE, after which it is gone).
 */
public class ZoomAnimation extends AnimationSet {

    public enum Direction {
        SHOW, HIDE
    }

    public ZoomAnimation(final Direction direction, int duration, final PathSonMenu son, PathHomeMenu home) {
        super(true);
        // Offsets are relative to the son's own place, so a son left of home starts at +x, toward
        // home. Example: left and above with lengths 120 and 80 give SHOW a start of (120, 80).
        float dx = son.isLeftOfHomeMenu() ? son.getxLengthToHomeMenu() : -son.getxLengthToHomeMenu();
        float dy = son.isAboveOfHomeMenu() ? son.getyLengthToHomeMenu() : -son.getyLengthToHomeMenu();
        boolean show = direction == Direction.SHOW;
        addAnimation(new TranslateAnimation(show ? dx : 0, show ? 0 : dx, show ? dy : 0, show ? 0 : dy));
        // Both scales pivot on the son's centre, so it grows from and shrinks to a point.
        addAnimation(new ScaleAnimation(show ? 0 : 1, show ? 1 : 0, show ? 0 : 1, show ? 1 : 0,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
        addAnimation(new AlphaAnimation(show ? 0 : 1, show ? 1 : 0));
        setDuration(duration);
        if (show) {
            // SHOW makes the view visible when the set is built, before it starts.
            son.setVisibility(View.VISIBLE);
        } else {
            setAnimationListener(new AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    son.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
    }
}
