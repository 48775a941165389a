package cn.com.belterix.classcenter;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.belterix.classcenter.bean.AlbumModel;
import cn.com.belterix.clover.adapter.ArrayListAdapter;

/**
 * Albums to choose grouped by class: a row with id -1 is a class title, the rows after it are
 * that class's albums with their picture count.
 */
public class ChooseClassAlbumAdapter extends ArrayListAdapter<AlbumModel> {

	public ChooseClassAlbumAdapter(Activity context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		TextView tv = (TextView) convertView.findViewById(android.R.id.text1);
		AlbumModel item = getItem(position);
		if (item.getId() == -1) {
			tv.setTypeface(Typeface.DEFAULT_BOLD);
			tv.setText(item.getName());
		} else {
			tv.setTypeface(Typeface.DEFAULT);
			tv.setText("    " + item.getName() + (item.getCount() == null ? "" : " (" + item.getCount() + ")"));
		}
		return convertView;
	}
}
