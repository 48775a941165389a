/*
 * Renders each receiver of a flat search list as one recycled row: a letter header that may be
 * hidden, the name with its parent tag's name in full-width brackets, and a checkbox that mirrors
 * the receiver's checked flag. The adapter only reads these flags, so whoever fills the list
 * decides which receivers carry a header by setting showLabel.
 */
package cn.com.belterix.notice.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.com.belterix.clover.adapter.ArrayListAdapter;
import cn.com.belterix.notice.bean.ClassNoticeReceiver;

import com.iflytek.cyhl.sz.R;

/**
 * Search results of the class notice receiver picker, with a letter label at the start of each
 * letter group.
 */
public class ClassNoticeReceiverAdapter extends ArrayListAdapter<ClassNoticeReceiver> {

	public ClassNoticeReceiverAdapter(Activity context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are inflated only when no recycled row is given, and the found views are kept in
		// the row's tag so scrolling does not look them up again.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_notice_receiver_search, parent, false);
			holder = new ViewHolder();
			holder.label = (TextView) convertView.findViewById(R.id.tv_sort_label);
			holder.name = (TextView) convertView.findViewById(R.id.tv_receiver_name);
			holder.cb = (CheckBox) convertView.findViewById(R.id.cb_user_selected);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ClassNoticeReceiver item = getItem(position);
		// Both branches set the visibility, so a recycled row that showed a header does not keep
		// it for an item without one.
		if (item.isShowLabel()) {
			holder.label.setVisibility(View.VISIBLE);
			holder.label.setText(item.getSortLetters());
		} else {
			holder.label.setVisibility(View.GONE);
		}
		// With no parent tag, or a parent without a name, only the receiver's name shows; "Li"
		// under a tag named "Class 2" shows as "Li（Class 2）".
		String parentName = item.getParent() == null ? null : item.getParent().getName();
		holder.name.setText(parentName == null ? item.getName() : item.getName() + "（" + parentName + "）");
		holder.cb.setChecked(item.isChecked());
		return convertView;
	}

	static class ViewHolder {
		TextView label;
		TextView name;
		CheckBox cb;
	}
}
