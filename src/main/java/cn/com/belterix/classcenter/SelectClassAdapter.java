/*
 * Renders each ClassModel as one line of the platform's simple list layout for the class popup.
 */
package cn.com.belterix.classcenter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.belterix.clover.adapter.ArrayListAdapter;
import cn.com.belterix.schoolreport.ClassModel;

/**
 * The classes to pick from in the file manager's class popup.
 */
public class SelectClassAdapter extends ArrayListAdapter<ClassModel> {

	public SelectClassAdapter(Activity context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates only when no recycled row is given.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		// The level, when present, is joined straight onto the name with no space, e.g. "3" and
		// "Class 2" show "3Class 2".
		ClassModel cm = getItem(position);
		((TextView) convertView.findViewById(android.R.id.text1))
				.setText(cm.getLevel() == null ? cm.getName() : cm.getLevel() + cm.getName());
		return convertView;
	}
}
