/*
 * Watches the touches on their way to the grid without taking them: a downward swipe of over 60dp
 * that ends while the grid cannot scroll up starts a refresh, and an upward one at the grid's end,
 * or a tap on the footer, starts a load. Header and footer are the plain text rows made by
 * RefreshListView.row, added around the inflated child. On the gesture path the refreshing and
 * loading flags stop a second request until the screen calls onHeaderRefreshComplete,
 * stopLoadMore, onLoadMoreFailed or disPullLoad, and a load also waits for a running refresh.
 */
package cn.com.belterix.clover.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Holds a grid (its child in the layout) between a refresh header and a load-more footer.
 * Pulling down while the grid is at its top refreshes; reaching its end loads more.
 */
public class PullToRefreshGridView extends LinearLayout {

    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(PullToRefreshGridView view);
    }

    public interface OnFooterRefreshListener {
        void onFooterRefresh(PullToRefreshGridView view);
    }

    private final TextView header;
    private final TextView footer;
    private OnHeaderRefreshListener headerListener;
    private OnFooterRefreshListener footerListener;
    private boolean refreshing;
    private boolean loading;
    private boolean loadEnabled = true;
    /**
     * The y of the last ACTION_DOWN, or -1 while no gesture is tracked; a lift with no tracked
     * press does nothing.
     */
    private float downY = -1;

    public PullToRefreshGridView(Context context) {
        this(context, null);
    }

    public PullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        header = RefreshListView.row(context);
        footer = RefreshListView.row(context);
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMore();
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The rows are added only after inflation so the layout's grid is already a child; index 0
        // puts the header above it and the footer goes last.
        addView(header, 0);
        addView(footer);
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
        headerListener = listener;
    }

    public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
        footerListener = listener;
        // Setting a listener turns loading back on after disPullLoad.
        loadEnabled = true;
    }

    /** Shows the header as refreshing and asks the listener for fresh data. */
    public void headerRefreshing() {
        refreshing = true;
        header.setText("正在刷新...");
        header.setVisibility(View.VISIBLE);
        // The header shows even with no listener, and then stays until onHeaderRefreshComplete.
        if (headerListener != null) {
            headerListener.onHeaderRefresh(this);
        }
    }

    public void onHeaderRefreshComplete() {
        refreshing = false;
        header.setVisibility(View.GONE);
    }

    public void stopLoadMore() {
        loading = false;
        footer.setVisibility(View.GONE);
    }

    /** No more pages: the footer goes away. */
    public void disPullLoad() {
        loadEnabled = false;
        loading = false;
        footer.setVisibility(View.GONE);
    }

    public void onLoadMoreFailed() {
        loading = false;
        footer.setText("加载失败，点击重试");
        footer.setVisibility(View.VISIBLE);
    }

    public void showFootView() {
        footer.setText("加载更多");
        footer.setVisibility(View.VISIBLE);
    }

    private void loadMore() {
        // All four must hold: a listener, more pages, no load running and no refresh running.
        if (footerListener != null && loadEnabled && !loading && !refreshing) {
            loading = true;
            footer.setText("正在加载...");
            footer.setVisibility(View.VISIBLE);
            footerListener.onFooterRefresh(this);
        }
    }

    /**
     * The grid is the first child that is neither header nor footer, or null when there is none.
     */
    private View grid() {
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            if (v != header && v != footer) {
                return v;
            }
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View grid = grid();
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_UP && grid != null && downY >= 0) {
            float dy = ev.getY() - downY;
            // 60dp in pixels; at density 3 the swipe must travel more than 180 pixels.
            float min = 60 * getResources().getDisplayMetrics().density;
            // canScrollVertically(-1) being false means the grid is at its top.
            if (dy > min && !grid.canScrollVertically(-1) && !refreshing) {
                headerRefreshing();
            } else if (-dy > min && !grid.canScrollVertically(1)) {
                loadMore();
            }
            downY = -1;
        }
        // Always false, so every event still reaches the grid and it scrolls and takes taps as
        // usual.
        return false;
    }
}
