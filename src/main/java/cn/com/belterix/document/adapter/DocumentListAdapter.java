/*
 * Binds DocumentModel records to item_document rows showing title, type, creation time, document
 * number, creator, an urgency badge and a follow star. A tap on the star calls
 * Listener.onItemStarClick with the item and position, and a tap elsewhere on the row calls
 * onItemClick; both happen only when a listener is set. The star's state is read from the item's
 * follow value on each bind and is not changed by the tap itself, so the listener must update the
 * model and refresh the adapter for the star to change.
 */
package cn.com.belterix.document.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.belterix.document.bean.DocumentModel;

import com.iflytek.cyhl.sz.R;
import com.iflytek.eclass.utilities.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class DocumentListAdapter extends BaseAdapter {

	private Context				ctx;
	private Resources			res;

	private List<DocumentModel>	datas	= new ArrayList<DocumentModel>();

	private Listener			listener;

	public DocumentListAdapter(Context context) {
		this.ctx = context;
		res = ctx.getResources();
	}

	/**
	 * Stores the caller's list itself, not a copy, and asks for a redraw; passing null makes
	 * getCount report 0.
	 */
	public void setList(List<DocumentModel> datas) {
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// New rows are inflated and their views cached in a ViewHolder; recycled rows reuse the
		// cached holder, so every field below is set again on each bind.
		if (convertView == null) {
			convertView = LayoutInflater.from(ctx).inflate(R.layout.item_document, null);
			holder = new ViewHolder();
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
			holder.tv_submit_time = (TextView) convertView.findViewById(R.id.tv_submit_time);
			holder.tv_docNum = (TextView) convertView.findViewById(R.id.tv_docNum);
			holder.iv_star = (ImageView) convertView.findViewById(R.id.iv_star);
			holder.tv_creator = (TextView) convertView.findViewById(R.id.tv_creator);
			holder.ll_urgentLevel = convertView.findViewById(R.id.ll_urgentLevel);
			holder.iv_urgentLevel = (ImageView) convertView.findViewById(R.id.iv_urgentLevel);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final DocumentModel item = (DocumentModel) getItem(position);

		holder.tv_title.setText(item.getDocName());
		holder.tv_type.setText(item.getDocType());
		holder.tv_submit_time.setText(item.getCreateTime());
		// An empty document number shows the placeholder text instead of a blank cell.
		if (StringUtils.isEmpty(item.getFwwh())) {
			holder.tv_docNum.setText("无");
		} else {
			holder.tv_docNum.setText(item.getFwwh());
		}

		holder.tv_creator.setText(item.getCreateUser());

		// 设置紧急程度
		if ("紧急".equals(item.getUrgentLevel())) {
			// Only the two exact urgency strings show the badge, each with its own icon. Any other
			// value, null included, hides the whole container, so a recycled row never keeps an
			// earlier icon.
			holder.ll_urgentLevel.setVisibility(View.VISIBLE);
			holder.iv_urgentLevel.setImageResource(R.drawable.icon_document_jinji);
		} else if ("特急".equals(item.getUrgentLevel())) {
			holder.ll_urgentLevel.setVisibility(View.VISIBLE);
			holder.iv_urgentLevel.setImageResource(R.drawable.icon_document_teji);
		} else {
			holder.ll_urgentLevel.setVisibility(View.GONE);
		}

		// Only a follow value of exactly "0" leaves the star unselected; null, empty or any other
		// value shows it selected.
		if ("0".equals(item.getFollow())) {
			holder.iv_star.setSelected(false);
		} else {
			holder.iv_star.setSelected(true);
		}
		// Both listeners are attached again on every bind, so the captured item and position match
		// the row's current data after recycling.
		holder.iv_star.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onItemStarClick(item, position);
				}
			}
		});

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (listener != null) {
					listener.onItemClick(item);
				}
			}
		});

		return convertView;
	}

	/**
	 * Row callbacks; onItemStarClick also gets the position, which matches the index in the list
	 * passed to setList.
	 */
	public interface Listener {
		void onItemClick(DocumentModel item);

		void onItemStarClick(DocumentModel item, int position);
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	private static class ViewHolder {
		private TextView	tv_title;
		private TextView tv_type;
		private View ll_urgentLevel;
		private ImageView iv_urgentLevel;
		private TextView	tv_submit_time;
		private TextView	tv_docNum;
		private ImageView	iv_star;
		private TextView	tv_creator;
	}

}
