/*
 * Lists candidates for the next approval step, one selection button per row, reusing views through
 * a ViewHolder. The list is the caller's own, kept by reference, so every choice made here shows
 * on those same NextApprovalModel objects. multiselect is fixed at construction and decides on
 * each tap whether selection is exclusive or a toggle.
 */
package cn.com.belterix.document.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.belterix.document.bean.NextApprovalModel;

import com.iflytek.cyhl.sz.R;

import java.util.List;

/**
 * Leaders of the next approval step. multiselect "0" allows one choice, any other value several.
 * The choice is kept on the model items.
 */
public class NextApprovePeopleAdapter extends BaseAdapter {
	private Activity ctx;
	private List<NextApprovalModel> datas;
	private String multiselect;

	public NextApprovePeopleAdapter(Activity activity, List<NextApprovalModel> datas, String multiselect) {
		this.ctx = activity;
		this.datas = datas;
		this.multiselect = multiselect;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows.
		return datas != null ? datas.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(ctx).inflate(R.layout.item_document_splx_list, null);
			holder = new ViewHolder();
			holder.rb_choose = (Button) convertView.findViewById(R.id.rb_choose);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.iv_desc = (ImageView) convertView.findViewById(R.id.iv_desc);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final NextApprovalModel item = (NextApprovalModel) getItem(position);
		holder.tv_title.setText(item.getName());
		holder.rb_choose.setSelected(item.isSelected());
		holder.iv_desc.setVisibility(View.GONE);
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Calling equals on the literal avoids a null check: a null multiselect falls into
				// the multiple-choice branch.
				if ("0".equals(multiselect)) {// 单选
					// Clear all, then set the tapped one. A second tap on the same leader
					// therefore keeps that leader selected rather than clearing the choice.
					for (NextApprovalModel model : datas) {
						model.setSelected(false);
					}
					item.setSelected(true);
				} else {// 多选
					// Toggle: tapping a selected leader deselects it. Deselecting every leader
					// leaves an empty choice, which this adapter allows.
					item.setSelected(!item.isSelected());
				}
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	private static class ViewHolder {
		private TextView tv_title;
		private Button rb_choose;
		private ImageView iv_desc;
	}

}
