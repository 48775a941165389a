/*
 * Uses the same row layout and child views as the class binder, but binding only sets the name and
 * the checkbox state. It attaches no tag and no click listener to the row, so taps are handled
 * wherever the tree adapter sends them, and not by this binder.
 */
package cn.com.belterix.notice.viewbinder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.com.belterix.commonlibrary.treeview.TreeNode;
import cn.com.belterix.commonlibrary.treeview.TreeViewBinder;
import cn.com.belterix.notice.bean.ClassNoticeReceiver;

import com.iflytek.cyhl.sz.R;

/**
 * Binds a receiver row of a school notice; taps reach the presenter through the tree adapter.
 */
public class SchoolNoticeViewBinder extends TreeViewBinder<SchoolNoticeViewBinder.ReceiverViewHolder> {

    @Override
    public int getLayoutId() {
        return R.layout.item_notice_receiver;
    }

    @Override
    public ReceiverViewHolder provideViewHolder(View itemView) {
        return new ReceiverViewHolder(itemView);
    }

    @Override
    public void bindView(ReceiverViewHolder holder, int position, TreeNode node) {
        // The cast assumes every node bound here holds a ClassNoticeReceiver; any other content
        // throws ClassCastException.
        ClassNoticeReceiver item = (ClassNoticeReceiver) node.getContent();
        holder.name.setText(item.getName());
        // The box only shows the model's flag. Nothing here writes a toggle back, so each rebind
        // restores the box to the model's state.
        holder.cb.setChecked(item.isChecked());
    }

    /**
     * Views are looked up once per holder, by the same ids the class binder uses.
     */
    static class ReceiverViewHolder extends TreeViewBinder.ViewHolder {
        TextView name;
        CheckBox cb;

        ReceiverViewHolder(View rootView) {
            super(rootView);
            name = (TextView) findViewById(R.id.tv_receiver_name);
            cb = (CheckBox) findViewById(R.id.cb_user_selected);
        }
    }
}
