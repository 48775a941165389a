/*
 * Grid adapter for the picker: each cell loads its picture from a local path through the app's
 * bitmap manager and shows the item's selected flag on a mark view. The item list is held by
 * reference, so changes made by the picker show on the next bind.
 */
package com.elrazo.multiselectalbum;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.utils.ImageLoaderBuilder;

import java.util.List;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;

/** The picker's grid: each picture with its selected mark (greyed when it cannot be picked). */
public class ImageGridAdapter extends BaseAdapter {
    private final Activity activity;
    private final List<ImageItem> list;
    private final ImageLoaderBuilder options;

    public ImageGridAdapter(Activity activity, List<ImageItem> list) {
        this.activity = activity;
        this.list = list;
        // Built once and used for every cell this adapter binds.
        this.options = new ImageLoaderBuilder().build1(R.drawable.half_rect_bg);
    }

    /** Display options of the grid's pictures. */
    public ImageLoaderBuilder getOptions() {
        return options;
    }

    @Override
    public int getCount() {
        // A null list gives an empty grid.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids are not stable if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a new cell is inflated; a recycled one is rebound below.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_image_grid, parent, false);
        }
        ImageItem item = list.get(position);
        ImageView image = (ImageView) convertView.findViewById(R.id.image);
        ImageView selected = (ImageView) convertView.findViewById(R.id.isselected);
        AppContext.getInstance().getBitmapManager().displayImage("file://" + item.imagePath, image, options);
        // Set on each bind so a reused cell does not keep the mark of the picture it showed
        // before.
        selected.setSelected(item.isSelected);
        return convertView;
    }
}
