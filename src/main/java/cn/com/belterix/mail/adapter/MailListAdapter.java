package cn.com.belterix.mail.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.belterix.mail.bean.MailInfo;

import com.iflytek.cyhl.sz.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of one mailbox. The send and draft boxes show the receivers, the others the sender; an
 * unread mail is shown in bold with a dot. With a select list set, each row shows whether it is
 * chosen.
 */
public class MailListAdapter extends BaseAdapter {

	private Context ctx;
	private String mailType;
	private List<MailInfo> datas = new ArrayList<MailInfo>();
	private List<MailInfo> selectList;

	public MailListAdapter(Context ctx, String mailType) {
		this.ctx = ctx;
		this.mailType = mailType;
	}

	public void setList(List<MailInfo> list) {
		this.datas = list;
		notifyDataSetChanged();
	}

	/**
	 * null leaves edit mode.
	 */
	public void setSelectList(List<MailInfo> selectList) {
		this.selectList = selectList;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(ctx).inflate(R.layout.item_mail_list, parent, false);
			holder = new ViewHolder();
			holder.cbSelect = (CheckBox) convertView.findViewById(R.id.cb_select);
			// The row takes the tap, so the box only shows the choice.
			holder.cbSelect.setClickable(false);
			holder.cbSelect.setFocusable(false);
			holder.ivUnread = (ImageView) convertView.findViewById(R.id.iv_unread);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tvSubject = (TextView) convertView.findViewById(R.id.tv_subject);
			holder.ivStar = (ImageView) convertView.findViewById(R.id.iv_star);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MailInfo item = datas.get(position);
		boolean unread = item.getReaded() == 0;
		if ("sendbox".equals(mailType) || "draftbox".equals(mailType)) {
			holder.tvName.setText(item.getReceiverName());
		} else {
			holder.tvName.setText(item.getSenderName());
		}
		holder.tvName.setTypeface(null, unread ? Typeface.BOLD : Typeface.NORMAL);
		holder.ivUnread.setVisibility(unread ? View.VISIBLE : View.INVISIBLE);
		holder.tvTime.setText(item.getSendTime());
		holder.tvSubject.setText(item.getSubject());
		holder.ivStar.setVisibility(item.getStar() == 1 ? View.VISIBLE : View.GONE);
		if (selectList != null) {
			holder.cbSelect.setVisibility(View.VISIBLE);
			holder.cbSelect.setChecked(selectList.contains(item));
		} else {
			holder.cbSelect.setVisibility(View.GONE);
		}
		return convertView;
	}

	private static class ViewHolder {
		CheckBox cbSelect;
		ImageView ivUnread;
		TextView tvName;
		TextView tvTime;
		TextView tvSubject;
		ImageView ivStar;
	}
}
