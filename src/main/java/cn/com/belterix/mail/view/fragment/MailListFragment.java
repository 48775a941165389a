/*
 * Gives each mailbox list the shared paging, editing and marking, while subclasses supply the box
 * key, the server call, the cache, the adapter and how a mail opens. A refresh or load-more sets
 * page and starts one background load, cancelling any earlier one; afterExec then shows the list,
 * caches an unfiltered page 1 and steps page back on failure. In edit mode taps fill selectList
 * instead of opening mail, and the mark and delete buttons act on a copy of that selection through
 * MailActionTask, whose success hooks update datas and the adapter.
 */
package cn.com.belterix.mail.view.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.dialog.PopupListWindow;
import cn.com.belterix.clover.view.fragment.ListFragment;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.exception.HttpException;
import cn.com.belterix.mail.adapter.MailListAdapter;
import cn.com.belterix.mail.api.MailApi;
import cn.com.belterix.mail.api.MailApiImpl;
import cn.com.belterix.mail.bean.MailInfo;
import cn.com.belterix.mail.utils.MailFilterHelper;
import cn.com.belterix.mail.view.MailMainActivity;

import com.iflytek.cyhl.sz.R;
import com.ioc.view.BaseActivity;
import com.ioc.view.BaseFragment;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Base of the mailbox lists. It pages the box from the server (or through the filter of
 * MailMainActivity), shows the cached list first, and in edit mode marks or deletes the chosen
 * mails. The box's title sits in the host's header (header_title), the edit switch in its
 * header_operate.
 */
public abstract class MailListFragment extends ListFragment<ArrayList<MailInfo>, MailInfo> {

	protected boolean isDistrict;
	protected TextView titleTv;
	protected MailListAdapter mAdapter;
	protected BaseActivity baseActivity;
	protected MailApi api;
	protected PopupListWindow markPopupWindow;
	/**
	 * Entries chosen in edit mode; contains and remove match by id through MailInfo.equals, so a
	 * reloaded entry with the same id counts as chosen.
	 */
	protected List<MailInfo> selectList = new ArrayList<MailInfo>();
	protected boolean isEditing;

