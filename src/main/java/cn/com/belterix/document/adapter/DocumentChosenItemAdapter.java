/*
 * Base for adapters that list already-chosen items by name, each row with a selected button.
 * Subclasses supply nameOf for the label and onItemShortClick for taps. getView binds each row,
 * reusing views through a ViewHolder. It routes taps on both the row and its button to
 * onItemShortClick, with the item and its position.
 */
package cn.com.belterix.document.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.iflytek.cyhl.sz.R;

import cn.com.belterix.clover.adapter.ArrayListAdapter;

/**
 * Chosen items shown by name; a tap on one is passed to the subclass's listener (which removes it).
 */
abstract class DocumentChosenItemAdapter<T> extends ArrayListAdapter<T> {

	DocumentChosenItemAdapter(Activity context) {
		super(context);
	}

	abstract String nameOf(T item);

	abstract void onItemShortClick(T item, int position, View view);

	@Override
	public View getView(final int p, View v, ViewGroup parent) {
		ViewHolder holder = null;
		if (v == null) {
			v = LayoutInflater.from(mContext).inflate(R.layout.item_document_school_child, null);
			holder = new ViewHolder();
			holder.tv_name = (TextView) v.findViewById(R.id.tv_name);
			holder.rb_choose = (Button) v.findViewById(R.id.rb_choose);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		// item and p are captured as finals. The listener is rebuilt on every bind, so a recycled
		// row never reports the item it showed before.
		final T item = mList.get(p);
		holder.tv_name.setText(nameOf(item));
		// Always drawn as selected, since every row here is an item that has already been chosen.
		holder.rb_choose.setSelected(true);
		View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onItemShortClick(item, p, view);
			}
		};
		v.setOnClickListener(clickListener);
		holder.rb_choose.setOnClickListener(clickListener);
		return v;
	}

	private static class ViewHolder {
		private TextView tv_name;
		private Button rb_choose;
	}
}
