/*
 * Shows forwarding records, one DocumentTransmitModel per row, with sender name, school,
 * submission date and a highlighted count of recipients. Each row's detail link passes the record
 * and its position to the ClickListener registered with setListener, so the host decides what
 * opening the details does.
 */
package cn.com.belterix.document.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.belterix.document.bean.DocumentTransmitModel;

import com.iflytek.cyhl.sz.R;

import java.util.ArrayList;
import java.util.List;

public class DocumentTransmitAdapter extends BaseAdapter {

	private Context ctx;
	private Resources res;
	private List<DocumentTransmitModel> datas = new ArrayList<>();
	private ClickListener listener;

	public DocumentTransmitAdapter(Context ctx) {
		this.ctx = ctx;
		res = this.ctx.getResources();
	}
	public void setList(List<DocumentTransmitModel> list) {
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
	public View getView(final int p, View v, ViewGroup parent) {
		ViewHolder holder = null;
		if (v == null) {
			v = LayoutInflater.from(ctx).inflate(R.layout.item_document_progress,null);
			holder = new ViewHolder();
			holder.tv_name = (TextView) v.findViewById(R.id.tv_name);
			holder.tv_level = (TextView) v.findViewById(R.id.tv_level);
			holder.tv_advice = (TextView) v.findViewById(R.id.tv_advice);
			holder.tv_submit_date = (TextView) v.findViewById(R.id.tv_submit_date);
			holder.tv_reord_detail = (TextView) v.findViewById(R.id.tv_reord_detail);
			holder.view_advice = v.findViewById(R.id.view_advice);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		
		final DocumentTransmitModel item = (DocumentTransmitModel)getItem(p);
		holder.tv_name.setText(item.getName());
		holder.tv_level.setText(item.getSchoolName());
		holder.view_advice.setBackgroundResource(R.drawable.icon_document_advice);
		// getScrq must not return null, because contains is called on it directly.
		String date = item.getScrq();
		// Only the first space becomes a line break, so a value "a b c" shows as "a" above "b c",
		// putting the part before the first space on its own line.
		if(date.contains(" ")){
			date = date.replaceFirst(" ", "\n");
		}
		holder.tv_submit_date.setText(date);
		// Made visible on every bind so the link appears on each row, recycled ones included.
		holder.tv_reord_detail.setVisibility(View.VISIBLE);
		holder.tv_reord_detail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps made before a listener is set are ignored.
				if (listener != null) {
					listener.onItemShortClick(item,p,v);
				}
			}
		});
		// The count is the size of getJsDetail, which must not be null. With three entries the
		// text reads 共转发3人, with the 3 in #40ADFA.
		String textSource = "共转发<font color='#40ADFA'>"+item.getJsDetail().size()+"</font>人";
		holder.tv_advice.setText(Html.fromHtml(textSource));
		
		return v;
	}
	private static class ViewHolder {
		private TextView tv_name;
		private TextView tv_level;
		private TextView tv_advice;
		private TextView tv_submit_date;
		private TextView tv_reord_detail;
		private View view_advice;
	}
	public void setListener(ClickListener listener) {
		this.listener = listener;
	}
	public interface ClickListener {
		void onItemShortClick(DocumentTransmitModel model,int position, View view);
	}
}
