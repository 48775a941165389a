/*
 * Shows DocumentLwCheckPeopleModel entries as rows that can be picked one at a time or several at
 * once. The mode string is passed together with the list to setList and is read on each row tap.
 * With "0", cancelSelect clears every entry before the tapped one is selected; with any other
 * value, the tapped entry's flag is toggled. The selection lives on the model objects, and getView
 * restores each button's state from isSelected on every bind.
 */
package cn.com.belterix.document.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.belterix.document.bean.DocumentLwCheckPeopleModel;

import com.iflytek.cyhl.sz.R;

import java.util.ArrayList;
import java.util.List;

public class DocumentLwChoosePeopleAdapter extends BaseAdapter {
	private Context ctx;
	private Resources res;

	private List<DocumentLwCheckPeopleModel> datas = new ArrayList<DocumentLwCheckPeopleModel>();
	private String multiSelect;

	public DocumentLwChoosePeopleAdapter(Context context) {
		this.ctx = context;
		res = ctx.getResources();
	}

	/**
	 * Only exactly "0" means single choice; null or any other value gives multiple choice.
	 */
	public void setList(List<DocumentLwCheckPeopleModel> datas, String multiSelect) {
		this.datas = datas;
		this.multiSelect = multiSelect;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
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
		final DocumentLwCheckPeopleModel item = (DocumentLwCheckPeopleModel) getItem(position);
		holder.tv_title.setText(item.getName());
		// A final copy of the holder lets the click listener update the button at once, without
		// waiting for a redraw.
		final ViewHolder itemHolder = holder;
		holder.rb_choose.setSelected(item.isSelected());
		View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if ("0".equals(multiSelect)) {// 单选
					// cancelSelect clears every entry and requests a redraw, then the tapped entry
					// is marked; when the redraw runs, the tapped row is the only one shown as
					// selected.
					cancelSelect();
					item.setSelected(true);
					itemHolder.rb_choose.setSelected(true);
				} else {// 多选
					boolean flag = !item.isSelected();
					item.setSelected(flag);
					itemHolder.rb_choose.setSelected(flag);
				}
			}
		};
		convertView.setOnClickListener(listener);
		// The description icon is hidden on every row, including recycled ones.
		holder.iv_desc.setVisibility(View.GONE);
		return convertView;
	}

	/**
	 * Clears the selection flag on every entry of the current list, then redraws so all buttons
	 * show as unselected.
	 */
	public void cancelSelect() {
		for (DocumentLwCheckPeopleModel model : datas) {
			model.setSelected(false);
		}
		notifyDataSetChanged();
	}

	private static class ViewHolder {
		private TextView tv_title;
		private Button rb_choose;
		private ImageView iv_desc;
	}

}
