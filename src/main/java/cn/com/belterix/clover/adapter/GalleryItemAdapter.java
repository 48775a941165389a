/*
 * Shows NameLabel items as tag chips in a RecyclerView, each row a TextView inflated from tag_item
 * with the tag background. The list can be given at construction or replaced later with setList,
 * which redraws every row.
 */
package cn.com.belterix.clover.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.common.listener.NameLabel;

import java.util.List;

public class GalleryItemAdapter extends RecyclerView.Adapter<GalleryItemAdapter.CViewHolder>{
	private Context mContext;
	private List<? extends NameLabel> mList;
	/**
	 * Keeps the caller's list reference and refreshes all rows.
	 */
	public void setList(List<? extends NameLabel> list) {
		this.mList = list;
		notifyDataSetChanged();
	}
	public GalleryItemAdapter(Context context, List<? extends NameLabel> list) {
		this.mContext = context;
		this.mList = list;
	}
	
	public GalleryItemAdapter(Context context) {
		this.mContext = context;
	}
	
	@Override
    public CViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View row = LayoutInflater.from(mContext).inflate(R.layout.tag_item, parent, false);
        return new CViewHolder(row);
    }
 
	@Override
    public void onBindViewHolder(CViewHolder holder, int position) {
		NameLabel item = mList.get(position);
		holder.textView.setText(item.getName());
    }
 
    @Override
    public int getItemCount() {
        return mList != null ? mList.size() : 0;
    }
    
    /**
     * Returns null when no list has been set; otherwise position must be in range.
     */
    public NameLabel getItem(int position) {
    	return mList != null ? mList.get(position) : null;
    }
    class CViewHolder extends RecyclerView.ViewHolder {
        TextView textView;
        CViewHolder(View itemView) {
            super(itemView);
            // The tag_item root must itself be a TextView.
            textView = (TextView) itemView;
            textView.setBackgroundResource(R.drawable.bg_rec_tag);
		}
    }
}
