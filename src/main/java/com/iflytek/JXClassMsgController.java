package com.iflytek;

import android.view.View;
import android.widget.TextView;

import cn.com.belterix.lechat.core.model.XmppMsgController;

import com.iflytek.cyhl.sz.R;

import java.lang.ref.WeakReference;

/**
 * The badge of new class feeds on the main screen (tweet_new_msg_count), and the reset of the
 * comment and praise counts once the user has looked at them.
 */
public class JXClassMsgController {

	public static final JXClassMsgController instance = new JXClassMsgController();

	private WeakReference<TextView> badge;

	private JXClassMsgController() {
	}

	public void attachView(View root) {
		badge = new WeakReference<TextView>((TextView) root.findViewById(R.id.tweet_new_msg_count));
		refresh();
	}

	public boolean refresh() {
		TextView view = badge == null ? null : badge.get();
		if (view == null) {
			return false;
		}
		int count = XmppMsgController.jxTweetCounter.get();
		view.setText(String.valueOf(count));
		view.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
		return true;
	}

	public void resetACommentAndPraise() {
		XmppMsgController.jxCommentCounter.set(0);
		XmppMsgController.jxPraiseCounter.set(0);
		refresh();
	}
}
