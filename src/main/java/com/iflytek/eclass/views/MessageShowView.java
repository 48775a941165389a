/*
 * Lists the class performance appraisal feeds as feed rows without the comment action, loaded for
 * the user's first class.
 */
package com.iflytek.eclass.views;

import android.os.Bundle;
import android.widget.ListView;

import com.iflytek.cyhl.sz.R;
import com.iflytek.eclass.controllers.GroupMsgController;
import com.iflytek.eclass.models.FeedModel;

import java.util.ArrayList;

/**
 * Appraisals of the student's homework and behaviour: the class performance feeds.
 */
public class MessageShowView extends InsideActivity {

	/**
	 * Shared between the adapter and the handler that clears and refills it.
	 */
	private final ArrayList<FeedModel> feeds = new ArrayList<FeedModel>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ListView list = showList(R.string.msg_appraise);
		list.setAdapter(feedRows(feeds));
		GroupMsgController.INSTANCE.getShowMessage(this, classParams(), filling(list, feeds));
	}
}
