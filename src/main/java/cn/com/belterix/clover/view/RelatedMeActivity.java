/*
 * Reads the current account's stored system messages of type NEW_RELATIVE from the chat database,
 * reverses them and shows each with its text and formatted time in a two-line list. The query runs
 * synchronously in onCreate. A database error or a null result leaves the list empty, and the
 * empty view is attached at the end in every case.
 */
package cn.com.belterix.clover.view;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.belterix.chat.bean.SysType;
import cn.com.belterix.chat.bean.XmppMsg;
import cn.com.belterix.chat.db.XmppDbTool;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.utils.NativeUtils;
import cn.com.belterix.util.DateUtils;

import com.iflytek.eclass.views.InsideActivity;
import com.lidroid.xutils.db.DbException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * What others did with the user's posts: the user's stored NEW_RELATIVE system messages (those
 * the me tab's badge counts), newest first, with their text and time.
 */
public class RelatedMeActivity extends InsideActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ListView list = showList(R.string.related_me);
		List<XmppMsg> msgs = new ArrayList<XmppMsg>();
		try {
			List<XmppMsg> stored = XmppDbTool.getInstance(null).selectHistoryMessage(
					NativeUtils.getInstance(this).getXmppAccountId(), null, null,
					SysType.NEW_RELATIVE.getSysTypeValue(), -1, Integer.MAX_VALUE, null);
			if (stored != null) {
				msgs.addAll(stored);
			}
		} catch (DbException e) {
		}
		// Reversing puts the last message in the returned order at the top of the list.
		Collections.reverse(msgs);
		// Uses the stock two-line row with text1 as the field ArrayAdapter would fill; getView
		// then overwrites both lines, text1 with the message and text2 with its time.
		list.setAdapter(new ArrayAdapter<XmppMsg>(this, android.R.layout.simple_list_item_2, android.R.id.text1, msgs) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View row = super.getView(position, convertView, parent);
				XmppMsg msg = getItem(position);
				((TextView) row.findViewById(android.R.id.text1)).setText(msg.getMessage());
				((TextView) row.findViewById(android.R.id.text2)).setText(DateUtils.getDateToStr(msg.getTranstime().getTime()));
				return row;
			}
		});
		list.setEmptyView(findViewById(R.id.tv_list_empty));
	}
}
