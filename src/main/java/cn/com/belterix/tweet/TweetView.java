package cn.com.belterix.tweet;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.clover.common.MsgObservable;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.HeaderView;
import cn.com.belterix.course.PaClassAdapter;
import cn.com.belterix.tweet.entity.TweetItem;
import cn.com.belterix.tweet.entity.TweetModel;

import com.ioc.view.BaseActivity;
import com.tools.HttpUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * The class feed: posts of the host's classes, newest first, paged on scrolling to the end. The
 * first page is kept in the cache and shown again unless a refresh is forced. A post deleted on
 * the server (MsgObservable TYPE_FEED_DEL_MSG) leaves the list.
 */
public class TweetView extends Fragment implements Observer {

	private static final int LIMIT = 15;

	private final ArrayList<TweetItem> tweets = new ArrayList<TweetItem>();
	private final TweetModel model = new TweetModel();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private PaClassAdapter adapter;
	private TextView emptyTv;
	private boolean forceRefresh;
	private boolean loading;
	private boolean hasMore = true;

	/** Whether the feed is fetched again instead of shown from the cache. */
	public void setForceRefresh(boolean forceRefresh) {
		this.forceRefresh = forceRefresh;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.view_tweet_list, container, false);
		HeaderView header = new HeaderView(v);
		header.setTitle(R.string.tweet_title);
		header.getRivBack().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				getFragmentManager().popBackStack();
			}
		});
		emptyTv = (TextView) v.findViewById(R.id.tv_list_empty);
		adapter = new PaClassAdapter((BaseActivity) getActivity(), (HttpUtils) BeanFactoryProxy.getBean("httpUtils"));
		ListView list = (ListView) v.findViewById(R.id.lv_list);
		list.setAdapter(adapter);
		list.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int first, int visible, int total) {
				if (total > 0 && first + visible >= total && hasMore && !loading) {
					load(tweets.get(tweets.size() - 1).getId());
				}
			}
		});
		ArrayList<TweetItem> cached = forceRefresh ? null : model.readCache();
		if (cached != null) {
			tweets.addAll(cached);
			adapter.setList(tweets);
		} else {
			load(null);
		}
		MsgObservable.getInstance().addObserver(this);
		return v;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		MsgObservable.getInstance().deleteObserver(this);
	}

	/** maxId null loads the newest page. */
	private void load(final String maxId) {
		loading = true;
		BaseTask<Void, List<TweetItem>> task = new BaseTask<Void, List<TweetItem>>() {
			@Override
			protected List<TweetItem> doInBackground(Void... params) {
				try {
					return model.load(mContext, maxId, LIMIT);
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
				if (maxId == null) {
					tweets.clear();
				}
				tweets.addAll(result);
				hasMore = result.size() >= LIMIT;
				adapter.setList(tweets);
				emptyTv.setVisibility(tweets.isEmpty() ? View.VISIBLE : View.GONE);
			}

			@Override
			public void onFailed(HttpConnectException exception) {
				loading = false;
				hasMore = false;
				if (getActivity() != null) {
					emptyTv.setVisibility(tweets.isEmpty() ? View.VISIBLE : View.GONE);
					FoxToast.showWarning(getActivity(), exception.getMessage(), Toast.LENGTH_SHORT);
				}
			}
		});
		task.execute();
	}

	/** Called on the thread that sent the message; the list changes on the main thread. */
	@Override
	public void update(Observable observable, Object data) {
		if (!(data instanceof Message) || ((Message) data).what != MsgObservable.TYPE_FEED_DEL_MSG) {
			return;
		}
		final String id = String.valueOf(((Message) data).obj);
		model.refreshOTweetCache(id);
		handler.post(new Runnable() {
			@Override
			public void run() {
				for (Iterator<TweetItem> it = tweets.iterator(); it.hasNext();) {
					if (id.equals(it.next().getId())) {
						it.remove();
					}
				}
				if (adapter != null) {
					adapter.setList(tweets);
				}
			}
		});
	}
}
