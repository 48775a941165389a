/*
 * List view that puts a text header above and a text footer below the adapter's rows. A downward
 * drag that starts with the top row in view and goes further than 60 dp starts a refresh; stopping
 * at the last row, or tapping the footer, starts a load of more. The refreshing, loadingMore and
 * loadFailed flags keep the two from overlapping and must be cleared by the caller through
 * stopRefresh, stopLoadMore or setLoadFailed, or no further loads start. Scroll events are taken
 * by the view itself and passed on to any listener the caller set.
 */
package cn.com.belterix.widget.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A list with pull-down refresh (a header row) and load-more at its end (a footer row).
 * Reaching the footer loads the next page; after a failure the footer offers a retry.
 */
public class IXListView extends ListView implements AbsListView.OnScrollListener {
    /**
     * Converted to pixels with the screen density at 790; at density 2 that is 120 pixels.
     */
    private static final int PULL_DISTANCE_DP = 60;

    private final TextView header;
    private final TextView footer;
    private IXListViewRefreshListener refreshListener;
    private IXListViewLoadMore loadMoreListener;
    private OnScrollListener scrollListener;
    private boolean refreshing;
    private boolean loadingMore;
    private boolean loadFailed;
    /**
     * -1 means the current touch did not start with the top of the list in view, so it cannot
     * pull.
     */
    private float downY = -1;

    public IXListView(Context context) {
        this(context, null);
    }

    public IXListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        header.setPadding(pad, pad, pad, pad);
        header.setVisibility(View.GONE);
        footer = new TextView(context);
        footer.setGravity(Gravity.CENTER);
        footer.setPadding(pad, pad, pad, pad);
        footer.setVisibility(View.GONE);
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        // Header and footer count in getCount and take positions, so the first adapter row is at
        // position 1.
        addHeaderView(header, null, false);
        addFooterView(footer, null, false);
        // Calls the super method because the override below only stores the caller's listener,
        // which is then fed from this one.
        super.setOnScrollListener(this);
    }

    public void setPullRefreshEnable(IXListViewRefreshListener listener) {
        refreshListener = listener;
    }

    public void disablePullRefreash() {
        refreshListener = null;
        header.setVisibility(View.GONE);
    }

    /**
     * A new listener clears any earlier failure, so loading by scrolling works again.
     */
    public void setPullLoadEnable(IXListViewLoadMore listener) {
        loadMoreListener = listener;
        loadFailed = false;
        footer.setText("加载更多");
        footer.setVisibility(View.VISIBLE);
    }

    public void disablePullLoad() {
        loadMoreListener = null;
        footer.setVisibility(View.GONE);
    }

    /** Shows the refreshing header and asks the listener for fresh data. */
    public void startRefresh() {
        // A second pull while refreshing is ignored until stopRefresh.
        if (refreshListener == null || refreshing) {
            return;
        }
        refreshing = true;
        header.setText("正在刷新...");
        header.setVisibility(View.VISIBLE);
        // Scrolls to the top so the refreshing header is seen.
        setSelection(0);
        refreshListener.onRefresh();
    }

    /** The list does not refresh by itself when it first shows. */
    public void NotRefreshAtBegin() {
        refreshing = false;
        header.setVisibility(View.GONE);
    }

    public void stopRefresh() {
        refreshing = false;
        header.setVisibility(View.GONE);
    }

    public void stopLoadMore() {
        loadingMore = false;
        // After a failure the retry text stays until the next load starts.
        if (loadMoreListener != null && !loadFailed) {
            footer.setText("加载更多");
        }
    }

    /** The last load failed: the footer offers to try again. */
    public void setLoadFailed() {
        loadingMore = false;
        loadFailed = true;
        footer.setText("加载失败，点击重试");
    }

    private void startLoadMore() {
        // A load never starts during a refresh or while one is already running.
        if (loadMoreListener == null || loadingMore || refreshing) {
            return;
        }
        loadingMore = true;
        loadFailed = false;
        footer.setText("正在加载...");
        loadMoreListener.onLoadMore();
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        scrollListener = l;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Loads only when idle, not failed, with the footer (the last row) reached and at least
        // one adapter row; 10 rows give a count of 12 and a last position of 11. After a failure
        // only a footer tap loads again.
        if (scrollState == SCROLL_STATE_IDLE && !loadFailed
                && getLastVisiblePosition() >= getCount() - 1 && getCount() > getHeaderViewsCount() + getFooterViewsCount()) {
            startLoadMore();
        }
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Position 0 is the header row, so pulls are only tracked from the top of the
                // list.
                downY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
                break;
            case MotionEvent.ACTION_UP:
                float pulled = downY < 0 ? 0 : ev.getY() - downY;
                downY = -1;
                if (pulled > PULL_DISTANCE_DP * getResources().getDisplayMetrics().density) {
                    startRefresh();
                }
                break;
            default:
                break;
        }
        // Every event still goes to the list, so normal scrolling and flinging go on during a
        // pull.
        return super.onTouchEvent(ev);
    }
}
