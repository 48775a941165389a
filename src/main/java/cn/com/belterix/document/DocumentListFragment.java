/*
 * Lists documents of one kind, to-do or done, chosen by the fragment argument, with paging through
 * pull-to-refresh and pull-to-load-more. Each pull starts a GetDocumentListTask built from the
 * current page, page size, search text and star filter; a refresh replaces the shared datas list
 * and a load-more appends to it. Starring and unstarring run their own tasks, which only post
 * EventBus events. onEventMainThread applies those events and finished-document events to datas
 * and to the to-do count shown by the parent DocumentMainFragment. Event registration and running
 * tasks last from onCreateView to onDestroyView.
 */
package cn.com.belterix.document;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.document.adapter.DocumentListAdapter;
import cn.com.belterix.document.api.DocumentEventsConfig;
import cn.com.belterix.document.bean.DocumentListResult;
import cn.com.belterix.document.bean.DocumentModel;
import cn.com.belterix.document.bean.DocumentOperateResult;
import cn.com.belterix.document.task.DocumentRemoveFollowTask;
import cn.com.belterix.document.task.DocumentStartFollowTask;
import cn.com.belterix.document.task.GetDocumentListTask;
import cn.com.belterix.widget.xlistview.IXListView;
import cn.com.belterix.widget.xlistview.IXListViewLoadMore;
import cn.com.belterix.widget.xlistview.IXListViewRefreshListener;

import com.iflytek.cyhl.sz.R;
import com.iflytek.eclass.events.BaseEvents;
import com.ioc.view.BaseFragment;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 公文列表
 */
public class DocumentListFragment extends BaseFragment {

    private Activity ctx;
    private AppContext appContext;
    View view;

    @Bind(R.id.listview)
    IXListView listView;

    @Bind(R.id.view_empty)
    View view_empty;

    public final static String DOC_TYPE = "doc_type";
    public static final int DOC_TYPE_NOTDO = 1;//待办
    public static final int DOC_TYPE_DO = 2;//已办
    public static final int TYPE_REFRESH = 1;//刷新
    public static final int TYPE_LOADMORE = 2;//加载更多
    private GetDocumentListTask getDocumentListTask;//获取数据任务
    private DocumentStartFollowTask documentStartFollowTask;//收藏任务
    private String startFollowGwId;
    private DocumentRemoveFollowTask documentRemoveFollowTask;//取消收藏任务
    private String removeFollowGwId;

    /**
     * Page size; a response shorter than this marks the last page.
     */
    private int per_page = 10;
    /**
     * 1-based page number. Refresh resets it to 1, load-more increments it before the request, and
     * a failed load-more rolls it back.
     */
    private int page;
    /**
     * Set from the DOC_TYPE argument. It is sent with each request and decides whether the
     * parent's to-do count is updated.
     */
    private int flag = DOC_TYPE_NOTDO;//文件类型
    private String search = null;//搜索
    private DocumentListAdapter adapter;//适配器
    private List<DocumentModel> datas = new ArrayList<>();//数据
    private int follow = 0;//是否查询收藏 0不是 1是
    /**
     * Total to-do count from the last refresh, decremented as documents are finished; it is only
     * set when flag is to-do.
     */
    private int not_do_count = 0; //待办个数
    /**
     * Changes the star filter and reloads through the list's refresh. listView must already be
     * bound, so call this only after onCreateView.
     */
    public void setFollow(int follow) {
        this.follow = follow;
        listView.startRefresh();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = getActivity();
        appContext = AppContext.getInstance();
    }

