/*
 * Reads pull to refresh from touches: a press while position 0 (the header row) is visible and a
 * lift more than 60dp lower call refresh. Loading more comes from the scroll listener the list
 * sets on itself, when scrolling stops with the last position shown. Header and footer are text
 * rows made by row(), which the grid and expandable list in this package reuse. A refresh waits
 * only for an earlier refresh to finish, a load waits for both, and no load starts after
 * noMoreDataToBeLoaded until setExistMoreData(true).
 */
package cn.com.belterix.clover.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A list that asks its listener to refresh when pulled down and to load more when scrolled to
 * its end (while more data exists). The screen reports back with the *Complete methods.
 */
public class RefreshListView extends ListView implements AbsListView.OnScrollListener {

    public interface OnTaskDoingListener {
        void refreshingData(RefreshListView view);

        void loadMoreData(RefreshListView view);
    }

    private final TextView header;
    private final TextView footer;
    private OnTaskDoingListener listener;
    private boolean refreshing;
    private boolean loading;
    private boolean existMoreData = true;
    private float downY = -1;

    public RefreshListView(Context context) {
        this(context, null);
    }

    public RefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        header = row(context);
        footer = row(context);
        addHeaderView(header, null, false);
        addFooterView(footer, null, false);
        // The list listens to itself; a scroll listener set from outside would replace this one
        // and stop loading more.
        setOnScrollListener(this);
    }

    /**
     * Rows start GONE with 12dp padding and centred text; at density 3 the padding is 36 pixels.
     */
    static TextView row(Context context) {
        TextView t = new TextView(context);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        t.setPadding(pad, pad, pad, pad);
        t.setGravity(Gravity.CENTER);
        t.setVisibility(View.GONE);
        return t;
    }

    public void setOnTaskDoingListener(OnTaskDoingListener listener) {
        this.listener = listener;
    }

    /** Shows the header row. */
    public void showHeaderView() {
        // This and startLoadingAnimation only change the row; neither sets refreshing nor calls
        // the listener.
        header.setText("下拉刷新");
        header.setVisibility(View.VISIBLE);
    }

    /** Shows the header as refreshing. */
    public void startLoadingAnimation() {
        header.setText("正在刷新...");
        header.setVisibility(View.VISIBLE);
    }

    public void refreshingDataComplete() {
        refreshing = false;
        header.setVisibility(View.GONE);
    }

    public void loadMoreDataComplete() {
        loading = false;
        footer.setVisibility(View.GONE);
    }

    public void noMoreDataToBeLoaded() {
        existMoreData = false;
        footer.setVisibility(View.GONE);
    }

    /**
     * Unlike noMoreDataToBeLoaded, this leaves the footer as it is.
     */
    public void setExistMoreData(boolean existMoreData) {
        this.existMoreData = existMoreData;
    }

    private void refresh() {
        // A pull while a refresh runs is ignored.
        if (listener != null && !refreshing) {
            refreshing = true;
            startLoadingAnimation();
            listener.refreshingData(this);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // getCount includes header and footer, so the end is reached when the footer's position
        // shows; with 10 items the count is 12 and position 11 must be visible.
        if (scrollState == SCROLL_STATE_IDLE && existMoreData && !loading && !refreshing && listener != null
                && getLastVisiblePosition() >= getCount() - 1) {
            loading = true;
            footer.setText("正在加载...");
            footer.setVisibility(View.VISIBLE);
            listener.loadMoreData(this);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // -1 when the list is scrolled down, so pulls begun away from the top are ignored.
            downY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            if (downY >= 0 && ev.getY() - downY > 60 * getResources().getDisplayMetrics().density) {
                refresh();
            }
            downY = -1;
        }
        // The event always goes on to the list, so it scrolls while being pulled.
        return super.onTouchEvent(ev);
    }
}
