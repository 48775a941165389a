/*
 * Lists homework appraisal messages, each showing a title line and a line of content plus date.
 * Tapping a row opens `HomeWorkListActivity` for that message's homework id. Rows come from the
 * homework message call for the user's first class, through the shared `filling` handler.
 */
package com.iflytek.eclass.views;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.belterix.homework.ui.HomeWorkListActivity;
import cn.com.belterix.util.DateUtils;

import com.iflytek.cyhl.sz.R;
import com.iflytek.eclass.controllers.GroupMsgController;
import com.iflytek.eclass.models.MessageHomeworkModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Appraisals of handed-in homework; a row opens the homework it names.
 */
public class MessageHomeworkView extends InsideActivity {

	/**
	 * Backs the adapter directly, so the refill done by `filling` appears after its
	 * `notifyDataSetChanged`.
	 */
	private final List<MessageHomeworkModel> marked = new ArrayList<MessageHomeworkModel>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ListView list = showList(R.string.msg_homework_appraise);
		list.setAdapter(new ArrayAdapter<MessageHomeworkModel>(this, android.R.layout.simple_list_item_2,
				android.R.id.text1, marked) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// The superclass inflates `simple_list_item_2` and writes the item's `toString`
				// into `text1`; both lines are overwritten just below.
				View row = super.getView(position, convertView, parent);
				MessageHomeworkModel m = getItem(position);
				((TextView) row.findViewById(android.R.id.text1)).setText(m.getTitle());
				((TextView) row.findViewById(android.R.id.text2)).setText(m.getContent() + "   "
						+ DateUtils.getDateToStr(m.getCreateTime()));
				return row;
			}
		});
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(MessageHomeworkView.this, HomeWorkListActivity.class);
				// The id is put as a long, so the extra is stored as a long value, not an int.
				intent.putExtra("homeworkId", (long) marked.get(position).getHomeworkId());
				startActivity(intent);
			}
		});
		// Until this call answers, the list has no empty view, so nothing shows while loading.
		GroupMsgController.INSTANCE.getHomeworkMessage(this, classParams(), filling(list, marked));
	}
}
