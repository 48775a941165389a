/*
 * Base for fragments that show a paged, pull-to-refresh IXListView with an empty view and a reload
 * button. onCreateView inflates the subclass layout, or reuses the previous root when needRecycle
 * is true, then wires the list and adapter and may start a refresh. Subclass load tasks report to
 * TaskListenerAdapter, which replaces or extends datas, toggles the empty view and load-more, and
 * then calls afterExec. Overridable hooks with defaults control pull behaviour, the header,
 * filtering and the first refresh.
 */
package cn.com.belterix.clover.view.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.widget.xlistview.IXListView;
import cn.com.belterix.widget.xlistview.IXListViewLoadMore;
import cn.com.belterix.widget.xlistview.IXListViewRefreshListener;

import com.ioc.view.BaseFragment;
import com.joanzapata.android.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class ListFragment<T extends List<K>, K> extends BaseFragment
        implements IXListViewRefreshListener, IXListViewLoadMore {

    /**
     * Chained from 0x110, the values are LOAD_MORE 272, LOAD_REFREASH 273, CODE_SUCCESS 274 and
     * CODE_FILED 275, all distinct.
     */
    public static final int LOAD_MORE = 0x110;
    public static final int LOAD_REFREASH = LOAD_MORE + 1;
    public static final int CODE_SUCCESS = LOAD_REFREASH + 1;
    public static final int CODE_FILED = CODE_SUCCESS + 1;


    protected AppContext app;
    protected IXListView mListView;

    /**
     * The rows shown by the adapter. In this class only TaskListenerAdapter clears or extends it.
     */
    protected List<K> datas = new ArrayList<K>();
    protected Button reload_page;
    protected boolean forbidHideRefresh;
    /**
     * pageLimit is both the page size subclasses request and the threshold that decides whether
     * more pages may exist.
     */
    protected int page, pageLimit = 12;
    private View emView;
    View root;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = AppContext.getInstance();
    }

    private final OnItemClickListener mOnClickListener = new OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ListFragment.this.onListItemClick((ListView) parent, view, position, id);
        }
    };

    public void onListItemClick(ListView parent, View view, int position, long id) {

    }


    protected boolean needRecycle() {
        return false;
    }

    @Override
    public View onCreateView(BaseLayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When recycling, the cached root is detached from its old parent and returned as is.
        // initListView is skipped, so no new refresh starts.
        if (needRecycle() && root != null) {
            if (root.getParent() != null) {
                ((ViewGroup) root.getParent()).removeView(root);
            }
            return root;
        }
        // The layout must contain the listview id. The list is wired before the subclass hook
        // runs, so the hook sees a ready mListView.
        root = inflater.inflate(getLayoutResId(), null);
        initListView(root);
        onCreateView(inflater, root);
        return root;

    }

    private void initListView(View root) {
        mListView = (IXListView) root.findViewById(R.id.listview);
        emView = root.findViewById(R.id.empty_view);
        reload_page = (Button) root.findViewById(R.id.reload_page);
        // The reload button is shown unless forbidHideRefresh is set, and pressing it starts a
        // list refresh.
        if (!forbidHideRefresh && reload_page != null) {
            reload_page.setVisibility(View.VISIBLE);
            reload_page.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    mListView.startRefresh();
                }
            });
        }
        if (isPullRefreshEnable()) {
            mListView.setPullRefreshEnable(this);
        }
        if (isPullLoadEnable()) {
            mListView.setPullLoadEnable(this);
        }
        if (getListHeaderView() != null) {
            mListView.addHeaderView(getListHeaderView());
        }

        mListView.setOnItemClickListener(mOnClickListener);
        // getAdapter is first called here, so the subclass must be able to build its adapter at
        // this point.
        mListView.setAdapter(getAdapter());
        if (isStartRefresh()) {
            mListView.startRefresh();
        } else {
            mListView.NotRefreshAtBegin();
        }
    }

    protected void onCreateView(BaseLayoutInflater inflater, View container) {

    }

    protected boolean isPullRefreshEnable() {
        return true;
    }
    protected boolean isPullLoadEnable() {
        return true;
    }
    protected boolean isStartRefresh() {
        return true;
    }

    protected View getListHeaderView() {
        return null;
    }


    protected abstract BaseAdapter getAdapter();

    protected abstract int getLayoutResId();

    protected void afterExec(int code, Object result) {

    }

    public class TaskListenerAdapter implements BaseTask.TaskListener<T> {
        int type;

        public TaskListenerAdapter(int type) {
            this.type = type;
        }

        @Override
        public void onSuccess(T result) {
            // Only an empty refresh shows the empty view; an empty load-more leaves visibility as
            // it was.
            if (result.size() == 0 && type == LOAD_REFREASH) {
                updateEmptyStatus(true);
            } else if (result.size() > 0) {
                updateEmptyStatus(false);
            }
            mListView.stopRefresh();
            mListView.stopLoadMore();
            // Fewer rows than pageLimit means the last page; for example, 7 of 12 turns pull-load
            // off. Exactly 12 keeps it on, even if no more rows exist.
            if (result.size() < pageLimit) {
                mListView.disablePullLoad();
            } else {
                mListView.setPullLoadEnable(ListFragment.this);
            }
            if (type == LOAD_REFREASH) {
                datas.clear();
            }
            // Each batch goes through filter before it is appended; refresh results replace
            // everything because datas was cleared just before.
            datas.addAll(filter(result));
            if (getAdapter() instanceof BaseQuickAdapter) ((BaseQuickAdapter<K, ?>) getAdapter()).replaceAll(datas); // the served QuickAdapter keeps its own copy of datas
            getAdapter().notifyDataSetChanged();
            afterExec(CODE_SUCCESS, result);
        }

        @Override
        public void onFailed(HttpConnectException exception) {
            // The empty view appears on failure only when no rows are loaded, so rows already
            // shown stay visible.
            if (datas.size() == 0) {
                updateEmptyStatus(true);
            }
            mListView.setLoadFailed();
            mListView.stopRefresh();
            afterExec(CODE_FILED, exception);
        }
    }

    /**
     * Identity by default; subclasses can drop or change rows from each batch.
     */
    protected T filter(T result) {
        return result;
    }

    /**
     * The list and the empty view are never shown together; one is visible and the other gone.
     */
    protected void updateEmptyStatus(boolean empty) {
        if (empty) {
            mListView.setVisibility(View.GONE);
            emView.setVisibility(View.VISIBLE);
        } else {
            mListView.setVisibility(View.VISIBLE);
            emView.setVisibility(View.GONE);
        }
    }

}
