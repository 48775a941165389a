/*
 * Binds a list of DocumentTransmitJsDetailModel entries to list rows, one row per recipient. Each
 * row shows name and school, then either a read-status badge or the forwarding reason, time and an
 * attachments link, depending on the entry's transmit sign. The host supplies data through
 * setList, which triggers a rebind, and getView reuses recycled rows through a ViewHolder stored
 * as the view tag. Tapping the attachments link opens DocumentFilesActivity with the entry's
 * attachment list.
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
import android.widget.TextView;

import cn.com.belterix.document.DocumentFilesActivity;
import cn.com.belterix.document.bean.DocumentTransmitJsDetailModel;
import cn.com.belterix.util.CollectionUtils;

import com.iflytek.cyhl.sz.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DocumentReceiveDetailAdapter extends BaseAdapter {

	private Context ctx;
	private Resources res;
	/**
	 * Replaced wholesale by setList and may become null, which getCount reports as zero rows.
	 */
	private List<DocumentTransmitJsDetailModel> datas = new ArrayList<>();
	private ClickListener listener;

	public DocumentReceiveDetailAdapter(Context ctx) {
		this.ctx = ctx;
		res = this.ctx.getResources();
	}
	public void setList(List<DocumentTransmitJsDetailModel> list) {
		// Keeps the caller's list itself, so later changes to it show up after the next notify.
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
		// A null convertView means no recycled row is available, so a new row is inflated and its
		// child views are looked up once and cached in the tag.
		if (v == null) {
			v = LayoutInflater.from(ctx).inflate(R.layout.item_document_receive_detail,null);
			holder = new ViewHolder();
			holder.tv_name = (TextView) v.findViewById(R.id.tv_name);
			holder.tv_time = (TextView) v.findViewById(R.id.tv_time);
			holder.tv_school = (TextView) v.findViewById(R.id.tv_school);
			holder.tv_advice = (TextView) v.findViewById(R.id.tv_advice);
			holder.view_advice = v.findViewById(R.id.view_3);
			holder.tv_file = (TextView) v.findViewById(R.id.tv_file);
			holder.tv_state = (TextView) v.findViewById(R.id.tv_state);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		final DocumentTransmitJsDetailModel model = (DocumentTransmitJsDetailModel)getItem(p);
		holder.tv_name.setText(model.getTransmitTo());
		holder.tv_school.setText(model.getSchoolName());
		// Sign "0" shows only the read badge: "1" from getIsRead gives "已读" on the blue
		// background, and any other value, null included, gives "未读" on the gray one.
		if("0".equals(model.getTransmitSign())){
			holder.tv_time.setVisibility(View.GONE);
			holder.view_advice.setVisibility(View.GONE);
			holder.tv_state.setVisibility(View.VISIBLE);
			if("1".equals(model.getIsRead())){
				holder.tv_state.setText("已读");
				holder.tv_state.setBackgroundResource(R.drawable.bg_document_cornor_blue);
			}else{
				holder.tv_state.setText("未读");
				holder.tv_state.setBackgroundResource(R.drawable.bg_document_cornor_gray);
			}
		}else{
			holder.view_advice.setVisibility(View.VISIBLE);
			holder.tv_advice.setText(model.getTransmitReason());
			holder.tv_time.setVisibility(View.VISIBLE);
			holder.tv_time.setText(model.getTime());
			holder.tv_state.setVisibility(View.GONE);
			// The attachments link is hidden when getTransmitAttaches is null or empty, as judged
			// by CollectionUtils.isEmpty.
			if(CollectionUtils.isEmpty(model.getTransmitAttaches())){
				holder.tv_file.setVisibility(View.GONE);
			}else{
				holder.tv_file.setVisibility(View.VISIBLE);
			}
			holder.tv_file.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ctx,DocumentFilesActivity.class);
					Bundle bundle = new Bundle();
					// The cast throws ClassCastException unless the attachment list's runtime type
					// implements Serializable, and the target activity reads the list under the
					// key "fileList".
					bundle.putSerializable("fileList", (Serializable)model.getTransmitAttaches());
					intent.putExtras(bundle);
					ctx.startActivity(intent);
				}
			});
		}
		return v;
	}
	private static class ViewHolder {
		private TextView tv_name;
		private TextView tv_time;
		private TextView tv_school;
		private TextView tv_advice;
		private TextView tv_file;
		private TextView tv_state;
		private View view_advice;
	}
	public void setListener(ClickListener listener) {
		this.listener = listener;
	}
	public interface ClickListener {
		void onItemShortClick(DocumentTransmitJsDetailModel model,int position, View view);
	}
}
