/*
 * Lists the user's feeds that others commented on or praised, as feed rows without the comment
 * action. Tapping a row opens `FeedDetailView` with only the feed's id, so that screen fetches the
 * feed again. Rows come from the comment-and-praise call through the shared `filling` handler.
 */
package com.iflytek.eclass.views;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.iflytek.cyhl.sz.R;
import com.iflytek.eclass.controllers.GroupMsgController;
import com.iflytek.eclass.models.FeedModel;
import com.iflytek.eclass.mvc.EClassApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Comments and praises on the user's class feeds: the feeds others commented on or praised; a row
 * opens the feed.
 */
public class RelativeActivity extends InsideActivity {

	/**
	 * Read by both the click listener and the adapter, so a position maps directly to the feed it
	 * shows.
	 */
	private final ArrayList<FeedModel> feeds = new ArrayList<FeedModel>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ListView list = showList(R.string.related_me);
		list.setAdapter(feedRows(feeds));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(RelativeActivity.this, FeedDetailView.class);
				// Only the id is passed, so `FeedDetailView` fetches the feed itself instead of
				// reading `feedInfo`.
				intent.putExtra("feedId", feeds.get(position).getId());
				startActivity(intent);
			}
		});
		// Unlike the other message screens, only the user id is sent here, with no class id.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", EClassApplication.getApplication().getCurrentUser().getUserId());
		GroupMsgController.INSTANCE.getCommentAndPraise(this, params, filling(list, feeds));
	}
}
