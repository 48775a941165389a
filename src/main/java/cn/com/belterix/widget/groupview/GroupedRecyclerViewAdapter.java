/*
 * Recycler adapter that flattens groups into one list of rows: per group an optional header, its
 * children, then an optional footer. The subclass answers counts, layouts and bindings by group
 * and child; locate maps an adapter position back to a row kind, group and child by walking the
 * groups in order, and getItemCount and getPositionForChild add up the same parts, so all three
 * must agree. View types seen in getItemViewType are remembered with their row kind so
 * onCreateViewHolder can pick the header, footer or child layout. Click listeners are set on every
 * bind and report the group and child that row was bound with.
 */
package cn.com.belterix.widget.groupview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A recycler adapter of groups, each laid out as an optional header, its children and an
 * optional footer. Subclasses give the counts, layouts and bindings by group and child position.
 */
public abstract class GroupedRecyclerViewAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    /**
     * Default view types; subclasses that override the getXViewType methods may return others.
     */
    public static final int TYPE_HEADER = 1001;
    public static final int TYPE_FOOTER = 1002;
    public static final int TYPE_CHILD = 1003;
    /**
     * Row kinds are kept apart from view types so subclasses may pick any view type numbers.
     */
    private static final int KIND_HEADER = 0, KIND_CHILD = 1, KIND_FOOTER = 2;

    public interface OnHeaderClickListener {
        void onHeaderClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder, int groupPosition);
    }

    public interface OnFooterClickListener {
        void onFooterClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder, int groupPosition);
    }

    public interface OnChildClickListener {
        void onChildClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder, int groupPosition, int childPosition);
    }

    protected Context mContext;
    private OnHeaderClickListener onHeaderClickListener;
    private OnFooterClickListener onFooterClickListener;
    private OnChildClickListener onChildClickListener;
    /** Kind of row of each view type handed out, to pick its layout. */
    private final android.util.SparseIntArray typeKinds = new android.util.SparseIntArray();

    public GroupedRecyclerViewAdapter(Context context) {
        this.mContext = context;
    }

    public abstract int getGroupCount();

    public abstract int getChildrenCount(int groupPosition);

    public abstract boolean hasHeader(int groupPosition);

    public abstract boolean hasFooter(int groupPosition);

    /**
     * Receives the view type, not a group position, since a holder is created before any position
     * is bound to it.
     */
    public abstract int getHeaderLayout(int viewType);

    public abstract int getFooterLayout(int viewType);

    public abstract int getChildLayout(int viewType);

    public abstract void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition);

    public abstract void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition);

    public abstract void onBindChildViewHolder(BaseViewHolder holder, int groupPosition, int childPosition);

    public int getHeaderViewType(int groupPosition) {
        return TYPE_HEADER;
    }

    public int getFooterViewType(int groupPosition) {
        return TYPE_FOOTER;
    }

    public int getChildViewType(int groupPosition, int childPosition) {
        return TYPE_CHILD;
    }

    public void setOnHeaderClickListener(OnHeaderClickListener listener) {
        onHeaderClickListener = listener;
    }

    public void setOnFooterClickListener(OnFooterClickListener listener) {
        onFooterClickListener = listener;
    }

    public void setOnChildClickListener(OnChildClickListener listener) {
        onChildClickListener = listener;
    }

    /** {kind, group, child} of an adapter position. */
    private int[] locate(int position) {
        // Example: group 0 has a header and 2 children, group 1 has 1 child and a footer; position
        // 3 passes the header (start 1) and the two children (start 3) of group 0, then falls into
        // group 1's children as child 0.
        int start = 0;
        for (int g = 0; g < getGroupCount(); g++) {
            if (hasHeader(g)) {
                if (position == start) return new int[]{KIND_HEADER, g, -1};
                start++;
            }
            int n = getChildrenCount(g);
            // A group with no children skips straight to its footer check.
            if (position < start + n) return new int[]{KIND_CHILD, g, position - start};
            start += n;
            if (hasFooter(g)) {
                if (position == start) return new int[]{KIND_FOOTER, g, -1};
                start++;
            }
        }
        // Reached for any position at or past getItemCount.
        throw new IndexOutOfBoundsException("position " + position);
    }

    /** The adapter position of a group's child. */
    public int getPositionForChild(int groupPosition, int childPosition) {
        // Counts the same rows as locate for all earlier groups; with the example above, group 1
        // child 0 gives 2+1 then 0 more, so 3. childPosition is not checked against the group's
        // size.
        int start = 0;
        for (int g = 0; g < groupPosition; g++) {
            start += getChildrenCount(g) + (hasHeader(g) ? 1 : 0) + (hasFooter(g) ? 1 : 0);
        }
        return start + (hasHeader(groupPosition) ? 1 : 0) + childPosition;
    }

    @Override
    public int getItemCount() {
        // Walks every group on each call, as locate does, so the cost grows with the group count.
        int count = 0;
        for (int g = 0; g < getGroupCount(); g++) {
            count += getChildrenCount(g) + (hasHeader(g) ? 1 : 0) + (hasFooter(g) ? 1 : 0);
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int[] l = locate(position);
        int type = l[0] == KIND_HEADER ? getHeaderViewType(l[1])
                : l[0] == KIND_FOOTER ? getFooterViewType(l[1]) : getChildViewType(l[1], l[2]);
        // The recycler asks for a position's type before creating a holder of that type, so the
        // kind is known by then; if a header and a child share a type number, the last one seen
        // wins.
        typeKinds.put(type, l[0]);
        return type;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A type never seen here falls back to the child layout.
        int kind = typeKinds.get(viewType, KIND_CHILD);
        int layout = kind == KIND_HEADER ? getHeaderLayout(viewType)
                : kind == KIND_FOOTER ? getFooterLayout(viewType) : getChildLayout(viewType);
        // The parent is passed with attach false so its layout params apply while the recycler
        // does the attaching.
        return new BaseViewHolder(LayoutInflater.from(mContext).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder holder, int position) {
        int[] l = locate(position);
        final int group = l[1];
        // The child is -1 for header and footer rows.
        final int child = l[2];
        if (l[0] == KIND_HEADER) {
            // Group and child are captured at bind time, so rows must be rebound after the groups
            // change for clicks to report current positions; the listener field is read at click
            // time, so it may be set after binding.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onHeaderClickListener != null) onHeaderClickListener.onHeaderClick(GroupedRecyclerViewAdapter.this, holder, group);
                }
            });
            onBindHeaderViewHolder(holder, group);
        } else if (l[0] == KIND_FOOTER) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onFooterClickListener != null) onFooterClickListener.onFooterClick(GroupedRecyclerViewAdapter.this, holder, group);
                }
            });
            onBindFooterViewHolder(holder, group);
        } else {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onChildClickListener != null) onChildClickListener.onChildClick(GroupedRecyclerViewAdapter.this, holder, group, child);
                }
            });
            onBindChildViewHolder(holder, group, child);
        }
    }
}
