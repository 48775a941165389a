/*
 * Backs a list dialog with one CheckedTextView per TagItem, built in code. Rows are recycled, so
 * each getView call sets the title again and, when checkable, also the check drawable from the
 * item's current selection.
 */
package cn.com.belterix.clover.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import java.util.List;

import cn.com.belterix.clover.model.TagItem;

/**
 * Rows of a list dialog: the titles of the items; with checkable, each row also shows whether its
 * item is selected. multiChoice tells whether more than one row may be selected.
 */
public class ListDialogAdapter extends BaseAdapter {
    private final List<TagItem> list;
    private final boolean checkable;
    private final Context context;

    public ListDialogAdapter(List<TagItem> list, boolean checkable, Context context, boolean multiChoice) {
        this.list = list;
        this.checkable = checkable;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list gives an empty dialog; getItem has no such guard and must only be asked for
        // positions below getCount.
        return list == null ? 0 : list.size();
    }

    @Override
    public TagItem getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CheckedTextView row = (CheckedTextView) convertView;
        if (row == null) {
            row = new CheckedTextView(context);
            // Turns 14dp into pixels; at density 2.0 that is 28 px on each side.
            int pad = (int) (14 * context.getResources().getDisplayMetrics().density);
            row.setPadding(pad, pad, pad, pad);
            row.setTextSize(16);
            if (checkable) {
                row.setCheckMarkDrawable(android.R.drawable.checkbox_off_background);
            }
        }
        TagItem item = getItem(position);
        row.setText(item.getTitle());
        // Set on every bind, because a recycled row may still show the check state of the item it
        // held before.
        if (checkable) {
            row.setCheckMarkDrawable(item.isSelected() ? android.R.drawable.checkbox_on_background
                    : android.R.drawable.checkbox_off_background);
        }
        return row;
    }
}
