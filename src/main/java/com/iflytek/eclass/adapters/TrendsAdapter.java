/*
 * Binds each feed of a shared list to an item_trend row: the owner name, the text, an info line
 * with the time and the counts, and the comments one per line. Taps do not open anything here.
 * requestComment packs the feed id, the user being answered and the tapped view's screen position
 * into a Bundle and posts it on the default EventBus as event 257. setCommentShow switches the
 * button label of every row.
 */
package com.iflytek.eclass.adapters;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.belterix.util.DateUtils;

import com.iflytek.cyhl.sz.R;
import com.iflytek.eclass.events.BaseEvents;
import com.iflytek.eclass.media.record.PlayAudioManager;
import com.iflytek.eclass.models.CommentModel;
import com.iflytek.eclass.models.FeedModel;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * Rows of a feed list: author, text, time, the number of attachments, praises and comments, and
 * the comments themselves. Tapping "comment" (or a comment, to reply to its author) asks the
 * screen to open its comment box (event 257).
 */
public class TrendsAdapter extends BaseAdapter {

	private final Activity activity;
	private final ArrayList<FeedModel> feeds;
	private boolean commentShow;

	public TrendsAdapter(Activity activity, ArrayList<FeedModel> feeds) {
		this.activity = activity;
		this.feeds = feeds;
	}

	@Override
	public int getCount() {
		return feeds.size();
	}

	@Override
	public FeedModel getItem(int position) {
		return feeds.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A row is inflated only when none is recycled, and every field below is set again on
			// each bind, so a reused row keeps nothing from its old feed.
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_trend, parent, false);
		}
		FeedModel feed = getItem(position);
		((TextView) convertView.findViewById(R.id.tv_trend_owner)).setText(
				feed.getOwner() == null ? "" : feed.getOwner().getUserName());
		((TextView) convertView.findViewById(R.id.tv_trend_content)).setText(feed.getContent());
		// A null attachment list counts as 0. The trend_info arguments are the date, then the
		// attachments, praises and comments.
		int attachments = feed.getAttachments() == null ? 0 : feed.getAttachments().size();
		((TextView) convertView.findViewById(R.id.tv_trend_info)).setText(
				activity.getString(R.string.trend_info, DateUtils.getDateToStr(feed.getCreateTime()), attachments,
						feed.getPraiseCount(), feed.getCommentCount()));
		StringBuilder comments = new StringBuilder();
		for (CommentModel c : feed.getComments()) {
			// A newline is added only between comments, so two comments give "a：x\nb：y" with no
			// trailing break.
			comments.append(comments.length() == 0 ? "" : "\n").append(describe(c));
		}
		TextView commentsTv = (TextView) convertView.findViewById(R.id.tv_trend_comments);
		commentsTv.setText(comments);
		// With no comments the view is hidden, which also keeps its reply-to-last tap out of
		// reach.
		commentsTv.setVisibility(comments.length() == 0 ? View.GONE : View.VISIBLE);
		final FeedModel f = feed;
		TextView commentTv = (TextView) convertView.findViewById(R.id.tv_trend_comment);
		commentTv.setText(commentShow ? R.string.cancel : R.string.trend_comment);
		commentTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestComment(f, v, null);
			}
		});
		commentsTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// a tap on the comments replies to the author of the last one
				CommentModel last = f.getComments().get(f.getComments().size() - 1);
				requestComment(f, v, last);
			}
		});
		return convertView;
	}

	private void requestComment(FeedModel feed, View anchor, CommentModel replyTo) {
		Bundle bundle = new Bundle();
		bundle.putString("feedId", String.valueOf(feed.getId()));
		// A reply goes to the tapped comment's author. Without one, it goes to the feed owner, and
		// to empty strings when the feed has no owner.
		if (replyTo != null && replyTo.getFromUser() != null) {
			bundle.putString("toUserId", replyTo.getFromUser().getUserId());
			bundle.putString("toUserName", replyTo.getFromUser().getUserName());
		} else {
			bundle.putString("toUserId", feed.getOwner() == null ? "" : feed.getOwner().getUserId());
			bundle.putString("toUserName", feed.getOwner() == null ? "" : feed.getOwner().getUserName());
		}
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		// This is the screen y of the tapped view's bottom edge: a view at y 800 and 60 high gives
		// 860.
		bundle.putInt("ref_height", location[1] + anchor.getHeight());
		EventBus.getDefault().post(new BaseEvents(257, bundle));
	}

	/** Whether the screen's comment box is open. */
	public void setCommentShow(boolean commentShow) {
		this.commentShow = commentShow;
		// Redraws all rows so that each comment button shows the new label.
		notifyDataSetChanged();
	}

	/** Stops the voice clip playing from the list. */
	public void stopLoop() {
		PlayAudioManager.getInstance().stopAudio();
	}

	/** "from → to: text" */
	public static String describe(CommentModel c) {
		StringBuilder sb = new StringBuilder();
		if (c.getFromUser() != null) {
			sb.append(c.getFromUser().getUserName());
		}
		if (c.getToUser() != null) {
			sb.append(" → ").append(c.getToUser().getUserName());
		}
		return sb.append("：").append(c.getContent() == null ? "" : c.getContent()).toString();
	}
}
