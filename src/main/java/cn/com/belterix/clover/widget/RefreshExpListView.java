/*
 * Tracks a vertical swipe that starts while the first row (the header) is visible; on a lift more
 * than 60dp lower it shows the header as refreshing and calls refreshingData, then passes the
 * event on to the list. Loading more is asked for only by tapping the footer, which shows its
 * load-more text from the start and has no loading state. The refreshing flag blocks a new pull
 * until refreshingDataComplete.
 */
package cn.com.belterix.clover.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

/**
 * An expandable list that asks its listener to refresh when pulled down (if enabled) and to
 * load more from its footer row.
 */
public class RefreshExpListView extends ExpandableListView {

    public interface OnTaskDoingListener {
        void refreshingData(RefreshExpListView listView);

        void loadMoreData(RefreshExpListView listView);
    }

    private final TextView header;
    private final TextView footer;
    private OnTaskDoingListener listener;
    private boolean enablePullRefresh = true;
    private boolean refreshing;
    private float downY = -1;

    public RefreshExpListView(Context context) {
        this(context, null);
    }

    public RefreshExpListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        header = RefreshListView.row(context);
        footer = RefreshListView.row(context);
        footer.setText("加载更多");
        footer.setVisibility(View.VISIBLE);
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // No flag is checked here, so each tap calls loadMoreData.
                if (listener != null) {
                    listener.loadMoreData(RefreshExpListView.this);
                }
            }
        });
        // Header and footer go in before any adapter is set, as rows that cannot be selected.
        addHeaderView(header, null, false);
        addFooterView(footer, null, false);
    }

    public void setOnTaskDoingListener(OnTaskDoingListener listener) {
        this.listener = listener;
    }

    /** Shows the header as refreshing (the screen loads by itself). */
    public void showHeaderView() {
        refreshing = true;
        header.setText("正在刷新...");
        header.setVisibility(View.VISIBLE);
    }

    public void refreshingDataComplete() {
        refreshing = false;
        header.setVisibility(View.GONE);
    }

    /** Takes away the load-more row. */
    public void removeFooterView() {
        // After this the list has no footer; nothing in this class adds it back.
        removeFooterView(footer);
    }

    public void setmEnablePullRefresh(boolean enable) {
        this.enablePullRefresh = enable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Only a press while position 0 is visible is tracked; otherwise -1 marks the gesture
            // as ignored.
            downY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            // At density 2 the minimum is 120 pixels, so a pull of 130 pixels starts a refresh.
            if (enablePullRefresh && !refreshing && listener != null && downY >= 0
                    && ev.getY() - downY > 60 * getResources().getDisplayMetrics().density) {
                showHeaderView();
                listener.refreshingData(this);
            }
            downY = -1;
        }
        // The event always goes on to the list, so it scrolls while being pulled.
        return super.onTouchEvent(ev);
    }
}
