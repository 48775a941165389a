/*
 * Fills this LinearLayout with one square child per adapter item, each built by the adapter, and
 * reports taps on them to the listener given through setOnItemClickListener, which may be set
 * before or after the adapter.
 */
package com.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import cn.com.belterix.clover.adapter.LetterGalleryAdapter;
import cn.com.belterix.clover.common.listener.OnTweetActionListener;

/** A row of a letter's pictures; a tap reports the picture's index and the letter. */
public class GoogleGallery extends LinearLayout {
    @SuppressWarnings("rawtypes")
    private OnTweetActionListener listener;

    public GoogleGallery(Context context) {
        super(context);
    }

    public GoogleGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressWarnings("rawtypes")
    public void setOnItemClickListener(OnTweetActionListener listener) {
        this.listener = listener;
    }

    public void setAdapter(final LetterGalleryAdapter adapter) {
        // Setting an adapter rebuilds the row from scratch, dropping the old children.
        removeAllViews();
        // Size and gap are given in dp and converted to pixels: at density 2.0 each picture is 160
        // px square with an 8 px right margin.
        int size = (int) (80 * getResources().getDisplayMetrics().density);
        int gap = (int) (4 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < adapter.getCount(); i++) {
            final int index = i;
            View v = adapter.getView(i, null, this);
            LayoutParams lp = new LayoutParams(size, size);
            lp.rightMargin = gap;
            // A view still attached to another parent must be detached first, or addView would
            // throw.
            if (v.getParent() != null) {
                ((android.view.ViewGroup) v.getParent()).removeView(v);
            }
            addView(v, lp);
            v.setOnClickListener(new OnClickListener() {
                @SuppressWarnings("unchecked")
                @Override
                public void onClick(View view) {
                    // The listener is read at click time and index is the position captured for
                    // this child; the letter passed is the adapter's data when the tap happens.
                    if (listener != null) {
                        listener.onGalleryItemClicked(index, adapter.getData());
                    }
                }
            });
        }
    }
}
