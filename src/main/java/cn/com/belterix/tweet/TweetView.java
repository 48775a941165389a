package cn.com.belterix.tweet;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Toast;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.clover.common.MsgObservable;
import cn.com.belterix.clover.view.fragment.ListFragment;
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
 * The class feed: posts of the host's classes (or of one user among them: the user's space),
 * newest first, paged by ListFragment (older than the last post shown). The feed's first page is
 * kept in the cache and shown again unless a refresh is forced. A post deleted on the server (MsgObservable TYPE_FEED_DEL_MSG) leaves the list.
 */
public class TweetView extends ListFragment<List<TweetItem>, TweetItem> implements Observer {

	private final TweetModel model = new TweetModel();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private PaClassAdapter adapter;
	private boolean forceRefresh;
	private String ownerId;
	private String ownerName;

	/** Shows only the posts of that user (the user's space, not cached), titled with the name. */
	public void setOwner(String ownerId, String ownerName) {
		this.ownerId = ownerId;
		this.ownerName = ownerName;
	}

	/** Whether the feed is fetched again instead of shown from the cache. */
	public void setForceRefresh(boolean forceRefresh) {
		this.forceRefresh = forceRefresh;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pageLimit = 15;
		ArrayList<TweetItem> cached = forceRefresh || ownerId != null ? null : model.readCache();
		if (cached != null) {
			datas.addAll(cached);
		}
		MsgObservable.getInstance().addObserver(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		MsgObservable.getInstance().deleteObserver(this);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.fragment_paged_list;
	}

	@Override
	protected boolean isStartRefresh() {
		return datas.isEmpty();
	}

	@Override
	protected void onCreateView(BaseLayoutInflater inflater, View root) {
		HeaderView header = new HeaderView(root);
		if (ownerName != null) {
			header.setTitle(ownerName);
		} else {
			header.setTitle(R.string.tweet_title);
		}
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
			adapter = new PaClassAdapter((BaseActivity) getActivity(), (HttpUtils) BeanFactoryProxy.getBean("httpUtils"));
			adapter.setList(datas);
		}
		return adapter;
	}

	@Override
	public void onRefresh() {
		load(LOAD_REFREASH, null);
	}

	@Override
	public void onLoadMore() {
		load(LOAD_MORE, datas.isEmpty() ? null : datas.get(datas.size() - 1).getId());
	}

	/** maxId null loads the newest page. */
	private void load(int type, final String maxId) {
		BaseTask<Void, List<TweetItem>> task = new BaseTask<Void, List<TweetItem>>() {
			@Override
			protected List<TweetItem> doInBackground(Void... params) {
				try {
					return model.load(mContext, ownerId, maxId, pageLimit);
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
		if (code == CODE_FILED && getActivity() != null) {
			FoxToast.showWarning(getActivity(), ((HttpConnectException) result).getMessage(), Toast.LENGTH_SHORT);
		}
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
				for (Iterator<TweetItem> it = datas.iterator(); it.hasNext();) {
					if (id.equals(it.next().getId())) {
						it.remove();
					}
				}
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
		});
	}
}
