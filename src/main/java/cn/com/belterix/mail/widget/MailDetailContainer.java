package cn.com.belterix.mail.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

/**
 * Vertical container of a mail or document page whose body is a WebView.
 */
public class MailDetailContainer extends LinearLayout {

	public MailDetailContainer(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public MailDetailContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	/**
	 * Makes the web view the body of this container, moving it here when it sits elsewhere.
	 */
	public void setChild(WebView child) {
		if (child.getParent() == this) {
			return;
		}
		if (child.getParent() != null) {
			((ViewGroup) child.getParent()).removeView(child);
		}
		addView(child, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}
}
