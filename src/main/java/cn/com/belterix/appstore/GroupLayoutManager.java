/*
 * Gives each group header and footer a whole row and each child one cell, by working out for every
 * position whether the grouped adapter puts a child there.
 */
package cn.com.belterix.appstore;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

import cn.com.belterix.widget.groupview.GroupedRecyclerViewAdapter;

/**
 * A grid for a grouped adapter: group headers and footers take a whole row, children one cell.
 */
public class GroupLayoutManager extends GridLayoutManager {

    public GroupLayoutManager(Context context, final int spanCount, final GroupedRecyclerViewAdapter adapter) {
        super(context, spanCount);
        setSpanSizeLookup(new SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return isChild(adapter, position) ? 1 : spanCount;
            }
        });
    }

    /**
     * Walks the groups in order, counting an optional header, then the children, then an optional
     * footer. With two groups each having a header, three and two children and no footers,
     * position 0 is a header, 1 to 3 are children, 4 is a header and 5 to 6 are children.
     * Positions past the last group are treated as not being children. The walk is repeated for
     * every lookup.
     */
    private static boolean isChild(GroupedRecyclerViewAdapter adapter, int position) {
        int start = 0;
        for (int group = 0; group < adapter.getGroupCount(); group++) {
            if (adapter.hasHeader(group)) {
                if (position == start) {
                    return false;
                }
                start++;
            }
            int children = adapter.getChildrenCount(group);
            if (position < start + children) {
                return true;
            }
            start += children;
            if (adapter.hasFooter(group)) {
                if (position == start) {
                    return false;
                }
                start++;
            }
        }
        return false;
    }
}
