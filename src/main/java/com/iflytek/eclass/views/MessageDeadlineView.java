/*
 * Lists homework-deadline reminders as feed rows; the list is filled from the deadline message
 * call for the user's first class.
 */
package com.iflytek.eclass.views;

import android.os.Bundle;
import android.widget.ListView;

import com.iflytek.cyhl.sz.R;
import com.iflytek.eclass.controllers.GroupMsgController;
import com.iflytek.eclass.models.FeedModel;

import java.util.ArrayList;

/**
 * Reminders of homework deadlines.
 */
public class MessageDeadlineView extends InsideActivity {

	/**
	 * The same list instance is shared by the adapter and the filling handler, which clears and
	 * refills it.
	 */
	private final ArrayList<FeedModel> feeds = new ArrayList<FeedModel>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ListView list = showList(R.string.msg_deadline);
		list.setAdapter(feedRows(feeds));
		GroupMsgController.INSTANCE.getDeadLineMessage(this, classParams(), filling(list, feeds));
	}
}
