package cn.com.belterix.notice;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.utils.Pager;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.HeaderView;
import cn.com.belterix.notice.api.NoticeApiImpl;
import cn.com.belterix.tweet.entity.TweetItem;
import cn.com.belterix.util.DateUtils;

import com.iflytek.cyhl.sz.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The notices of the host, newest first, paged on scrolling to the end. The first page is kept in
 * the cache and shown again unless a refresh is forced. A tap opens the notice.
 */
public class NoticeFragment extends Fragment {

	private static final int LIMIT = 15;

	private final ArrayList<TweetItem> notices = new ArrayList<TweetItem>();
	private ArrayAdapter<TweetItem> adapter;
	private TextView emptyTv;
	private boolean forceRefresh;
	private boolean loading;
	private boolean hasMore = true;
	private int page = 1;

	/** Whether the list is fetched again instead of shown from the cache. */
	public void setForceRefresh(boolean forceRefresh) {
		this.forceRefresh = forceRefresh;
	}

	private String cacheKey() {
		return "notice_cache" + AppContext.getInstance().getHost().getId();
	}

	@SuppressWarnings("unchecked")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_homework_list, container, false);
		HeaderView header = new HeaderView(v);
		header.setTitle(R.string.notice_title);
		header.getRivBack().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				getFragmentManager().popBackStack();
			}
		});
		emptyTv = (TextView) v.findViewById(R.id.tv_list_empty);
		adapter = new ArrayAdapter<TweetItem>(getActivity(), android.R.layout.simple_list_item_2, android.R.id.text1,
				notices) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View row = super.getView(position, convertView, parent);
				TweetItem item = getItem(position);
				((TextView) row.findViewById(android.R.id.text1)).setText(
						(item.getReadStatus() == 0 ? "● " : "") + item.getTitle());
				((TextView) row.findViewById(android.R.id.text2)).setText(item.getOwenerName() + "  "
						+ DateUtils.getDateToStr(item.getCreateDate().getTime()));
				return row;
			}
		};
		ListView list = (ListView) v.findViewById(R.id.lv_list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				TweetItem item = notices.get(position);
				item.setReadStatus(1);
				adapter.notifyDataSetChanged();
				UIhelper.addFragmentToStack(getActivity(), NoticeDetailFragment.newInstance(item, false));
			}
		});
		list.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int first, int visible, int total) {
				if (total > 0 && first + visible >= total && hasMore && !loading) {
					load(page + 1);
				}
			}
		});
		Object cached = forceRefresh ? null : AppContext.getInstance().getCacheUtils().readObject(cacheKey());
		if (cached instanceof ArrayList) {
			notices.addAll((ArrayList<TweetItem>) cached);
			adapter.notifyDataSetChanged();
		} else {
			load(1);
		}
		return v;
	}

	private void load(final int toPage) {
		loading = true;
		BaseTask<Void, List<TweetItem>> task = new BaseTask<Void, List<TweetItem>>() {
			@Override
			protected List<TweetItem> doInBackground(Void... params) {
				try {
					Pager<TweetItem> pager = new Pager<TweetItem>(toPage, LIMIT);
					new NoticeApiImpl().loadSimpleNoticeList(AppContext.getInstance().getHost().getId(), pager, false,
							mContext);
					return pager.getContent();
				} catch (Exception e) {
					publishProgress(new HttpConnectException(e.getMessage()));
				}
				return null;
			}
		};
		task.setTaskListener(new BaseTask.TaskListener<List<TweetItem>>() {
			@Override
			public void onSuccess(List<TweetItem> result) {
				loading = false;
				if (getActivity() == null) {
					return;
				}
				if (toPage == 1) {
					notices.clear();
					AppContext.getInstance().getCacheUtils().saveObject(new ArrayList<TweetItem>(result), cacheKey());
				}
				page = toPage;
				notices.addAll(result);
				hasMore = result.size() >= LIMIT;
				adapter.notifyDataSetChanged();
				emptyTv.setVisibility(notices.isEmpty() ? View.VISIBLE : View.GONE);
			}

			@Override
			public void onFailed(HttpConnectException exception) {
				loading = false;
				hasMore = false;
				if (getActivity() != null) {
					emptyTv.setVisibility(notices.isEmpty() ? View.VISIBLE : View.GONE);
					FoxToast.showWarning(getActivity(), exception.getMessage(), Toast.LENGTH_SHORT);
				}
			}
		});
		task.execute();
	}
}
