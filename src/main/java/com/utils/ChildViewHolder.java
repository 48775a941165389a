/*
 * Holds one tree-view child row's label, icon and selection checkbox. Each is looked up by id
 * once, when the holder is created, so binding code can reuse them without searching the view tree
 * again.
 */
package com.utils;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.belterix.commonlibrary.treeview.TreeViewBinder;

import com.iflytek.cyhl.sz.R;

public class ChildViewHolder extends TreeViewBinder.ViewHolder {
    public TextView text;
    public ImageView image;
    public CheckBox cb;

    public ChildViewHolder(View rootView) {
        super(rootView);
        this.text = (TextView) this.findViewById(R.id.view_item_contact_child_tv);
        this.image = (ImageView) this.findViewById(R.id.view_item_contact_child_icon);
        this.cb = (CheckBox) this.findViewById(R.id.cb_user_selected);
    }
}
