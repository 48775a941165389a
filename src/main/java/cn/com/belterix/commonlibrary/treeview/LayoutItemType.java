package cn.com.belterix.commonlibrary.treeview;

/**
 * The content of a tree node names the layout it is shown with; the binder with that layout shows
 * it.
 */
public interface LayoutItemType {
    int getLayoutId();
}
