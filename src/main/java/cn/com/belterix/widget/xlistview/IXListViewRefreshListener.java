package cn.com.belterix.widget.xlistview;

/** Told when the user pulls the list down to refresh it. */
public interface IXListViewRefreshListener {
    void onRefresh();
}
