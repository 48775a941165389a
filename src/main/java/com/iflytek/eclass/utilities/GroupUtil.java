package com.iflytek.eclass.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.iflytek.eclass.models.FeedAttachmentModel;
import com.iflytek.eclass.models.FeedModel;
import com.iflytek.eclass.views.FeedDetailView;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Helpers of the class feed screens. */
public class GroupUtil {

	/** Fits feeds from the server to the screens: lists the server leaves out become empty lists. */
	public static void peiHeJieKou(List<FeedModel> feeds) {
		if (feeds == null) {
			return;
		}
		for (FeedModel feed : feeds) {
			peiHeJieKou2(feed);
		}
	}

	public static void peiHeJieKou2(FeedModel feed) {
		if (feed.getAttachments() == null) {
			feed.setAttachments(new ArrayList<FeedAttachmentModel>());
		}
		feed.getComments();
	}

	/** Opens the homework of a homework post (typeExt 1): the post with its comments. */
	public static void goTaskIntent(Activity activity, FeedModel feed, boolean fromMessage) {
		Intent intent = new Intent(activity, FeedDetailView.class);
		intent.putExtra("feedInfo", feed);
		activity.startActivity(intent);
	}

	/** Tells why a feed could not be fetched. */
	public static void deleteExpProcess(int statusCode, Activity activity) {
		NetAlertEnum.showHttpFailureToast(statusCode);
	}

	/**
	 * Whether the reply to a posted comment is an answer of the comment call; a platform error
	 * (non-zero "code") shows its message and is not.
	 */
	public static boolean isSuccessComment(Context context, String result) {
		try {
			JSONObject json = new JSONObject(result);
			if (json.optInt("code", 0) != 0) {
				String message = json.optString("message");
				ToastUtil.showErrorToast(context, TextUtils.isEmpty(message) ? "评论失败" : message);
				return false;
			}
			return true;
		} catch (Exception e) {
			NetAlertEnum.RESPONSE_INCORRECT.showToast();
			return false;
		}
	}
}
