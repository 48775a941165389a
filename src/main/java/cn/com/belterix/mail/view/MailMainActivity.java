/*
 * Shows one mailbox fragment at a time in mail_container and keeps the counts for inbox, groupbox
 * and draftbox and the current filter. Every box switch goes through showMailBox, which records
 * mailType and replaces the fragment. Both popups are built on first tap and reused. The counts
 * are fetched once in the background at start, can be lowered through the public
 * reduceUnreadCount, and are pushed into the box window whenever it exists or opens. A filter
 * choice is stored in filterHelper, which list fragments read through getFilterHelper, and a new
 * fragment of the current box then replaces the old one so its loads read the new filter.
 */
package cn.com.belterix.mail.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.dialog.PopupListWindow;
import cn.com.belterix.exception.HttpException;
import cn.com.belterix.mail.api.MailApiImpl;
import cn.com.belterix.mail.bean.FolderUnread;
import cn.com.belterix.mail.popupwindow.EmailFilterWindow;
import cn.com.belterix.mail.utils.MailFilterHelper;
import cn.com.belterix.mail.view.fragment.MailDraftListFragment;
import cn.com.belterix.mail.view.fragment.MailGarbageListFragment;
import cn.com.belterix.mail.view.fragment.MailGroupboxListFragment;
import cn.com.belterix.mail.view.fragment.MailInboxListFragment;
import cn.com.belterix.mail.view.fragment.MailListFragment;
import cn.com.belterix.mail.view.fragment.MailSendboxListFragment;
import cn.com.belterix.mail.view.fragment.MailStarListFragment;

import com.iflytek.cyhl.sz.R;
import com.ioc.view.BaseActivity;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

import java.util.Arrays;
import java.util.List;

/**
 * Mail of the school (isDistrict false) or of the district (true). It shows one mailbox at a
 * time, the inbox first; the title opens the box list with the unread counts, the filter button
 * limits the box to unread, attached or urgent mail.
 */
public class MailMainActivity extends BaseActivity {

	public enum EmailFilter {
		ALL, UNREAD, ATTACHMENT, URGENT
	}

