package com.iflytek;

import android.view.View;
import android.widget.TextView;

import cn.com.belterix.lechat.core.model.XmppMsgController;

import com.iflytek.cyhl.sz.R;

import java.lang.ref.WeakReference;

/**
 * The count of new comments and praises on the user's class feeds, shown on the "related to
 * me" entry (relatede_me_new_msg_count) when the attached view holds it.
 */
public class JXClassMsgController {

	public static final JXClassMsgController instance = new JXClassMsgController();

	private WeakReference<TextView> badge;

	private JXClassMsgController() {
	}

	public void attachView(View root) {
		badge = new WeakReference<TextView>((TextView) root.findViewById(R.id.relatede_me_new_msg_count));
		refresh();
	}

	public boolean refresh() {
		int count = XmppMsgController.jxCommentCounter.get() + XmppMsgController.jxPraiseCounter.get();
		TextView view = badge == null ? null : badge.get();
		if (view != null) {
			view.setText(String.valueOf(count));
			view.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
		}
		return count > 0;
	}

	/** The user has seen them: the counts start again from zero. */
	public void resetACommentAndPraise() {
		XmppMsgController.jxCommentCounter.set(0);
		XmppMsgController.jxPraiseCounter.set(0);
		refresh();
	}
}
