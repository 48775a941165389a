/*
 * Renders a list of TreeNodeDTO receivers as rows with a name, a one-character badge, an optional
 * bracketed pinyin line and an optional school name, and supplies a ReceiverFilter for search.
 * getView builds each row from the inherited mList and mContext and reuses inflated views through
 * a ViewHolder stored in the row's tag. getFilter creates the filter once, bound to this adapter
 * and to the isDistrict flag fixed at construction.
 */
package cn.com.belterix.mail.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import cn.com.belterix.clover.adapter.ArrayListAdapter;
import cn.com.belterix.mail.ReceiverFilter;
import cn.com.belterix.mail.widget.NameImage;
import cn.com.belterix.platcontacts.bean.TreeNodeDTO;

import com.iflytek.cyhl.sz.R;

public class ReceiverListAdapter extends ArrayListAdapter<TreeNodeDTO> implements Filterable {
    /**
     * Set only in the constructor and read only when the filter is first created; getView ignores
     * it.
     */
    private boolean isDistrict;
    private ReceiverFilter filter;

	public ReceiverListAdapter(Activity context, boolean isDistrict) {
		super(context);
        this.isDistrict = isDistrict;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and its child views are looked up once. Recycled rows take the
        // holder from the tag, so the four findViewById calls are skipped while scrolling.
        if (convertView == null) {
            convertView = mContext.getLayoutInflater().inflate(R.layout.item_receiver_list, parent, false);
            holder = new ViewHolder();
            holder.nameTv = (TextView) convertView.findViewById(R.id.view_item_contact_child_tv);
            holder.userNameTv = (TextView) convertView.findViewById(R.id.user_name_tv);
            holder.nameImg = (NameImage) convertView.findViewById(R.id.item_conversation_photo);
            holder.schoolTv = (TextView) convertView.findViewById(R.id.school_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

		TreeNodeDTO item = mList.get(position);
		holder.nameTv.setText(item.getName());
        // The badge is the first character of the name, so the name must be non-null and non-empty
        // or substring throws.
        holder.nameImg.setText(item.getName().substring(0, 1));

        // Each optional line sets its visibility in both branches because a recycled row may still
        // carry the previous item's state.
        if (TextUtils.isEmpty(item.getPinyin())) {
            holder.userNameTv.setVisibility(View.GONE);
        } else {
            holder.userNameTv.setVisibility(View.VISIBLE);
            // The pinyin is passed as the argument to the Cusp_brackets format string rather than
            // shown on its own.
            holder.userNameTv.setText(mContext.getString(R.string.Cusp_brackets, item.getPinyin()));
        }

        if (TextUtils.isEmpty(item.getSchoolName())) {
            holder.schoolTv.setVisibility(View.GONE);
        } else {
            holder.schoolTv.setVisibility(View.VISIBLE);
            holder.schoolTv.setText(item.getSchoolName());
        }

        return convertView;
	}

    @Override
    public Filter getFilter() {
        // Created lazily and cached, so every later call returns the same filter instance tied to
        // this adapter.
        if (filter != null) {
            return filter;
        } else {
            filter = new ReceiverFilter(this, isDistrict);
            return filter;
        }
    }

    static class ViewHolder {
        TextView nameTv;
        TextView userNameTv;
        NameImage nameImg;
        TextView schoolTv;
    }
}
