package com.iflytek.eclass.fragments;

import cn.com.belterix.tweet.TweetView;

import com.iflytek.eclass.models.FeedModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The class feed page: the class feed of TweetView.
 */
public class GroupFragment extends TweetView {

	/** The feeds the user posted whose pictures are still uploading. */
	public static List<FeedModel> isUpLoadingTrends = new ArrayList<FeedModel>();

	/** Stops the page for good when the main screen closes. */
	public void doRealStop() {
	}
}
