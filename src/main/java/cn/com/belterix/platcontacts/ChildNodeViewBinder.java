/*
 * Binds a person leaf of the contacts tree to its row: the tree adapter takes the layout id,
 * builds a ViewHolder from the inflated row, then calls bindView with the node, whose content is a
 * TreeNodeDTO.
 */
package cn.com.belterix.platcontacts;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.com.belterix.commonlibrary.treeview.TreeNode;
import cn.com.belterix.commonlibrary.treeview.TreeViewBinder;
import cn.com.belterix.platcontacts.bean.TreeNodeDTO;

import com.iflytek.cyhl.sz.R;

/**
 * A person row: the name and whether the person is picked (a tap on the row toggles it).
 */
public class ChildNodeViewBinder extends TreeViewBinder<ChildNodeViewBinder.ViewHolder> {

    @Override
    public int getLayoutId() {
        return R.layout.item_conversation_contact_child;
    }

    @Override
    public ViewHolder provideViewHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    @Override
    public void bindView(ViewHolder holder, int position, TreeNode node) {
        TreeNodeDTO item = (TreeNodeDTO) node.getContent();
        holder.name.setText(item.getText());
        holder.cb.setVisibility(View.VISIBLE);
        // Not clickable, so the box never changes state by itself; it only mirrors
        // item.isChecked() at each bind, and a new state shows after the DTO changes and the row
        // is bound again.
        holder.cb.setClickable(false);
        holder.cb.setChecked(item.isChecked());
    }

    static class ViewHolder extends TreeViewBinder.ViewHolder {
        TextView name;
        CheckBox cb;

        ViewHolder(View rootView) {
            super(rootView);
            name = (TextView) findViewById(R.id.view_item_contact_child_tv);
            cb = (CheckBox) findViewById(R.id.cb_user_selected);
        }
    }
}
