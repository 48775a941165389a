/*
 * Binds one contact row of a tree list: it shows the user's avatar and name, and in selection mode
 * a checkbox. The constructor fixes the image loader, the selection mode and a row minimum height
 * once. bindView then reads the User held by the TreeNode on every rebind. For the SHENZHENJXT
 * build, user id 10 gets a fixed label and a bundled icon instead of a downloaded avatar.
 */
package cn.com.belterix.contact.viewbinder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.common.SettingManager;
import cn.com.belterix.clover.enums.CustomVersion;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.commonlibrary.treeview.TreeNode;
import cn.com.belterix.commonlibrary.treeview.TreeViewBinder;
import cn.com.belterix.contact.bean.User;

import com.iflytek.cyhl.sz.R;
import com.utils.BitmapManager;

public class ContactItemViewBinder extends TreeViewBinder<ContactItemViewBinder.ItemViewHolder> {

    private BitmapManager bitmapLoader;
    private boolean       selectAble;
    private int           minHeight;

    public ContactItemViewBinder(boolean selectAble) {
        this.bitmapLoader = AppContext.getInstance().getBitmapManager();
        this.selectAble = selectAble;
        // 55 density-independent units turned into pixels, e.g. a density of 2.0 gives 110 px;
        // applied to every row in bindView.
        this.minHeight = (int)(55 * UIhelper.getDensity());
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_conversation_contact_child;
    }

    @Override
    public ItemViewHolder provideViewHolder(View itemView) {
        return new ItemViewHolder(itemView);
    }

    @Override
    public void bindView(ItemViewHolder holder, int position, TreeNode node) {
        User item = (User) node.getContent();
        if (Constants.SCHOOL_TYPE == CustomVersion.SHENZHENJXT) {
            // The name is overwritten on the User object itself, not only in the view, so the
            // fixed label persists in the shared data.
            if (item.getUserId() == 10) {
                item.setName("应用助手");
                holder.image.setImageResource(R.drawable.icon_xiaozhushou);
            } else {
                String uid = String.valueOf(item.getUserId());
                // The avatar URL is built from the configured base URL and the numeric user id,
                // then loaded as a round image.
                bitmapLoader.displayRoundImage(Constants.buildAvatarUrl(SettingManager.getBaseUrl(), uid), holder.image, -1);
            }
        } else {
            String uid = String.valueOf(item.getUserId());
            bitmapLoader.displayRoundImage(Constants.buildAvatarUrl(SettingManager.getBaseUrl(), uid), holder.image, -1);
        }
        holder.text.setText(item.getName());
        // Visibility is only set when selectAble is true; otherwise the checkbox keeps whatever
        // visibility the row view already had.
        if (selectAble){
            holder.cb.setVisibility(View.VISIBLE);
            // When isHas is true the row gets a different background and its checked state is not
            // updated here.
            if (item.isHas()){
                holder.cb.setBackgroundResource(R.drawable.forum_members_checker_enable);
            }else {
                holder.cb.setBackgroundResource(R.drawable.forum_members_selected);
                holder.cb.setChecked(item.isChecked());

            }
        }
        // The checkbox never takes taps itself, so clicks reach the row; in the non-isHas case the
        // checked state only changes through item.isChecked on rebind.
        holder.cb.setClickable(false);
        holder.itemView.setMinimumHeight(minHeight);
    }

    /**
     * 二级布局holder
     */
    static class ItemViewHolder extends TreeViewBinder.ViewHolder {
        TextView text;
        ImageView image;
        CheckBox cb;
        ItemViewHolder(View rootView) {
            super(rootView);
            text = (TextView) findViewById(R.id.view_item_contact_child_tv);
            image = (ImageView) findViewById(R.id.view_item_contact_child_icon);
            cb = (CheckBox) findViewById(R.id.cb_user_selected);
        }
    }
}
