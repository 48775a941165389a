package com.widget.path;

import cn.com.belterix.clover.R;

/** Gives a son menu without a picture of its own a default one, by its place in the menu. */
public class PathSonMenuProxy {
    private static final int[] DEFAULT_IMAGES = {R.drawable.ic_menu_share, R.drawable.ic_menu_class_notifacation,
            R.drawable.ic_menu_school_notifacation, R.drawable.icon_menu_do_homework, R.drawable.ic_menu_chat};
    private final PathSonMenu sonMenu;

    public PathSonMenuProxy(PathSonMenu sonMenu) {
        this.sonMenu = sonMenu;
    }

    public void setDefaultImage(int index) {
        if (sonMenu.getDrawable() == null) {
            sonMenu.setImageResource(DEFAULT_IMAGES[index % DEFAULT_IMAGES.length]);
        }
    }
}
