package cn.com.belterix.widget.xlistview;

/** Told when the list is scrolled to its end and the next page should load. */
public interface IXListViewLoadMore {
    void onLoadMore();
}
