/*
 * Lists the host's notices on top of ListFragment's paging. onRefresh and onLoadMore set the
 * inherited page and call load, whose background step fills a Pager of pageLimit items and hands
 * its content to TaskListenerAdapter. afterExec caches a successful first page and rolls the page
 * back after a failure. The cache key holds the host id, so the next creation can show the saved
 * page without fetching unless setForceRefresh(true) was called before onCreate. Tapping a row
 * marks it read in memory and pushes a NoticeDetailFragment.
 */
package cn.com.belterix.notice;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.utils.Pager;
import cn.com.belterix.clover.view.fragment.ListFragment;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.HeaderView;
import cn.com.belterix.notice.api.NoticeApiImpl;
import cn.com.belterix.tweet.entity.TweetItem;
import cn.com.belterix.util.DateUtils;

import com.iflytek.cyhl.sz.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The notices of the host, newest first, paged by ListFragment. The first page is kept in the
 * cache and shown again unless a refresh is forced. A tap opens the notice.
 */
public class NoticeFragment extends ListFragment<List<TweetItem>, TweetItem> {

	/**
	 * Built once and bound to datas, so changes to datas appear after notifyDataSetChanged.
	 */
	private ArrayAdapter<TweetItem> adapter;
	/**
	 * Read in onCreate, so it must be set before the fragment is created.
	 */
	private boolean forceRefresh;

	/** Whether the list is fetched again instead of shown from the cache. */
	public void setForceRefresh(boolean forceRefresh) {
		this.forceRefresh = forceRefresh;
	}

	private String cacheKey() {
		// One cache entry per host, so another host's list is never shown.
		return "notice_cache" + app.getHost().getId();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		page = 1;
		pageLimit = 15;
		// With forceRefresh the cache is skipped and datas starts empty; a cached value that is
		// not an ArrayList is ignored.
		Object cached = forceRefresh ? null : app.getCacheUtils().readObject(cacheKey());
		if (cached instanceof ArrayList) {
			datas.addAll((ArrayList<TweetItem>) cached);
		}
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.fragment_paged_list;
	}

	@Override
	protected boolean isStartRefresh() {
		// A refresh starts on opening only when the cache supplied nothing.
		return datas.isEmpty();
	}

	@Override
	protected void onCreateView(BaseLayoutInflater inflater, View root) {
		HeaderView header = new HeaderView(root);
		header.setTitle(R.string.notice_title);
		header.getRivBack().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				getFragmentManager().popBackStack();
			}
		});
	}

	@Override
	protected BaseAdapter getAdapter() {
		if (adapter == null) {
			adapter = new ArrayAdapter<TweetItem>(getActivity(), android.R.layout.simple_list_item_2, android.R.id.text1,
					datas) {
				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					View row = super.getView(position, convertView, parent);
					// Unread items (read status 0) get a dot before the title; the second line is
					// the owner's name and the creation time.
					TweetItem item = getItem(position);
					((TextView) row.findViewById(android.R.id.text1)).setText(
							(item.getReadStatus() == 0 ? "● " : "") + item.getTitle());
					((TextView) row.findViewById(android.R.id.text2)).setText(item.getOwenerName() + "  "
							+ DateUtils.getDateToStr(item.getCreateDate().getTime()));
					return row;
				}
			};
		}
		return adapter;
	}

	@Override
	public void onRefresh() {
		page = 1;
		load(LOAD_REFREASH);
	}

	@Override
	public void onLoadMore() {
		page++;
		load(LOAD_MORE);
	}

	private void load(int type) {
		// The page is captured now, since a refresh or onLoadMore may change page before the
		// background step runs.
		final int toPage = page;
		BaseTask<Void, List<TweetItem>> task = new BaseTask<Void, List<TweetItem>>() {
			@Override
			protected List<TweetItem> doInBackground(Void... params) {
				try {
					Pager<TweetItem> pager = new Pager<TweetItem>(toPage, pageLimit);
					// The API fills the pager in place, and its content is the page's list.
					new NoticeApiImpl().loadSimpleNoticeList(app.getHost().getId(), pager, false, mContext);
					return pager.getContent();
				} catch (Exception e) {
					publishProgress(new HttpConnectException(e.getMessage()));
				}
				return null;
			}
		};
		task.setTaskListener(new TaskListenerAdapter(type));
		task.execute();
	}

	@Override
	protected void afterExec(int code, Object result) {
		// Only a successful first page is cached, and as a copy of datas, so later appends do not
		// change the saved list.
		if (code == CODE_SUCCESS && page == 1) {
			app.getCacheUtils().saveObject(new ArrayList<TweetItem>(datas), cacheKey());
		} else if (code == CODE_FILED) {
			// A failed load undoes the step made by onLoadMore, never going below 1: if loading
			// page 3 fails, page returns to 2, and a failed refresh stays at 1.
			page = Math.max(1, page - 1);
			if (getActivity() != null) {
				FoxToast.showWarning(getActivity(), ((HttpConnectException) result).getMessage(), Toast.LENGTH_SHORT);
			}
		}
	}

	@Override
	public void onListItemClick(ListView parent, View view, int position, long id) {
		// Positions include list headers; subtracting them gives the data index, and taps outside
		// the data, such as on a footer, are ignored.
		int index = position - parent.getHeaderViewsCount();
		if (index < 0 || index >= datas.size()) {
			return;
		}
		TweetItem item = datas.get(index);
		// Marked read locally so the unread dot disappears at once; the detail screen gets the
		// same object.
		item.setReadStatus(1);
		adapter.notifyDataSetChanged();
		UIhelper.addFragmentToStack(getActivity(), NoticeDetailFragment.newInstance(item, false));
	}
}
