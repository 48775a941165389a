/*
 * Lists the student's test score messages: exam name and date on the first line, and the message
 * content on the second, loaded for the user's first class.
 */
package com.iflytek.eclass.views;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.belterix.util.DateUtils;

import com.iflytek.cyhl.sz.R;
import com.iflytek.eclass.controllers.GroupMsgController;
import com.iflytek.eclass.models.MessageScoreModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Test scores of the student.
 */
public class MessageScoreView extends InsideActivity {

	/**
	 * Filled in place by the `filling` handler; the adapter reads this same list.
	 */
	private final List<MessageScoreModel> scores = new ArrayList<MessageScoreModel>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ListView list = showList(R.string.msg_score);
		list.setAdapter(new ArrayAdapter<MessageScoreModel>(this, android.R.layout.simple_list_item_2,
				android.R.id.text1, scores) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// The row is inflated by `ArrayAdapter` from `simple_list_item_2`; its `toString`
				// text in `text1` is replaced at once.
				View row = super.getView(position, convertView, parent);
				MessageScoreModel m = getItem(position);
				((TextView) row.findViewById(android.R.id.text1)).setText(m.getExamName()
						+ "   " + DateUtils.getDateToStr(m.getCreateTime()));
				((TextView) row.findViewById(android.R.id.text2)).setText(m.getContent());
				return row;
			}
		});
		GroupMsgController.INSTANCE.getScoreMessage(this, classParams(), filling(list, scores));
	}
}
