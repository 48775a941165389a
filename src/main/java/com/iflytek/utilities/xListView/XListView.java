/*
 * Keeps the wanted refresh and load states in fields and applies them to the base list only once a
 * listener exists, wrapping that listener in the base class's separate refresh and load-more
 * callbacks.
 */
package com.iflytek.utilities.xListView;

import android.content.Context;
import android.util.AttributeSet;

import cn.com.belterix.widget.xlistview.IXListView;
import cn.com.belterix.widget.xlistview.IXListViewLoadMore;
import cn.com.belterix.widget.xlistview.IXListViewRefreshListener;

/** The pull-to-refresh list with one listener for both refresh and load-more, each switched on or off. */
public class XListView extends IXListView {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private IXListViewListener listener;
    private boolean refreshEnable;
    private boolean loadEnable;

    public XListView(Context context) {
        super(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
        // Re-applies states set before the listener arrived; with a null listener both features
        // get disabled.
        setPullRefreshEnable(refreshEnable);
        setPullLoadEnable(loadEnable);
    }

    public void setPullRefreshEnable(boolean enable) {
        refreshEnable = enable;
        // Enabling without a listener still disables the feature, but the flag keeps the request
        // for later.
        if (enable && listener != null) {
            setPullRefreshEnable(new IXListViewRefreshListener() {
                @Override
                public void onRefresh() {
                    // Reads the listener field at call time, so a replaced listener takes effect
                    // at once.
                    listener.onRefresh();
                }
            });
        } else {
            disablePullRefreash();
        }
    }

    public void setPullLoadEnable(boolean enable) {
        loadEnable = enable;
        if (enable && listener != null) {
            setPullLoadEnable(new IXListViewLoadMore() {
                @Override
                public void onLoadMore() {
                    listener.onLoadMore();
                }
            });
        } else {
            disablePullLoad();
        }
    }
}
