/*
 * The selection lives on the DocumentUrgentLevelModel objects, not in the adapter. setList keeps
 * the caller's list by reference, so whoever holds that list sees each tap's result on its items.
 * After any tap exactly one item is selected. Before the first tap, the flags are whatever the
 * models arrived with.
 */
package cn.com.belterix.document.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.belterix.document.bean.DocumentUrgentLevelModel;

import com.iflytek.cyhl.sz.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One grid of register settings (密级, 紧急程度 or 公开范围); exactly one item can be chosen.
 * The public-scope grid lets its longer labels wrap.
 */
public class DocumentRegisterGridMjAdapter extends BaseAdapter {
	private Context ctx;
	private boolean isPublic;
	/**
	 * Starts empty rather than null. setList can still store null, which getCount treats as zero
	 * rows.
	 */
	private List<DocumentUrgentLevelModel> datas = new ArrayList<>();

	public DocumentRegisterGridMjAdapter(Context ctx) {
		this(ctx, false);
	}

	public DocumentRegisterGridMjAdapter(Context ctx, boolean isPublic) {
		this.ctx = ctx;
		this.isPublic = isPublic;
	}

	public void setList(List<DocumentUrgentLevelModel> list) {
		this.datas = list;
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
	public View getView(int p, View v, ViewGroup parent) {
		ViewHolder holder = null;
		if (v == null) {
			v = LayoutInflater.from(ctx).inflate(R.layout.item_document_splx_list, null);
			holder = new ViewHolder();
			holder.rb_choose = (Button) v.findViewById(R.id.rb_choose);
			holder.tv_title = (TextView) v.findViewById(R.id.tv_title);
			holder.iv_desc = (ImageView) v.findViewById(R.id.iv_desc);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		final DocumentUrgentLevelModel model = (DocumentUrgentLevelModel) getItem(p);
		// Taken from the constructor flag on each bind; the one-argument constructor passes false,
		// giving single-line labels.
		holder.tv_title.setSingleLine(!isPublic);
		holder.tv_title.setText(model.getMc());
		holder.rb_choose.setSelected(model.isSelected());
		// The description icon in the shared row layout is always hidden in this grid.
		holder.iv_desc.setVisibility(View.GONE);
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// For items A (selected), B and C, a tap on C clears all three and then sets C, so
				// only C stays selected. A tap on the item that is already selected leaves it
				// selected.
				for (DocumentUrgentLevelModel m : datas) {
					m.setSelected(false);
				}
				model.setSelected(true);
				notifyDataSetChanged();
			}
		});
		return v;
	}

	private static class ViewHolder {
		private Button rb_choose;
		private TextView tv_title;
		private ImageView iv_desc;
	}
}
