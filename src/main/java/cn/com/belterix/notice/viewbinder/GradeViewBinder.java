package cn.com.belterix.notice.viewbinder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.belterix.clover.model.TagItem;
import cn.com.belterix.commonlibrary.treeview.TreeNode;
import cn.com.belterix.commonlibrary.treeview.TreeViewBinder;

import com.iflytek.cyhl.sz.R;

/**
 * Binds a grade or class tag of the receiver tree: its name, checked/total count and a
 * select-all box. The box carries its node as tag and reports taps to the listener.
 */
public class GradeViewBinder extends TreeViewBinder<GradeViewBinder.GradeViewHolder> {

    private View.OnClickListener onClickListener;
    private int flag;

    public GradeViewBinder(View.OnClickListener onClickListener, int flag) {
        this.onClickListener = onClickListener;
        this.flag = flag;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_conversation_contact_group;
    }

    @Override
    public GradeViewHolder provideViewHolder(View itemView) {
        return new GradeViewHolder(itemView);
    }

    @Override
    public void bindView(GradeViewHolder holder, int position, TreeNode node) {
        TagItem item = (TagItem) node.getContent();
        holder.text1.setText(item.getName() != null ? item.getName() : item.getTitle());
        holder.image.setRotation(node.isExpand() ? 90 : 0);
        int sum = item.getSum();
        holder.text2.setText(item.getLastCheckNum() + "/" + sum);
        // A tag without receivers (e.g. the certified teachers entry in school mode) is still
        // selectable as a whole: its box acts as the row's tap, which the school presenter takes
        // for it (select-all skips a sum of 0).
        holder.cb.setVisibility(sum > 0 || flag != 1 ? View.VISIBLE : View.GONE);
        holder.cb.setChecked(item.isSelected());
        holder.cb.setTag(node);
        final View row = holder.itemView;
        holder.cb.setOnClickListener(sum > 0 ? onClickListener : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                row.performClick();
            }
        });
    }

    static class GradeViewHolder extends TreeViewBinder.ViewHolder {
        TextView text1;
        TextView text2;
        ImageView image;
        CheckBox cb;

        GradeViewHolder(View rootView) {
            super(rootView);
            text1 = (TextView) findViewById(R.id.view_item_contact_group_tv);
            text2 = (TextView) findViewById(R.id.view_item_contact_group_nums);
            image = (ImageView) findViewById(R.id.view_item_contact_group_iv);
            cb = (CheckBox) findViewById(R.id.cb_all_selected);
        }
    }
}
