/*
 * Renders a read-only list of approval-flow steps, one DocumentSplcDetailModel per row, as three
 * labelled lines: review order, step name and eligible approvers. Each line is built as an HTML
 * snippet so the value after the label is coloured #333333 while the label keeps the view's own
 * text colour.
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

import cn.com.belterix.document.bean.DocumentSplcDetailModel;

import com.iflytek.cyhl.sz.R;

import java.util.ArrayList;
import java.util.List;

public class DocumentSplcDetailAdapter extends BaseAdapter {

	private Context ctx;
	private Resources res;
	private List<DocumentSplcDetailModel> datas = new ArrayList<>();

	public DocumentSplcDetailAdapter(Context ctx) {
		this.ctx = ctx;
		res = this.ctx.getResources();
	}
	public void setList(List<DocumentSplcDetailModel> list) {
		this.datas = list;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		// A null list from setList yields zero rows.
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
			v = LayoutInflater.from(ctx).inflate(R.layout.item_document_splc_detail,null);
			holder = new ViewHolder();
			holder.tv_sp_order = (TextView) v.findViewById(R.id.tv_sp_order);
			holder.tv_sp_name = (TextView) v.findViewById(R.id.tv_sp_name);
			holder.tv_sp_people = (TextView) v.findViewById(R.id.tv_sp_people);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		DocumentSplcDetailModel model = (DocumentSplcDetailModel)getItem(p);
		// For example, a getShsx value of 2 gives "审核顺序：<font color='#333333'>2</font>", which
		// Html.fromHtml turns into styled text. A null value is joined in as the text "null".
		String order = "审核顺序：<font color='#333333'>" +model.getShsx() + "</font>";
		holder.tv_sp_order.setText(Html.fromHtml(order));
		
		String name = "环节名称：<font color='#333333'>" +model.getHjmc() + "</font>";
		holder.tv_sp_name.setText(Html.fromHtml(name));
		
		String people = "可审批人：<font color='#333333'>" + model.getSpr()+ "</font>";
		holder.tv_sp_people.setText(Html.fromHtml(people));
		
		return v;
	}
	private static class ViewHolder {
		private TextView tv_sp_order;
		private TextView tv_sp_name;
		private TextView tv_sp_people;
	}
}
