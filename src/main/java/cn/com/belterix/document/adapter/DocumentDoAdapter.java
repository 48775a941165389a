/*
 * Binds a list of DocumentProcessModel records to item_document_progress rows, one row per
 * handling step, showing name, level, advice, a time split over two lines, a status badge and a
 * status dot. setList replaces the backing list and asks for a redraw, and getView reads each
 * row's item through getItem. The badge comes from the read flag when the cz code is empty and
 * otherwise from getTransmitStateStr and getTransmitStateColor. A tap on the attachment link opens
 * DocumentFilesActivity with the item's attachments.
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
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.belterix.document.DocumentFilesActivity;
import cn.com.belterix.document.bean.DocumentProcessModel;
import cn.com.belterix.util.CollectionUtils;

import com.iflytek.cyhl.sz.R;
import com.iflytek.eclass.utilities.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DocumentDoAdapter extends BaseAdapter {
	private Context						ctx;
	private Resources					res;

	/**
	 * Starts as an empty list so getCount is 0 before setList; setList may later store null, which
	 * getCount also reports as 0.
	 */
	private List<DocumentProcessModel>	datas	= new ArrayList<DocumentProcessModel>();

	private ClickListener				listener;

	public DocumentDoAdapter(Context context) {
		this.ctx = context;
		res = ctx.getResources();
	}

	/**
	 * Keeps the caller's list object itself, so later edits to it are drawn only after another
	 * notifyDataSetChanged call.
	 */
	public void setList(List<DocumentProcessModel> datas) {
		this.datas = datas;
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
		// The row position doubles as the id, so an id names a different record once the list is
		// replaced or reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Views are looked up and cached in a ViewHolder only for a newly inflated row; a recycled
		// row reuses the holder from its tag, which is why every branch below sets text and
		// visibility explicitly.
		if (convertView == null) {
			convertView = LayoutInflater.from(ctx).inflate(R.layout.item_document_progress, null);
			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_level = (TextView) convertView.findViewById(R.id.tv_level);
			holder.tv_advice = (TextView) convertView.findViewById(R.id.tv_advice);
			holder.view_advice = convertView.findViewById(R.id.view_3);
			holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
			holder.view_circle = (ImageView) convertView.findViewById(R.id.view_circle);
			holder.tv_submit_date = (TextView) convertView.findViewById(R.id.tv_submit_date);
			holder.tv_reord_detail = (TextView) convertView.findViewById(R.id.tv_reord_detail);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final DocumentProcessModel item = (DocumentProcessModel) getItem(position);
		holder.tv_name.setText(item.getName());
		// An empty level or advice shows the placeholder text instead of a blank cell.
		if (StringUtils.isEmpty(item.getLevel())) {
			holder.tv_level.setText("无");
		} else {
			holder.tv_level.setText(item.getLevel());
		}

		if (StringUtils.isEmpty(item.getAdvice())) {
			holder.tv_advice.setText("无");
		} else {
			holder.tv_advice.setText(item.getAdvice());
		}
		String date = item.getTime();
		// Only the first space becomes a line break, so a value like "A B C" is shown as "A" on
		// one line and "B C" on the next.
		if (date.contains(" ")) {
			date = date.replaceFirst(" ", "\n");
		}
		holder.tv_submit_date.setText(date);

		// With no cz code the badge follows the read flag: "0" gives the gray badge, "1" the blue
		// one, and any other value hides it. With a cz code, the text and background come from the
		// two lookup helpers.
		if (StringUtils.isEmpty(item.getCz())) {
			if ("0".equals(item.getReadFlag())) {
				holder.tv_state.setVisibility(View.VISIBLE);
				holder.tv_state.setText("未读");
				holder.tv_state.setBackgroundResource(R.drawable.bg_document_cornor_gray);
			} else if ("1".equals(item.getReadFlag())) {
				holder.tv_state.setVisibility(View.VISIBLE);
				holder.tv_state.setText("已读");
				holder.tv_state.setBackgroundResource(R.drawable.bg_document_cornor_blue);
			} else {
				holder.tv_state.setVisibility(View.GONE);
			}
		} else {
			holder.tv_state.setVisibility(View.VISIBLE);
			holder.tv_state.setText(getTransmitStateStr(item.getCz()));
			holder.tv_state.setBackgroundResource(getTransmitStateColor(item.getCz()));
		}
		// The done icon needs both cz and the read flag to differ from "0"; null or empty counts
		// as different. For example, empty cz with read flag "1" gives the done icon, while read
		// flag "0" gives the not-done icon whatever cz is.
		if (!"0".equals(item.getCz()) && !"0".equals(item.getReadFlag())) {
			holder.view_circle.setImageResource(R.drawable.icon_document_transmit_point_ok);
		} else {
			holder.view_circle.setImageResource(R.drawable.icon_document_transmit_point_not_do);
		}
		// The link is hidden for rows without attachments, but the click listener below is set on
		// every bind either way, so a recycled row always opens the current item's files.
		if (CollectionUtils.isEmpty(item.getHandleAttaches())) {
			holder.tv_reord_detail.setVisibility(View.GONE);
		} else {
			holder.tv_reord_detail.setVisibility(View.VISIBLE);
			holder.tv_reord_detail.setText("查看附件");
		}
		holder.tv_reord_detail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ctx, DocumentFilesActivity.class);
				Bundle bundle = new Bundle();
				// The attachment list is passed under the key "fileList"; the cast requires its
				// runtime type to implement Serializable.
				bundle.putSerializable("fileList", (Serializable) item.getHandleAttaches());
				intent.putExtras(bundle);
				ctx.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * Maps a cz code to badge text: "0", "1", "2", "3", "6" and "7" each have their own label. Any
	 * other value, null included, yields an empty string, so the badge is visible but blank.
	 */
	private String getTransmitStateStr(String cz) {
		String str = "";
		if ("0".equals(cz)) {
			str = "不通过";
		} else if ("1".equals(cz)) {
			str = "通过";
		} else if ("2".equals(cz)) {
			str = "发文";
		} else if ("3".equals(cz)) {
			str = "修改";
		} else if ("7".equals(cz)) {
			str = "办结";
		} else if ("6".equals(cz)) {
			str = "放弃呈批";
		}
		return str;
	}

	/**
	 * "0" gives the pink background and "7" the green one; every other code, listed or not, ends
	 * on the blue default.
	 */
	private int getTransmitStateColor(String cz) {
		int id = R.drawable.bg_document_cornor_blue;
		if ("0".equals(cz)) {
			id = R.drawable.bg_document_cornor_pink;
		} else if ("1".equals(cz)) {
			id = R.drawable.bg_document_cornor_blue;
		} else if ("2".equals(cz)) {
			id = R.drawable.bg_document_cornor_blue;
		} else if ("3".equals(cz)) {
			id = R.drawable.bg_document_cornor_blue;
		} else if ("7".equals(cz)) {
			id = R.drawable.bg_document_cornor_green;
		} else if ("6".equals(cz)) {
			id = R.drawable.bg_document_cornor_blue;
		}
		return id;
	}

	public interface ClickListener {
		void onItemShortClick(DocumentProcessModel item, int position, View v);
	}

	public void setListener(ClickListener listener) {
		this.listener = listener;
	}

	/**
	 * Caches the row's views so findViewById runs once per inflated row, not on every bind.
	 */
	private static class ViewHolder {
		private TextView		tv_name;
		private TextView		tv_level;
		private TextView		tv_state;
		private TextView		tv_advice;
		private TextView		tv_submit_date;
		private TextView		tv_reord_detail;
		private View			view_advice;
		private ImageView		view_circle;
	}

}
