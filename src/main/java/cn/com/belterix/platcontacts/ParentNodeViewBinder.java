/*
 * Binds a group row of the contacts tree. On each bind it turns the arrow to match the expand
 * state, shows the name and the number of people under the group, and wires the select-all box to
 * the listener given at construction. The DTO is set as the box's tag, so that shared listener can
 * tell which group was clicked.
 */
package cn.com.belterix.platcontacts;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.belterix.commonlibrary.treeview.TreeNode;
import cn.com.belterix.commonlibrary.treeview.TreeViewBinder;
import cn.com.belterix.platcontacts.bean.TreeNodeDTO;

import com.iflytek.cyhl.sz.R;

import java.util.List;

/**
 * A department or school row: its name, how many people it holds, an expand arrow and a
 * select-all box whose click (the node as tag) goes to the given listener.
 */
public class ParentNodeViewBinder extends TreeViewBinder<ParentNodeViewBinder.ViewHolder> {

    private View.OnClickListener onClickListener;

    public ParentNodeViewBinder(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_conversation_contact_group;
    }

    @Override
    public ViewHolder provideViewHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    @Override
    public void bindView(ViewHolder holder, int position, TreeNode node) {
        TreeNodeDTO item = (TreeNodeDTO) node.getContent();
        // The rotation is 90 degrees when expanded and 0 when collapsed; it is set on every bind
        // because a recycled row keeps the last rotation it was given.
        holder.arrow.setRotation(node.isExpand() ? 90 : 0);
        holder.name.setText(item.getText());
        holder.count.setText(String.valueOf(countLeaves(item.getChildren())));
        holder.cb.setVisibility(View.VISIBLE);
        // A click listener receives only the view, so this tag is how it finds the group behind
        // the box.
        holder.cb.setTag(item);
        holder.cb.setChecked(item.isChecked());
        holder.cb.setOnClickListener(onClickListener);
    }

    /**
     * Counts people, not groups, by recursion: a node is a person only when its children list is
     * null. Example: [person, dept[person, person], dept[]] gives 1 + 2 + 0 = 3. A null list
     * counts 0.
     */
    private static int countLeaves(List<TreeNodeDTO> nodes) {
        int count = 0;
        if (nodes != null) {
            for (TreeNodeDTO node : nodes) {
                count += node.isLeaf() ? 1 : countLeaves(node.getChildren());
            }
        }
        return count;
    }

    static class ViewHolder extends TreeViewBinder.ViewHolder {
        TextView name;
        TextView count;
        ImageView arrow;
        CheckBox cb;

        ViewHolder(View rootView) {
            super(rootView);
            name = (TextView) findViewById(R.id.view_item_contact_group_tv);
            count = (TextView) findViewById(R.id.view_item_contact_group_nums);
            arrow = (ImageView) findViewById(R.id.view_item_contact_group_iv);
            cb = (CheckBox) findViewById(R.id.cb_all_selected);
        }
    }
}
