/*
 * Lists document search results grouped under section headings by search state, showing each
 * document's title, type, creation time, number, creator, urgency icon and follow star. A heading
 * appears on a row only when its state differs from the row above, so the list passed to setList
 * must already keep rows of the same state together. Row taps and star taps go to the
 * ClickListener set through setListener, and nothing happens until one is set.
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

public class DocumentSearchResultAdapter extends BaseAdapter {

	private Context ctx;
	private Resources res;
	private List<DocumentModel> datas = new ArrayList<>();
	private ClickListener listener;

	public DocumentSearchResultAdapter(Context ctx) {
		this.ctx = ctx;
		res = this.ctx.getResources();
	}
	public void setList(List<DocumentModel> list) {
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
			v = LayoutInflater.from(ctx).inflate(R.layout.item_document,null);
			holder = new ViewHolder();
			holder.tv_type_title = (TextView) v.findViewById(R.id.tv_type_title);
			holder.tv_title = (TextView) v.findViewById(R.id.tv_title);
			holder.tv_type = (TextView) v.findViewById(R.id.tv_type);
			holder.tv_submit_time = (TextView) v.findViewById(R.id.tv_submit_time);
			holder.tv_docNum = (TextView) v.findViewById(R.id.tv_docNum);
			holder.iv_star = (ImageView) v.findViewById(R.id.iv_star);
			holder.tv_creator = (TextView) v.findViewById(R.id.tv_creator);
			holder.ll_urgentLevel = (View) v.findViewById(R.id.ll_urgentLevel);
			holder.iv_urgentLevel = (ImageView) v.findViewById(R.id.iv_urgentLevel);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		final DocumentModel bean = (DocumentModel) getItem(p);
		// The first row always carries a heading, and later rows compare with their predecessor.
		// For example, states 1, 1, 2 give headings on rows 0 and 2 only. Both branches set
		// visibility because a recycled row may still show an old heading.
		if(p == 0){
			holder.tv_type_title.setVisibility(View.VISIBLE);
			holder.tv_type_title.setText(bean.getSearch_doc_state_type());
		}else{
			//非第一条数据,上一条数据
			DocumentModel lastBean = datas.get(p - 1);
			if(lastBean.getSearch_doc_state() == bean.getSearch_doc_state()){
				holder.tv_type_title.setVisibility(View.GONE);
			}else{
				holder.tv_type_title.setVisibility(View.VISIBLE);
				holder.tv_type_title.setText(bean.getSearch_doc_state_type());
			}
		}
		holder.tv_title.setText(bean.getDocName());
		holder.tv_type.setText(bean.getDocType());
		holder.tv_submit_time.setText(bean.getCreateTime());
		// An empty or missing document number is shown as "无".
		if(StringUtils.isEmpty(bean.getFwwh())){
			holder.tv_docNum.setText("无");
		}else{
			holder.tv_docNum.setText(bean.getFwwh());
		}
		holder.tv_creator.setText(bean.getCreateUser());
		// Only the two levels "紧急" and "特急" map to icons; any other value, including null, hides
		// the urgency area.
		if("紧急".equals(bean.getUrgentLevel())){
			holder.ll_urgentLevel.setVisibility(View.VISIBLE);
			holder.iv_urgentLevel.setImageResource(R.drawable.icon_document_jinji);
		}else if("特急".equals(bean.getUrgentLevel())){
			holder.ll_urgentLevel.setVisibility(View.VISIBLE);
			holder.iv_urgentLevel.setImageResource(R.drawable.icon_document_teji);
		}else{
			holder.ll_urgentLevel.setVisibility(View.GONE);
		}
		
		// Only "0" leaves the star unselected; any other value, null included, shows it selected.
		if("0".equals(bean.getFollow())){
			holder.iv_star.setSelected(false);
		}else{
			holder.iv_star.setSelected(true);
		}
		// Listeners are rebound on every bind so they capture this row's bean and position, not
		// those of the item the recycled row showed before.
		holder.iv_star.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(listener != null){
					listener.onItemStarClick(bean, p);
				}
			}
		});
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onItemShortClick(bean, p, v);
				}
			}
		});
		return v;
	}
	private static class ViewHolder {
		private TextView tv_title;
		private TextView tv_type_title;
		private TextView tv_type;
		private TextView tv_submit_time;
		private TextView tv_docNum;
		private TextView tv_creator;
		private ImageView iv_star;
		private View ll_urgentLevel;
		private ImageView iv_urgentLevel;
	}
	public void setListener(ClickListener listener) {
		this.listener = listener;
	}
	public interface ClickListener {
		void onItemShortClick(DocumentModel bean, int position, View view);
		void onItemStarClick(DocumentModel bean, int position);
	}
}