    @Override
    public View onCreateView(BaseLayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_document_list, container, false);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing argument keeps the to-do kind.
            flag = bundle.getInt(DOC_TYPE, DOC_TYPE_NOTDO);
        }
        adapter = new DocumentListAdapter(ctx);
        adapter.setListener(new DocumentListAdapter.Listener() {
            @Override
            public void onItemClick(DocumentModel item) {
                // The detail screen receives the ids, operation type, star state and list kind.
                Intent intent = new Intent(ctx,DocumentDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("id",item.getId());
                bundle.putString("gwId",item.getGwId());
                bundle.putString("operateType",item.getOperateType());
                bundle.putString("follow",item.getFollow());
                bundle.putInt("flag",flag);
                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public void onItemStarClick(DocumentModel item, int position) {
                // Toggles by the current star value: "1" unstars and anything else stars. The row
                // itself changes only when the resulting event comes back.
                if(item.getFollow().equals("1")){
                    removeFollow(item.getGwId(),1);
                }else{
                    saveFollow(item.getGwId(),1);
                }

            }
        });
        listView.setAdapter(adapter);
        listView.setPullRefreshEnable(new RefreshListener());
        listView.setPullLoadEnable(new LoadMoreListener());
        //注册观察者
        EventBus.getDefault().register(this);
        listView.startRefresh();
        return view;
    }

    /**
     * 获取公文
     * type ： 1下拉 2上拉
     */
    private void getDocumentList(final int type) {
        // A running list request is cancelled before a new one starts, and the new task takes the
        // page, filter, search and star values as they are at this moment.
        if (getDocumentListTask != null && getDocumentListTask.getStatus() == AsyncTask.Status.RUNNING) {
            getDocumentListTask.cancel(true);
        }
        getDocumentListTask = new GetDocumentListTask(flag, page, per_page, search, follow);
        getDocumentListTask.setTaskListener(new BaseTask.TaskListener<DocumentListResult>() {
            @Override
            public void onSuccess(DocumentListResult documentListResult) {
                listView.stopRefresh();
                listView.stopLoadMore();
                if (type == TYPE_REFRESH) {//刷新
                    if (documentListResult.getData().size() == 0) {
                        updateEmptyStatus(true);
                    } else {
                        updateEmptyStatus(false);
                    }
                    listView.stopRefresh();
                    listView.stopLoadMore();
                    // E.g., 7 rows with per_page 10 disables load-more. Exactly 10 re-enables it;
                    // the next page may then come back empty, which disables it at that point.
                    if (documentListResult.getData().size() < per_page) {
                        listView.disablePullLoad();
                    } else {
                        listView.setPullLoadEnable(new LoadMoreListener());
                    }
                    // Cleared and refilled in place so that the adapter and the event handlers
                    // keep working on the same list object.
                    datas.clear();
                    datas.addAll(documentListResult.getData());
                    adapter.setList(datas);
                    if(flag == DOC_TYPE_NOTDO){
                        // The server's total, not the row count, drives the parent's tab title;
                        // the cast requires the parent to be a DocumentMainFragment.
                        not_do_count = documentListResult.getTotalCount();
                        ((DocumentMainFragment)getParentFragment()).setNotDoTitle(documentListResult.getTotalCount());
                    }
                } else {//加载更多
                    if (documentListResult.getData().size() < per_page) {
                        listView.disablePullLoad();
                    } else {
                        listView.setPullLoadEnable(new LoadMoreListener());
                    }
                    // Rows are appended to the list the adapter already holds, so a change
                    // notification is enough.
                    datas.addAll(documentListResult.getData());
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailed(HttpConnectException e) {
                // A failed request keeps the rows already shown; the empty view appears only when
                // there are none.
                if (datas.size() == 0) {
                    updateEmptyStatus(true);
                } else {
                    updateEmptyStatus(false);
                }
                if (type == TYPE_LOADMORE) {
                    // Undoes the increment from onLoadMore so that the next pull asks for the same
                    // page again; e.g., a failed page 3 leaves page at 2.
                    page = page - 1;
                }
                listView.stopRefresh();
                listView.stopLoadMore();
                FoxToast.showException(appContext, R.string.ex_network_status_error, 0);
            }
        });
        getDocumentListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 刷新空视图
     *
     * @param show
     */
    private void updateEmptyStatus(boolean show) {
        if (show) {
            view_empty.setVisibility(View.VISIBLE);
        } else {
            view_empty.setVisibility(View.GONE);
        }
    }

    /**
     * 加载更多
     */
    private class LoadMoreListener implements IXListViewLoadMore {

        @Override
        public void onLoadMore() {
            page = page + 1;
            getDocumentList(TYPE_LOADMORE);
        }
    }

    /**
     * 刷新
     */
    private class RefreshListener implements IXListViewRefreshListener {

        @Override
        public void onRefresh() {
            page = 1;
            getDocumentList(TYPE_REFRESH);
        }
    }


    /**
     * 收藏
     *
     * @param gwId     公文Id
     * @param menuType 类型
     */
    private void saveFollow(final String gwId, int menuType) {
        // Only a running request for the same document is cancelled, so starring different
        // documents in turn lets each request run.
        if (documentStartFollowTask != null && documentStartFollowTask.getStatus() == AsyncTask.Status.RUNNING && gwId.equals(startFollowGwId)) {
            documentStartFollowTask.cancel(true);
        }
        startFollowGwId = gwId;
        documentStartFollowTask = new DocumentStartFollowTask(gwId, menuType);
        documentStartFollowTask.setTaskListener(new BaseTask.TaskListener<DocumentOperateResult>() {
            @Override
            public void onSuccess(DocumentOperateResult documentOperateResult) {
                if (documentOperateResult != null) {
                    FoxToast.showToast(ctx, "已添加星标", 0);
                    // The row is not updated here; the posted event reaches onEventMainThread of
                    // every registered fragment, this one included.
                    EventBus.getDefault().post(new BaseEvents(DocumentEventsConfig.DOCUMENT_START_FOLLOW, gwId));
                }
            }
            @Override
            public void onFailed(HttpConnectException e) {
                FoxToast.showException(appContext, R.string.ex_network_status_error, 0);
            }
        });
        documentStartFollowTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 取消收藏
     *
     * @param gwId     公文Id
     * @param menuType 类型
     */
    private void removeFollow(final String gwId, int menuType) {
        if (documentRemoveFollowTask != null && documentRemoveFollowTask.getStatus() == AsyncTask.Status.RUNNING && gwId.equals(removeFollowGwId)) {
            documentRemoveFollowTask.cancel(true);
        }
        removeFollowGwId = gwId;
        documentRemoveFollowTask = new DocumentRemoveFollowTask(gwId, menuType);
        documentRemoveFollowTask.setTaskListener(new BaseTask.TaskListener<DocumentOperateResult>() {
            @Override
            public void onSuccess(DocumentOperateResult documentOperateResult) {
                if (documentOperateResult != null) {
                    FoxToast.showToast(ctx, "已移除星标", 0);
                    // As with starring, the list changes only when this event is handled.
                    EventBus.getDefault().post(new BaseEvents(DocumentEventsConfig.DOCUMENT_REMOVE_FOLLOW, gwId));
                }
            }

            @Override
            public void onFailed(HttpConnectException e) {
                FoxToast.showException(appContext, R.string.ex_network_status_error, 0);
            }
        });
        documentRemoveFollowTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * EventBus事件
     * @param events
     */
    public void onEventMainThread(BaseEvents events) throws InterruptedException,ParseException {
        switch (events.getType()){
            case DocumentEventsConfig.OPERATE_SUCCESS://执行完公文
                if(flag == DOC_TYPE_NOTDO){//仅待办有
                    // Only the first row with the finished gwId is removed, and the loop stops
                    // there.
                    String handleId = (String)events.getData();
                    for(int i = 0;i<datas.size();i++){
                        if(datas.get(i).getGwId().equals(handleId)){
                            datas.remove(i);
                            // the handler posts 2001 twice: the count drops with the row, once
                            ((DocumentMainFragment)getParentFragment()).setNotDoTitle(--not_do_count);
                            break;
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
                break;
            case DocumentEventsConfig.DOCUMENT_START_FOLLOW://添加收藏
                String starGwId = (String)events.getData();
                // In the starred view a newly starred document may be missing from datas, so the
                // list is reloaded; otherwise matching rows only get their star value set.
                if(follow == 1){//查询星标公文 刷新
                    listView.startRefresh();
                }else{//查询所有 标记星标图标 ，刷新列表
                    for(int i = 0;i<datas.size();i++){
                        if(datas.get(i).getGwId().equals(starGwId)){
                            datas.get(i).setFollow("1");
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
                break;
            case DocumentEventsConfig.DOCUMENT_REMOVE_FOLLOW://移除收藏
                String removeGwId = (String)events.getData();
                if(follow == 1){//查询星标公文 移除当前移除公文 刷新星标列表，查询不到刷新空页面
                    // Every matching row is removed and counted, and the parent's to-do title
                    // drops by that count; e.g., a title of 5 with one row removed becomes 4.
                    int titleCount = 0;
                    Iterator<DocumentModel> it =  datas.iterator();
                    while (it.hasNext()){
                        DocumentModel x = it.next();
                        if(x.getGwId().equals(removeGwId)){
                            titleCount ++;
                            it.remove();
                        }
                    }
                    // An emptied starred list shows the empty view without a reload.
                    if(datas.size() == 0){
                        updateEmptyStatus(true);
                    }
                    adapter.notifyDataSetChanged();
                    if(flag == DOC_TYPE_NOTDO){//待办要刷新Tab
                        int count = ((DocumentMainFragment)getParentFragment()).getTitleCount();
                        count = count - titleCount;
                        ((DocumentMainFragment)getParentFragment()).setNotDoTitle(count);
                    }
                }else{
                    for(int i = 0;i<datas.size();i++){
                        if(datas.get(i).getGwId().equals(removeGwId)){
                            datas.get(i).setFollow("0");
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        // Cancels running requests whose listeners would touch the list and show toasts after the
        // view is gone.
        if (getDocumentListTask != null && getDocumentListTask.getStatus() == AsyncTask.Status.RUNNING) {
            getDocumentListTask.cancel(true);
        }
        if (documentStartFollowTask != null && documentStartFollowTask.getStatus() == AsyncTask.Status.RUNNING) {
            documentStartFollowTask.cancel(true);
        }
        if (documentRemoveFollowTask != null && documentRemoveFollowTask.getStatus() == AsyncTask.Status.RUNNING) {
            documentRemoveFollowTask.cancel(true);
        }

    }
}
