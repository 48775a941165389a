/*
 * Shows a single-choice list of DocumentSplcModle options, each row with a title, a selection
 * button and a details icon. Tapping a row clears the selected flag on every item through
 * cancelSelect and then marks only the tapped one, so at most one item stays selected. The flag
 * lives in the models, so it survives row recycling. The details icon opens
 * DocumentSplcDetailActivity with the item's id.
 */
package cn.com.belterix.document.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.belterix.document.bean.DocumentSplcModle;
import cn.com.belterix.document.lw.DocumentSplcDetailActivity;

import com.iflytek.cyhl.sz.R;

import java.util.ArrayList;
import java.util.List;

public class DocumentRegisterSplxAdapter extends BaseAdapter {

	private Context ctx;
	private Resources res;
	private List<DocumentSplcModle> datas = new ArrayList<>();
	private ClickListener listener;

	public DocumentRegisterSplxAdapter(Context ctx) {
		this.ctx = ctx;
		res = this.ctx.getResources();
	}
	public void setList(List<DocumentSplcModle> list) {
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
			v = LayoutInflater.from(ctx).inflate(R.layout.item_document_splx_list,null);
			holder = new ViewHolder();
			holder.rb_choose = (Button) v.findViewById(R.id.rb_choose);
			holder.tv_title = (TextView) v.findViewById(R.id.tv_title);
			holder.iv_desc = (ImageView) v.findViewById(R.id.iv_desc);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		final DocumentSplcModle modle = (DocumentSplcModle)getItem(p);
		holder.tv_title.setText(modle.getMc());
		// Selection state is redrawn from the model on each bind, since a recycled row may
		// previously have shown another item.
		holder.rb_choose.setSelected(modle.isSelected());
		
		final ViewHolder itemHolder = holder;
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Order matters: cancelSelect sets every flag false and schedules a redraw, and
				// the tapped model is set true before that redraw runs, so it comes out selected.
				// The button is also set directly for immediate feedback.
				cancelSelect();
				modle.setSelected(true);
				itemHolder.rb_choose.setSelected(true);
			}
		});
		holder.iv_desc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ctx,DocumentSplcDetailActivity.class);
				Bundle bundle = new Bundle();
				// The id travels to the detail screen as a string extra under the key "id".
				bundle.putString("id", modle.getId());
				intent.putExtras(bundle);
				ctx.startActivity(intent);
			}
		});
		return v;
	}
	/**
	 * Clears the flag on every item in the current list and asks the attached view to redraw.
	 */
	public void cancelSelect(){
		for(DocumentSplcModle modle:datas){
			modle.setSelected(false);
		}
		notifyDataSetChanged();
	}
	private static class ViewHolder {
		private Button rb_choose;
		private TextView tv_title;
		private ImageView iv_desc;
	}
	public void setListener(ClickListener listener) {
		this.listener = listener;
	}
	public interface ClickListener {
		void onItemShortClick(DocumentSplcModle modle,int position, View view);
	}
}