	private View editBar;
	/**
	 * The load in flight, kept so the next refresh or load-more can cancel it first.
	 */
	private BaseTask<Void, ArrayList<MailInfo>> loadTask;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseActivity = (BaseActivity) getActivity();
		// isDistrict comes from the host's intent, not from fragment arguments, so every box in
		// one activity shares it.
		isDistrict = baseActivity.getIntent().getBooleanExtra("isDistrict", false);
		api = new MailApiImpl();
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.fragment_mail_list;
	}

	@Override
	protected void onCreateView(BaseFragment.BaseLayoutInflater inflater, View bodyView) {
		super.onCreateView(inflater, bodyView);
		titleTv = (TextView) baseActivity.findViewById(R.id.header_title);
		editBar = bodyView.findViewById(R.id.ll_mail_edit_bar);
		final TextView operateTv = (TextView) baseActivity.findViewById(R.id.header_operate);
		// Only MailMainActivity gets the edit switch; in other hosts edit mode stays off unless
		// something else calls setEditing.
		if (operateTv != null && baseActivity instanceof MailMainActivity) {
			operateTv.setVisibility(View.VISIBLE);
			// Starts out of edit mode, which also hides the edit bar and empties the selection.
			setEditing(operateTv, false);
			operateTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setEditing(operateTv, !isEditing);
				}
			});
		}
		bodyView.findViewById(R.id.tv_mail_mark).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With nothing selected the tap does nothing.
				if (!selectList.isEmpty()) {
					getMarkPopupWindow().showAsDropDown(v);
				}
			}
		});
		bodyView.findViewById(R.id.tv_mail_delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!selectList.isEmpty()) {
					// Hands over a copy because onDeleteSuccess clears selectList while it still
					// needs the deleted entries for removeAll.
					showDeleteDialog(new ArrayList<MailInfo>(selectList));
				}
			}
		});
		// Shows the box's cached list before any server load.
		showCachedMailList();
	}

	@Override
	public void onRefresh() {
		page = 1;
		loadMailList(LOAD_REFREASH);
	}

	@Override
	public void onLoadMore() {
		// page rises before the load; afterExec lowers it again on failure, so a failed load-more
		// is retried with the same page.
		page++;
		loadMailList(LOAD_MORE);
	}

	/**
	 * With a filter chosen in MailMainActivity the box is read through it; otherwise each box
	 * reads its own list.
	 */
	private void loadMailList(int type) {
		if (loadTask != null) {
			loadTask.cancelTask();
		}
		// Read on the main thread before the task starts; the background code only uses these
		// finals.
		final MailFilterHelper filterHelper = baseActivity instanceof MailMainActivity
				? ((MailMainActivity) baseActivity).getFilterHelper() : null;
		// Asks the subclass for its box key, passing a null entry.
		final String mailbox = getMailType(null);
		// Captured now so a later change to page cannot change which page this task asks for.
		final int requestPage = page;
		loadTask = new BaseTask<Void, ArrayList<MailInfo>>() {
			@Override
			protected ArrayList<MailInfo> doInBackground(Void... params) {
				try {
					// An active filter takes over: the helper requests this box and page and its
					// list is copied into an ArrayList; otherwise the subclass's own request runs.
					if (filterHelper != null && filterHelper.filterRequest()) {
						List<MailInfo> list = filterHelper.request(mailbox, requestPage);
						return list == null ? null : new ArrayList<MailInfo>(list);
					}
					return getServerDataInBackground();
				} catch (HttpException e) {
					publishProgress(new HttpConnectException(e));
				}
				return null;
			}
		};
		loadTask.setTaskListener(new TaskListenerAdapter(type));
		loadTask.asyncExecute();
	}

	@Override
	protected void afterExec(int code, Object result) {
		if (code == CODE_SUCCESS) {
			updateEmptyStatus(datas.isEmpty());
			getAdapter().setList(datas);
			MailFilterHelper filterHelper = baseActivity instanceof MailMainActivity
					? ((MailMainActivity) baseActivity).getFilterHelper() : null;
			// Only an unfiltered first page is cached, so a later page or a filtered view does not
			// overwrite the cached head of the box: an unread-only page 1 or any page 2 leaves the
			// cache as it was.
			if (page == 1 && (filterHelper == null || !filterHelper.filterRequest())) {
				cacheMailList(new ArrayList<MailInfo>(datas));
			}
		} else if (page > 1) {
			page--;
		}
	}

	@Override
	public void onListItemClick(ListView parent, View view, int position, long id) {
		// Positions count the list's header views: with one header, position 1 is datas index 0,
		// and an index outside datas is ignored.
		int index = position - parent.getHeaderViewsCount();
		if (index < 0 || index >= datas.size()) {
			return;
		}
		MailInfo info = datas.get(index);
		if (isEditing) {
			// Toggles the entry by id, then redraws so the adapter can show the new selection.
			if (selectList.contains(info)) {
				selectList.remove(info);
			} else {
				selectList.add(info);
			}
			getAdapter().notifyDataSetChanged();
			return;
		}
		// An unread mail is marked read on the server as it opens; the local flag changes only
		// when that request succeeds.
		if (info.getReaded() == 0) {
			markMailRead(true, Arrays.asList(info));
		}
		toMailDetail(info);
	}

	/**
	 * Turns edit mode on or off; tv is the switch that reads 编辑 or 完成.
	 */
	protected void setEditing(TextView tv, boolean editing) {
		isEditing = editing;
		tv.setText(editing ? "完成" : "编辑");
		// The selection is emptied both ways, so re-entering edit mode starts with nothing chosen.
		selectList.clear();
		if (editBar != null) {
			editBar.setVisibility(editing ? View.VISIBLE : View.GONE);
		}
		getAdapter().setSelectList(editing ? selectList : null);
	}

	protected PopupListWindow getMarkPopupWindow() {
		if (markPopupWindow == null) {
			markPopupWindow = new PopupListWindow(baseActivity);
			List<String> items = new ArrayList<String>();
			items.add("标为已读");
			items.add("标为未读");
			items.add(baseActivity.getString(R.string.mail_mark_star));
			items.add(baseActivity.getString(R.string.mail_mark_star_cancel));
			items.add(baseActivity.getString(R.string.cancel));
			markPopupWindow.setAdapter(new QuickAdapter<String>(baseActivity, R.layout.item_popup_mail_list_mark, items) {
				@Override
				protected void convert(BaseAdapterHelper helper, String item) {
					helper.setText(R.id.text, item);
				}
			});
			markPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Positions follow the items above: 0 read, 1 unread, 2 star, 3 unstar, 4
					// cancel, which only closes the popup. markMailStar takes isCancel, so
					// starring passes false.
					switch (position) {
					case 0:
						markMailRead(true, selectList);
						break;
					case 1:
						markMailRead(false, selectList);
						break;
					case 2:
						markMailStar(false, selectList);
						break;
					case 3:
						markMailStar(true, selectList);
						break;
					default:
						break;
					}
					markPopupWindow.dismiss();
				}
			});
		}
		return markPopupWindow;
	}

	/**
	 * Outside the draft box and the garbage box a deletion moves the mails to the garbage box.
	 */
	protected void showDeleteDialog(List<MailInfo> list) {
		// Deletes at once and always to the garbage box; subclasses for the draft and garbage
		// boxes can override this.
		deleteMailList(list, true);
	}

	/**
	 * toGarbage true moves the mails to the garbage box, false deletes them for good.
	 */
	protected void deleteMailList(final List<MailInfo> list, final boolean toGarbage) {
		// Ids are joined once, before the task starts, as a comma list.
		final String ids = joinIds(list);
		new MailActionTask() {
			@Override
			protected String request() throws HttpException {
				return toGarbage ? api.removeMail2Garbage(ids) : api.deleteMail(ids);
			}

			@Override
			protected void onDone() {
				onDeleteSuccess(list);
			}
		}.asyncExecute();
	}

	protected void markMailStar(final boolean isCancel, List<MailInfo> mails) {
		// Copied so the success hook updates exactly the mails sent, even if the selection changes
		// meanwhile.
		final List<MailInfo> list = new ArrayList<MailInfo>(mails);
		final String ids = joinIds(list);
		new MailActionTask() {
			@Override
			protected String request() throws HttpException {
				return api.markMailStar(ids, isCancel);
			}

			@Override
			protected void onDone() {
				onMailMarkStarSuccess(isCancel, list);
			}
		}.asyncExecute();
	}

	private void markMailRead(final boolean isRead, List<MailInfo> mails) {
		final List<MailInfo> list = new ArrayList<MailInfo>(mails);
		final String ids = joinIds(list);
		new MailActionTask() {
			@Override
			protected String request() throws HttpException {
				return api.markRead(ids, isRead);
			}

			@Override
			protected void onDone() {
				onMailMarkReadSuccess(isRead, list);
			}
		}.asyncExecute();
	}

	protected void onDeleteSuccess(List<MailInfo> list) {
		// removeAll matches by id; the cache is then rewritten with what remains, filtered or
		// later-page entries included.
		datas.removeAll(list);
		selectList.clear();
		getAdapter().setList(datas);
		cacheMailList(new ArrayList<MailInfo>(datas));
	}

	protected void onMailMarkReadSuccess(boolean isRead, List<MailInfo> selectList) {
		for (MailInfo info : selectList) {
			// Sets readed on the same objects datas holds, so notifyDataSetChanged redraws them.
			info.setReaded(isRead ? 1 : 0);
		}
		getAdapter().notifyDataSetChanged();
	}

	protected void onMailMarkStarSuccess(boolean isCancel, List<MailInfo> selectList) {
		for (MailInfo info : selectList) {
			// isCancel true clears the star to 0, false sets it to 1.
			info.setStar(isCancel ? 0 : 1);
		}
		getAdapter().notifyDataSetChanged();
	}

	private static String joinIds(List<MailInfo> list) {
		StringBuilder sb = new StringBuilder();
		for (MailInfo info : list) {
			// A comma goes before every id but the first: ids a, b, c give a,b,c.
			if (sb.length() > 0) {
				sb.append(",");
			}
			sb.append(info.getId());
		}
		return sb.toString();
	}

	/**
	 * Runs one mark or delete request; a failure is shown as a toast.
	 */
	private abstract class MailActionTask extends BaseTask<Void, String> {

		protected abstract String request() throws HttpException;

		protected abstract void onDone();

		/**
		 * The listener is set in the constructor, so every subclass reports success and failure
		 * the same way.
		 */
		MailActionTask() {
			setTaskListener(new TaskListener<String>() {
				@Override
				public void onSuccess(String result) {
					// onDone runs only while the fragment is attached; failures still toast
					// through baseActivity.
					if (isAdded()) {
						onDone();
					}
				}

				@Override
				public void onFailed(HttpConnectException e) {
					FoxToast.showException(baseActivity, e.getMessage(), 0);
				}
			});
		}

		@Override
		protected String doInBackground(Void... params) {
			try {
				// A failed request returns null after passing the error on through
				// publishProgress.
				return request();
			} catch (HttpException e) {
				publishProgress(new HttpConnectException(e));
			}
			return null;
		}
	}

	protected abstract void showCachedMailList();

	protected abstract void cacheMailList(List<MailInfo> list);

	protected abstract void toMailDetail(MailInfo mailInfo);

	/**
	 * Box key of this list; loadMailList calls it with null.
	 */
	public abstract String getMailType(MailInfo mailInfo);

	@Override
	protected abstract MailListAdapter getAdapter();

	/**
	 * Called from the background task, so it must not touch views; it reads the current page
	 * field.
	 */
	protected abstract ArrayList<MailInfo> getServerDataInBackground() throws HttpException;
}
