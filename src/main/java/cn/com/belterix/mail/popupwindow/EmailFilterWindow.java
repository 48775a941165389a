/*
 * Shows a full-width drop-down list of mail folders under an anchor view and lowers the host
 * activity window's alpha while it opens. The constructor inflates the layout, attaches the single
 * caller-supplied click listener to every folder row and reads the two label colours. Callers then
 * fill the badges with stepCount, highlight the current folder with stepSelect and call show. The
 * listener has to decide which row was tapped, because all rows share it.
 */
package cn.com.belterix.mail.popupwindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.belterix.clover.album.tools.UIhelper;

import com.iflytek.cyhl.sz.R;

public class EmailFilterWindow extends PopupWindow {

	private Activity context;
	private View anchor;
	private View.OnClickListener itemClickListener;
	/**
	 * Vertical gap in pixels between the anchor and the list, set to 10 times
	 * UIhelper.getDensity(), e.g. 30 px when that returns 3.0.
	 */
	private int yOffet;


	private TextView tvInbox;
	private TextView tvGroupbox;
	private TextView tvStardbox;
	private TextView tvSendbox;
	private TextView tvDraftbox;
	private TextView tvGarbagebox;
	private TextView tvInboxUnread;
	private TextView tvGroupboxUnread;
	private TextView tvDraftboxCount;
	/**
	 * Read once in the constructor. stepSelect paints every label normColor and then the chosen
	 * one checkedColor.
	 */
	private int normColor;
	private int checkedColor;

	public EmailFilterWindow(Activity context, View anchor, View.OnClickListener itemClickListener) {
		super(context);
		this.context = context;
		this.anchor = anchor;
		this.itemClickListener = itemClickListener;
		LayoutInflater inflater = context.getLayoutInflater();
		View v = inflater.inflate(R.layout.email_filter, null);
		this.setContentView(v);
		// initView must run after itemClickListener is assigned, because it attaches that field to
		// each row. Calling it earlier would attach null.
		this.initView(v);
		yOffet = (int) (UIhelper.getDensity() * 10);
		setWidth(UIhelper.getScreenWidth());
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		// -1 is the ARGB int 0xFFFFFFFF, so the popup gets an opaque white background.
		setBackgroundDrawable(new ColorDrawable(-1));
		normColor = context.getResources().getColor(R.color.notice_title_color);
		checkedColor = context.getResources().getColor(R.color.blue_normal);
	}

	/**
	 * Changes the alpha of the whole activity window through its layout params, not the popup's
	 * own alpha.
	 */
	public void setWindowAlpha(float alpha) {
		WindowManager.LayoutParams lp = context.getWindow().getAttributes();
		lp.alpha = alpha;
		context.getWindow().setAttributes(lp);
	}

	/**
	 * Keeps the folder labels for stepSelect and the three count views for stepCount. The star,
	 * send and garbage rows have no count view.
	 */
	private void initView(View view) {
		View layoutInbox = view.findViewById(R.id.layout_inbox);

		tvInboxUnread = (TextView) view.findViewById(R.id.tv_inbox_unread);
		View layoutGroupbox = view.findViewById(R.id.layout_groupbox);
		tvGroupboxUnread = (TextView) view.findViewById(R.id.tv_groupbox_unread);
		View layoutStar = view.findViewById(R.id.layout_star);
		View layoutSendbox = view.findViewById(R.id.layout_sendbox);
		View layoutDrafbox = view.findViewById(R.id.layout_draftbox);
		tvDraftboxCount = (TextView) view.findViewById(R.id.tv_draftbox_count);
		View layoutGarbagebox = view.findViewById(R.id.layout_garbagebox);

		layoutInbox.setOnClickListener(itemClickListener);
		layoutGroupbox.setOnClickListener(itemClickListener);
		layoutStar.setOnClickListener(itemClickListener);
		layoutSendbox.setOnClickListener(itemClickListener);
		layoutDrafbox.setOnClickListener(itemClickListener);
		layoutGarbagebox.setOnClickListener(itemClickListener);
		// The folder row only forwards clicks. No label is kept for it, so stepSelect cannot
		// highlight it.
		View layoutFolder = view.findViewById(R.id.layout_folder);
		layoutFolder.setOnClickListener(itemClickListener);

		tvInbox = (TextView) view.findViewById(R.id.inbox);
		tvGroupbox = (TextView) view.findViewById(R.id.groupbox);
		tvStardbox = (TextView) view.findViewById(R.id.starbox);
		tvSendbox = (TextView) view.findViewById(R.id.senderbox);
		tvDraftbox = (TextView) view.findViewById(R.id.draftbox);
		tvGarbagebox = (TextView) view.findViewById(R.id.garbagebox);
	}

	/**
	 * A positive count is shown as its number, and zero or a negative count clears the badge. For
	 * example, (5, 0, 2) shows "5", blank and "2".
	 */
	public void stepCount(int inboxUnread, int groupboxUnread, int draftCount) {
		if (inboxUnread > 0) {
			tvInboxUnread.setText(String.valueOf(inboxUnread));
		} else {
			tvInboxUnread.setText("");
		}
		if (groupboxUnread > 0) {
			tvGroupboxUnread.setText(String.valueOf(groupboxUnread));
		} else {
			tvGroupboxUnread.setText("");
		}
		if (draftCount > 0) {
			tvDraftboxCount.setText(String.valueOf(draftCount));
		} else {
			tvDraftboxCount.setText("");
		}
	}

	/**
	 * Accepts "inbox", "star", "sendbox", "draftbox", "garbage" or "groupbox". Any other key
	 * leaves every label in normColor, and a null key throws NullPointerException from the string
	 * switch.
	 */
	public void stepSelect(String string) {
		// Resetting every label first stops a previously selected folder from staying highlighted.
		tvInbox.setTextColor(normColor);
		tvGroupbox.setTextColor(normColor);
		tvSendbox.setTextColor(normColor);
		tvStardbox.setTextColor(normColor);
		tvDraftbox.setTextColor(normColor);
		tvGarbagebox.setTextColor(normColor);
		switch (string) {
			case "inbox":
				tvInbox.setTextColor(checkedColor);
				break;

			case "star":
				tvStardbox.setTextColor(checkedColor);
				break;

			case "sendbox":
				tvSendbox.setTextColor(checkedColor);
				break;

			case "draftbox":
				tvDraftbox.setTextColor(checkedColor);
				break;

			case "garbage":
				tvGarbagebox.setTextColor(checkedColor);
				break;

			case "groupbox":
				tvGroupbox.setTextColor(checkedColor);
				break;

			default:
				break;
		}
	}

	public void show() {
		// Lowers the activity to 0.9 alpha, then opens the list at x 0 and yOffet pixels below the
		// anchor.
		setWindowAlpha(0.9f);
		showAsDropDown(anchor, 0, yOffet);
	}
}
