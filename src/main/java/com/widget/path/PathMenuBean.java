package com.widget.path;

/** An item of the plus menu: its icon, its text and what it does. */
public class PathMenuBean {
    private final int resImageId;
    private final int resTextId;
    private final PathMenuWindow.MenuAction action;

    public PathMenuBean(int resImageId, int resTextId, PathMenuWindow.MenuAction action) {
        this.resImageId = resImageId;
        this.resTextId = resTextId;
        this.action = action;
    }

    public int getResImageId() {
        return resImageId;
    }

    public int getResTextId() {
        return resTextId;
    }

    public PathMenuWindow.MenuAction getAction() {
        return action;
    }
}