	private boolean isDistrict;
	/**
	 * Key of the box on screen; it starts at inbox and only showMailBox changes it, using the same
	 * strings that showMailBox matches.
	 */
	private String mailType = "inbox";
	/**
	 * These counts are filled by loadUnreadCount, kept at zero or above by reduceUnreadCount, and
	 * shown in the box window.
	 */
	private int inboxUnread;
	private int groupboxUnread;
	private int draftCount;
	private EmailFilterWindow boxWindow;
	private PopupListWindow filterWindow;
	/**
	 * Shared with the list fragments through getFilterHelper; it holds the last filter choice.
	 */
	private MailFilterHelper filterHelper = new MailFilterHelper();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mail_main);
		isDistrict = getIntent().getBooleanExtra("isDistrict", false);
		findViewById(R.id.header_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.header_title).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showBoxWindow(v);
			}
		});
		findViewById(R.id.iv_mail_filter).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showFilterWindow(v);
			}
		});
		// Shows the inbox at once; the counts arrive later and only reach the fields and the box
		// window.
		showMailBox(mailType);
		loadUnreadCount();
	}

	public MailFilterHelper getFilterHelper() {
		return filterHelper;
	}

	/**
	 * Lowers the count of a box by count (a negative count raises it).
	 */
	public void reduceUnreadCount(String type, int count) {
		if ("inbox".equals(type)) {
			// Clamped at zero: an inbox count of 3 lowered by 5 gives 0, and a count of -2 on 3
			// gives 5.
			inboxUnread = Math.max(0, inboxUnread - count);
		} else if ("groupbox".equals(type)) {
			groupboxUnread = Math.max(0, groupboxUnread - count);
		} else if ("draftbox".equals(type)) {
			draftCount = Math.max(0, draftCount - count);
		}
		// The window exists only after the title was first tapped; until then the counts wait in
		// the fields, and showBoxWindow pushes them when it opens.
		if (boxWindow != null) {
			boxWindow.stepCount(inboxUnread, groupboxUnread, draftCount);
		}
	}

	private void showMailBox(String type) {
		// mailType is recorded first so the box window marks the right entry and a filter change
		// rebuilds the same box. Any key not matched below, inbox among them, gives the inbox
		// list.
		mailType = type;
		MailListFragment fragment;
		if ("groupbox".equals(type)) {
			fragment = new MailGroupboxListFragment();
		} else if ("star".equals(type)) {
			fragment = new MailStarListFragment();
		} else if ("sendbox".equals(type)) {
			fragment = new MailSendboxListFragment();
		} else if ("draftbox".equals(type)) {
			fragment = new MailDraftListFragment();
		} else if ("garbage".equals(type)) {
			fragment = new MailGarbageListFragment();
		} else {
			fragment = new MailInboxListFragment();
		}
		// replace drops the previous box fragment, so each switch starts a fresh list; no back
		// stack entry is added.
		getSupportFragmentManager().beginTransaction().replace(R.id.mail_container, fragment).commit();
	}

	private void showBoxWindow(View anchor) {
		// Built on the first tap and reused; the click listener reads boxWindow, which is already
		// set before any click can reach it.
		if (boxWindow == null) {
			boxWindow = new EmailFilterWindow(this, anchor, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Dismisses first; the folder entry opens another screen, and any id not
					// matched below shows the inbox.
					boxWindow.dismiss();
					int id = v.getId();
					if (id == R.id.layout_folder) {
						// Passes isDistrict on, so the folder screen lists the same side's
						// folders.
						Intent intent = new Intent(MailMainActivity.this, MailFolderAct.class);
						intent.putExtra("isDistrict", isDistrict);
						startActivity(intent);
					} else if (id == R.id.layout_groupbox) {
						showMailBox("groupbox");
					} else if (id == R.id.layout_star) {
						showMailBox("star");
					} else if (id == R.id.layout_sendbox) {
						showMailBox("sendbox");
					} else if (id == R.id.layout_draftbox) {
						showMailBox("draftbox");
					} else if (id == R.id.layout_garbagebox) {
						showMailBox("garbage");
					} else {
						showMailBox("inbox");
					}
				}
			});
			boxWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					// Puts the window alpha back to 1 whenever the popup closes, however it was
					// closed.
					boxWindow.setWindowAlpha(1f);
				}
			});
		}
		// Counts and selection are pushed on every open, since either may have changed while the
		// window was closed.
		boxWindow.stepCount(inboxUnread, groupboxUnread, draftCount);
		boxWindow.stepSelect(mailType);
		boxWindow.show();
	}

	private void showFilterWindow(View anchor) {
		if (filterWindow == null) {
			// The labels must stay in EmailFilter order, because a tap picks the filter by
			// position: the second label gives values()[1], UNREAD.
			final List<String> items = Arrays.asList("全部", "未读", "带附件", "紧急");
			filterWindow = new PopupListWindow(this);
			filterWindow.setAdapter(new QuickAdapter<String>(this, R.layout.item_popup_mail_list_mark, items) {
				@Override
				protected void convert(BaseAdapterHelper helper, String item) {
					helper.setText(R.id.text, item);
				}
			});
			filterWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					filterWindow.dismiss();
					EmailFilter filter = EmailFilter.values()[position];
					MailFilterHelper.RequestBuilder builder = new MailFilterHelper.RequestBuilder();
					// At most one flag is set; ALL leaves all three false.
					builder.setUnread(filter == EmailFilter.UNREAD);
					builder.setAttachment(filter == EmailFilter.ATTACHMENT);
					builder.setUrgent(filter == EmailFilter.URGENT);
					// The builder and choice are stored in the shared helper before the box is
					// rebuilt, so the new fragment's loads find them.
					filterHelper.injection(builder, filter);
					showMailBox(mailType);
				}
			});
		}
		filterWindow.showAsDropDown(anchor);
	}

	private void loadUnreadCount() {
		BaseTask<Void, List<FolderUnread>> task = new BaseTask<Void, List<FolderUnread>>() {
			@Override
			protected List<FolderUnread> doInBackground(Void... params) {
				try {
					return new MailApiImpl().getMailFolderUnreadNum();
				} catch (HttpException e) {
					// A failed request returns null after handing the error on through
					// publishProgress.
					publishProgress(new HttpConnectException(e));
				}
				return null;
			}
		};
		task.setTaskListener(new BaseTask.TaskListener<List<FolderUnread>>() {
			@Override
			public void onSuccess(List<FolderUnread> result) {
				// Folders other than the three known keys are skipped; a key missing from the
				// result keeps its old count.
				for (FolderUnread unread : result) {
					if ("inbox".equals(unread.getFolder())) {
						inboxUnread = unread.getCount();
					} else if ("groupbox".equals(unread.getFolder())) {
						groupboxUnread = unread.getCount();
					} else if ("draftbox".equals(unread.getFolder())) {
						draftCount = unread.getCount();
					}
				}
				// A zero reduction changes no count; it only pushes the new counts into the box
				// window if that is already built.
				reduceUnreadCount(mailType, 0);
			}

			// A failed count load is ignored, so the counts keep their earlier values, zero at
			// start.
			@Override
			public void onFailed(HttpConnectException e) {
			}
		});
		task.asyncExecute();
	}
}
