/*
 * Binds tree nodes whose content is a ClassNoticeReceiver to receiver rows that show the name and
 * the checked state. The tree library creates one holder per row through provideViewHolder and
 * calls bindView for each node. Every bind stores the node in the row's tag and sets the one
 * shared listener, so the listener learns which node was tapped by reading the tag of the view it
 * receives.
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
 * Binds a receiver row of a class notice. The row carries its node as tag and reports taps to
 * the listener.
 */
public class ClassNoticeViewBinder extends TreeViewBinder<ClassNoticeViewBinder.ReceiverViewHolder> {

    private View.OnClickListener onClickListener;

    public ClassNoticeViewBinder(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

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
        // The cast assumes this binder is only used for receiver nodes; a node with other content
        // would throw ClassCastException.
        ClassNoticeReceiver item = (ClassNoticeReceiver) node.getContent();
        holder.name.setText(item.getName());
        holder.cb.setChecked(item.isChecked());
        // The tag is set again on every bind because rows are recycled; without this, a tap would
        // report the node the row showed earlier.
        holder.itemView.setTag(node);
        holder.itemView.setOnClickListener(onClickListener);
    }

    static class ReceiverViewHolder extends TreeViewBinder.ViewHolder {
        TextView name;
        CheckBox cb;

        /**
         * The child views are looked up once per row, when its holder is created, and not on every
         * bind.
         */
        ReceiverViewHolder(View rootView) {
            super(rootView);
            name = (TextView) findViewById(R.id.tv_receiver_name);
            cb = (CheckBox) findViewById(R.id.cb_user_selected);
        }
    }
}
