/*
 * Shows one feed in detail. `onCreate` takes the feed straight from the `feedInfo` extra, or, when
 * that is absent, fetches it by the `feedId` extra through `load`. Both paths end in `show`, which
 * fills the owner, content and info lines and a newline-joined comment block. A fetch that fails
 * or returns unparsable JSON only shows a toast, leaving the fields empty.
 */
package com.iflytek.eclass.views;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.com.belterix.clover.widget.HeaderView;
import cn.com.belterix.util.DateUtils;

import com.google.gson.Gson;
import com.iflytek.cyhl.sz.R;
import com.iflytek.eclass.adapters.TrendsAdapter;
import com.iflytek.eclass.common.UrlConfig;
import com.iflytek.eclass.http.TextHttpResponseHandler;
import com.iflytek.eclass.models.CommentModel;
import com.iflytek.eclass.models.FeedModel;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.NetAlertEnum;
import com.ioc.view.BaseActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * One feed with all its comments: the feed passed under "feedInfo", or the one with the id
 * "feedId", fetched.
 */
public class FeedDetailView extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feed_detail_view);
		HeaderView header = new HeaderView(this);
		header.onCreate(savedInstanceState);
		header.setTitle(R.string.feed_detail_title);
		FeedModel feed = (FeedModel) getIntent().getSerializableExtra("feedInfo");
		if (feed != null) {
			show(feed);
		} else {
			// `RelativeActivity` opens this screen this way, passing only the feed's id.
			load((Integer) getIntent().getSerializableExtra("feedId"));
		}
	}

	/**
	 * Requests method `jx.feed.get` for this feed and the current user; the response body is
	 * parsed as a whole `FeedModel`.
	 */
	private void load(int feedId) {
		EClassApplication app = EClassApplication.getApplication();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("method", "jx.feed.get");
		params.put("feedId", feedId);
		params.put("userId", app.getCurrentUser().getUserId());
		app.getClient().get(this, UrlConfig.getUrl(params), new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String responseString) {
				try {
					// Any parse or display exception lands in the same incorrect-response toast as
					// an HTTP failure.
					show(new Gson().fromJson(responseString, FeedModel.class));
				} catch (Exception e) {
					NetAlertEnum.RESPONSE_INCORRECT.showToast();
				}
			}

			@Override
			public void onFailure(int statusCode, Throwable throwable) {
				NetAlertEnum.RESPONSE_INCORRECT.showToast();
			}
		});
	}

	/**
	 * The info line is the `trend_info` format with the creation date, the attachment count (0
	 * when the list is null), the praise count and the comment count.
	 */
	private void show(FeedModel feed) {
		((TextView) findViewById(R.id.tv_trend_owner)).setText(feed.getOwner() == null ? "" : feed.getOwner().getUserName());
		((TextView) findViewById(R.id.tv_trend_content)).setText(feed.getContent());
		int attachments = feed.getAttachments() == null ? 0 : feed.getAttachments().size();
		((TextView) findViewById(R.id.tv_trend_info)).setText(getString(R.string.trend_info,
				DateUtils.getDateToStr(feed.getCreateTime()), attachments, feed.getPraiseCount(), feed.getCommentCount()));
		StringBuilder comments = new StringBuilder();
		for (CommentModel c : feed.getComments()) {
			// The separator goes before every comment but the first, so comments a, b, c give
			// "a\nb\nc" with no trailing newline.
			comments.append(comments.length() == 0 ? "" : "\n").append(TrendsAdapter.describe(c));
		}
		TextView commentsTv = (TextView) findViewById(R.id.tv_trend_comments);
		commentsTv.setText(comments);
		// With no comments the builder stays empty, so the view is removed from the layout instead
		// of leaving a blank gap.
		commentsTv.setVisibility(comments.length() == 0 ? View.GONE : View.VISIBLE);
	}
}
