/*
 * Row holder that looks up each view of its row by id once and keeps it, with chainable setters
 * that bind text, visibility and images through that lookup.
 */
package cn.com.belterix.widget.groupview;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/** A row holder that finds (and keeps) the views of its row by id. */
public class BaseViewHolder extends RecyclerView.ViewHolder {
    /**
     * Views keyed by id; filled lazily by get, so views found once are not searched for again on
     * rebinding.
     */
    private final SparseArray<View> views = new SparseArray<View>();

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * The cast is unchecked: asking for the wrong view type fails with a ClassCastException where
     * the caller assigns the result.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T get(int id) {
        View v = views.get(id);
        // A missing id is stored as null, so the tree is searched again on every call for that id.
        if (v == null) {
            v = itemView.findViewById(id);
            views.put(id, v);
        }
        return (T) v;
    }

    public BaseViewHolder setText(int id, CharSequence text) {
        TextView tv = get(id);
        tv.setText(text);
        return this;
    }

    public BaseViewHolder setVisible(int id, int visibility) {
        get(id).setVisibility(visibility);
        return this;
    }

    public BaseViewHolder setVisible(int id, boolean visible) {
        // False maps to GONE, so the view stops taking space rather than leaving a gap.
        return setVisible(id, visible ? View.VISIBLE : View.GONE);
    }

    public BaseViewHolder setImageResource(int id, int resId) {
        ImageView iv = get(id);
        iv.setImageResource(resId);
        return this;
    }
}
