/*
 * Binds a group header row in the contact tree. The header shows the group name, an arrow rotated
 * to match the expand state, and the member count. In selection mode it also shows a
 * selected-of-total count and a group checkbox. The click listener passed in is shared by every
 * header, and the tag set on the checkbox tells it which ContactGroup was tapped.
 */
package cn.com.belterix.contact.viewbinder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.commonlibrary.treeview.TreeNode;
import cn.com.belterix.commonlibrary.treeview.TreeViewBinder;
import cn.com.belterix.contact.bean.ContactGroup;

import com.iflytek.cyhl.sz.R;

public class ContactSectionViewBinder extends TreeViewBinder<ContactSectionViewBinder.SectionViewHolder> {

    private AppContext   context;
    private boolean selectAble;
    private View.OnClickListener onClickListener;

    public ContactSectionViewBinder(boolean selectAble,View.OnClickListener onClickListener) {
        this.context = AppContext.getInstance();
        this.selectAble = selectAble;
        this.onClickListener = onClickListener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_conversation_contact_group;
    }

    @Override
    public SectionViewHolder provideViewHolder(View itemView) {
        return new SectionViewHolder(itemView);
    }

    @Override
    public void bindView(SectionViewHolder holder, final int position, final TreeNode node) {
        ContactGroup item = (ContactGroup) node.getContent();
        // Rotated 90 degrees while the node is expanded and 0 when collapsed, so the arrow follows
        // the expand state on every rebind.
        holder.image.setRotation(node.isExpand() ? 90 : 0);
        holder.text1.setText(item.getName());
        if (selectAble){
            int  count  = item.getCount();
            int selectedCount = item.getCheckCount();
            // With selections, both numbers go through the format_page_index resource, e.g. 3
            // selected of 10 passes (3, 10); with none, only the total "10" is shown.
            if (selectedCount > 0) {
                holder.text2.setText(context.getString(R.string.format_page_index, selectedCount, count));
            } else {
                holder.text2.setText(String.valueOf(count));
            }
            // The group is stored as the tag so the single shared onClickListener can find which
            // group's checkbox was clicked.
            holder.cb.setTag(item);
            holder.cb.setVisibility(View.VISIBLE);
            holder.cb.setChecked(item.isChecked());
            // The listener is attached only in selection mode; in the other mode the checkbox is
            // never given a listener here.
            holder.cb.setOnClickListener(onClickListener);

        }else {
            int  count  = item.getCount();
            holder.text2.setText(String.valueOf(count));
        }
    }

    /**
     * 一级布局holder
     */
    static class SectionViewHolder extends TreeViewBinder.ViewHolder {
        TextView text1;
        TextView text2;
        ImageView image;
        CheckBox cb;
        private SectionViewHolder(View rootView) {
            super(rootView);
            text1 = (TextView) findViewById(R.id.view_item_contact_group_tv);
            text2 = (TextView) findViewById(R.id.view_item_contact_group_nums);
            image = (ImageView) findViewById(R.id.view_item_contact_group_iv);
            cb = (CheckBox) findViewById(R.id.cb_all_selected);

        }
    }
}
