/*
 * Adapts a list of local picture paths to a grid of square 72dp cells, with each bitmap loaded
 * through a BitmapManager. The adapter keeps the caller's list itself, so a delete tap removes the
 * path from that same list and then redraws the grid.
 */
package com.iflytek.eclass.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.iflytek.utilities.ABTextUtil;
import com.utils.BitmapManager;

import java.util.ArrayList;

/**
 * The pictures (local paths) of a subjective answer on the answer card; while deleteable a tap
 * removes a picture from the list.
 */
public class HomeworkCardPicGridAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<String> piclist;
	private boolean deleteable;
	/** The card row (question) whose pictures these are. */
	private int adapterPosition;
	private BitmapManager bitmapManager = new BitmapManager();

	public HomeworkCardPicGridAdapter(Context context, ArrayList<String> piclist, boolean deleteable) {
		this.context = context;
		this.piclist = piclist;
		this.deleteable = deleteable;
	}

	public void setAdapterPosition(int adapterPosition) {
		this.adapterPosition = adapterPosition;
	}

	public void setDeleteable(boolean deleteable) {
		this.deleteable = deleteable;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the grid can be set up before the pictures are known.
		return piclist == null ? 0 : piclist.size();
	}

	@Override
	public String getItem(int position) {
		return piclist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Recycled cells are always ImageViews made below, so the cast holds, and a cell is sized
		// and cropped only when it is first created.
		ImageView image = (ImageView) convertView;
		if (image == null) {
			image = new ImageView(context);
			int size = ABTextUtil.dip2px(context, 72);
			image.setLayoutParams(new AbsListView.LayoutParams(size, size));
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		bitmapManager.displayImageFile(piclist.get(position), image);
		// The listener is replaced on every bind, so it removes the position the cell shows now.
		// deleteable is read at tap time, so setDeleteable works without a rebind.
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (deleteable) {
					piclist.remove(position);
					notifyDataSetChanged();
				}
			}
		});
		return image;
	}
}
