/*
 * Shows a paged, pull-to-refresh list of documents, optionally limited to starred ones, and lets
 * the user star or unstar rows. The refresh and load-more listeners set page and call
 * getDocumentList, whose callback replaces or extends datas and updates the header count and the
 * empty view. Star toggles run their own tasks and, on success, post EventBus events.
 * onEventMainThread receives those events, whether posted here or elsewhere, and either patches
 * datas in place or fetches the list again. The registration and task state created in
 * onCreateView are released in onDestroyView.
 */
package cn.com.belterix.document.lw;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.document.DocumentDetailActivity;
import cn.com.belterix.document.adapter.DocumentListAdapter;
import cn.com.belterix.document.api.DocumentEventsConfig;
import cn.com.belterix.document.bean.DocumentListResult;
import cn.com.belterix.document.bean.DocumentModel;
import cn.com.belterix.document.bean.DocumentOperateResult;
import cn.com.belterix.document.task.DocumentRemoveFollowTask;
import cn.com.belterix.document.task.DocumentStartFollowTask;
import cn.com.belterix.document.task.GetDocumentXwListTask;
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

public class DocumentLwMainFragment extends BaseFragment{
    /**
     * Passed to getDocumentList so its callback knows whether to replace the list or append to it,
     * and whether a failure must roll back page.
     */
    public static final int TYPE_REFRESH = 1;
    public static final int TYPE_LOADMORE = 2;

    private Activity activity;
    private AppContext appContext;

    /**
     * Only one list request is tracked. Starting a new one cancels the previous request if it is
     * still running.
     */
    private GetDocumentXwListTask getDocumentListTask;
    private DocumentStartFollowTask documentStartFollowTask;
    /**
     * Document id targeted by the current star task. A new request for the same id replaces the
     * running one.
     */
    private String startFollowGwId;
    private DocumentRemoveFollowTask documentRemoveFollowTask;
    private String removeFollowGwId;
    private DocumentListAdapter adapter;

    @Bind(R.id.tv_lw_not_do) TextView tvLwNotDo;
    @Bind(R.id.ll_lw_not_do) LinearLayout llLwNotDo;
    @Bind(R.id.iv_star) ImageView ivStar;
    @Bind(R.id.ll_star) LinearLayout llStar;
    @Bind(R.id.listview) IXListView listView;
    @Bind(R.id.view_empty)RelativeLayout viewEmpty;

    View view;
    /**
     * Page size; a response shorter than this is treated as the last page.
     */
    private int per_page = 10;
    /**
     * Refresh resets this to 1 and load more increments it, in both cases before the request is
     * built.
     */
    private int page;
    private String search = null;//查询文字
    private List<DocumentModel> datas = new ArrayList<DocumentModel>();
    private int follow = 0;// 0全部，1只看星标
    /**
     * Total from the last refresh, lowered by rows removed in starred-only mode. It feeds the
     * header count.
     */
    private int totalCount = 0;


    private class RefreshListener implements IXListViewRefreshListener{
        @Override
        public void onRefresh() {
            // Reset before fetching so the request asks for the first page again.
            page = 1;
            getDocumentList(TYPE_REFRESH);
        }
    }

    private class LoadMoreListener implements IXListViewLoadMore{
        @Override
        public void onLoadMore() {
            // Incremented first so the request targets the next page; getDocumentList undoes this
            // on failure.
            page++;
            getDocumentList(TYPE_LOADMORE);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        appContext = AppContext.getInstance();
    }

    @Override
    public View onCreateView(BaseLayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_document_lw_main,container,false);
        // Registration here is paired with unregistration in onDestroyView, so events are handled
        // only while the bound views exist.
        EventBus.getDefault().register(this);

        adapter = new DocumentListAdapter(activity);
        adapter.setListener(new DocumentListAdapter.Listener() {
            @Override
            public void onItemClick(DocumentModel item) {

                Intent intent= new Intent(activity, DocumentDetailActivity.class);
                Bundle bundle = new Bundle();

                // The detail screen receives the row's identifiers and its current star flag;
                // pageType and flag are fixed for this list.
                bundle.putString("id", item.getId());
                bundle.putString("gwId", item.getGwId());
                bundle.putString("operateType", item.getOperateType());
                bundle.putString("follow", item.getFollow());
                bundle.putString("pageType", "lw");
                bundle.putInt("flag", 1);
                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public void onItemStarClick(DocumentModel item,int position) {
                // The toggle direction comes from the row's current flag. The row itself is not
                // changed here but later, when the posted follow event returns through
                // onEventMainThread.
                if(item.getFollow().equals("1")){
                    removeFollow(item.getGwId(),2);
                }else{
                    saveFollow(item.getGwId(),2);
                }
            }
        });

        listView.setAdapter(adapter);
        listView.setPullRefreshEnable(new RefreshListener());
        listView.setPullLoadEnable(new LoadMoreListener());

        // The initial load is started through the list widget's refresh, not by calling
        // getDocumentList directly.
        listView.startRefresh();

        llStar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches between all documents and starred only, shows the mode in the star
                // icon's selected state, then refreshes so the list is fetched with the new
                // filter.
                if (follow == 0) {
                    follow = 1;
                    ivStar.setSelected(true);
                } else {
                    follow = 0;
                    ivStar.setSelected(false);
                }
                listView.startRefresh();
            }
        });

        return view;
    }

    /**
     * The request is built from the current page, per_page, search and follow fields, so callers
     * must set page before calling.
     */
    private void getDocumentList(final int type){

        if(getDocumentListTask!=null && getDocumentListTask.getStatus()== AsyncTask.Status.RUNNING){
            getDocumentListTask.cancel(true);
        }

        getDocumentListTask = new GetDocumentXwListTask(page,per_page,search,follow);
        getDocumentListTask.setTaskListener(new BaseTask.TaskListener<DocumentListResult>() {
            @Override
            public void onSuccess(DocumentListResult result) {
                // Both indicators are stopped whatever the type, since only one of them is active.
                listView.stopRefresh();
                listView.stopLoadMore();
                if(type == TYPE_REFRESH){
                    if(result.getData().size() == 0){
                        updateEmptyStatus(true);
                    }else{
                        updateEmptyStatus(false);

                    }

                    listView.stopRefresh();
                    listView.stopLoadMore();

                    // Example: with per_page 10, a first page of 7 rows disables load more, while
                    // 10 rows enables it again because another page may exist.
                    if(result.getData().size()<per_page){
                        listView.disablePullLoad();
                    }else{
                        listView.setPullLoadEnable(new LoadMoreListener());
                    }
                    // datas is cleared and refilled instead of reassigned, so the list that
                    // onEventMainThread later edits is this same instance.
                    datas.clear();
                    datas.addAll(result.getData());
                    adapter.setList(datas);
                    // Stored so onEventMainThread can lower it when rows are removed in
                    // starred-only mode. A value of zero shows the label without a count.
                    totalCount = result.getTotalCount();
                    if(totalCount == 0){

                        tvLwNotDo.setText("待发外单位来文");
                    }else{
                        String text =  "待发外单位来文"+"<font color='#FD970D'>("+result.getTotalCount()+")</font>";
                        tvLwNotDo.setText(Html.fromHtml(text));
                    }
                }else{
                    if(result.getData().size()<per_page){
                        listView.disablePullLoad();
                    }else{
                        listView.setPullLoadEnable(new LoadMoreListener());
                    }
                    // New rows extend the same datas list, so a change notification is enough.
                    datas.addAll(result.getData());
                    adapter.notifyDataSetChanged();;
                }
            }

            @Override
            public void onFailed(HttpConnectException exception) {
                // Undo the increment from LoadMoreListener. If page 2 fails, page goes back to 1,
                // so the next load more asks for page 2 again.
                if(type == TYPE_LOADMORE){
                    page--;
                }
                listView.stopRefresh();
                listView.stopLoadMore();
                FoxToast.showException(appContext, R.string.ex_network_error, Toast.LENGTH_SHORT);
            }
        });
        getDocumentListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Changes only viewEmpty's visibility; the list view itself is not touched.
     */
    private void updateEmptyStatus(boolean empty){
        if(empty){
            viewEmpty.setVisibility(View.VISIBLE);
        }else{
            viewEmpty.setVisibility(View.GONE);

        }
    }

    private void saveFollow(final String gwId, int menuType){
        // A running request is cancelled only when it targets the same gwId. For a different id
        // the old task keeps running, and the field then tracks just the newest task.
        if(documentStartFollowTask!=null && documentStartFollowTask.getStatus() == AsyncTask.Status.RUNNING && gwId.equals(startFollowGwId)){
            documentStartFollowTask.cancel(true);
        }
        startFollowGwId = gwId;
        documentStartFollowTask = new DocumentStartFollowTask(gwId,menuType);
        documentStartFollowTask.setTaskListener(new BaseTask.TaskListener<DocumentOperateResult>() {
            @Override
            public void onSuccess(DocumentOperateResult result) {
                if (null != result) {
                    FoxToast.showToast(activity, "已添加星标", Toast.LENGTH_SHORT);
                    // This fragment also receives the event and updates or reloads its rows.
                    // Nothing is posted when result is null.
                    EventBus.getDefault().post(new BaseEvents(DocumentEventsConfig.DOCUMENT_START_FOLLOW, gwId));
                }
            }

            @Override
            public void onFailed(HttpConnectException exception) {
                FoxToast.showException(appContext, R.string.ex_network_status_error, Toast.LENGTH_SHORT);
            }
        });
        documentStartFollowTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }


    private void removeFollow(final String gwId, int menuType){
        // Same replacement rule as saveFollow, keyed on removeFollowGwId.
        if(documentRemoveFollowTask!=null && documentRemoveFollowTask.getStatus() == AsyncTask.Status.RUNNING && gwId.equals(removeFollowGwId)){
            documentRemoveFollowTask.cancel(true);
        }
        removeFollowGwId = gwId;
        documentRemoveFollowTask = new DocumentRemoveFollowTask(gwId,menuType);
        documentRemoveFollowTask.setTaskListener(new BaseTask.TaskListener<DocumentOperateResult>() {
            @Override
            public void onSuccess(DocumentOperateResult result) {
                if (null != result) {
                    FoxToast.showToast(activity, "已移除星标", Toast.LENGTH_SHORT);
                    EventBus.getDefault().post(new BaseEvents(DocumentEventsConfig.DOCUMENT_REMOVE_FOLLOW, gwId));
                }
            }

            @Override
            public void onFailed(HttpConnectException exception) {
                FoxToast.showException(appContext, R.string.ex_network_status_error, Toast.LENGTH_SHORT);
            }
        });
        documentRemoveFollowTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * EventBus delivers each posted BaseEvents here on the main thread while the fragment is
     * registered; types not listed are ignored.
     */
    public void onEventMainThread(BaseEvents event) throws InterruptedException, ParseException {
        switch (event.getType()){
            case DocumentEventsConfig.DOCUMENT_GWDJ_SUCCESS:
                listView.startRefresh();
                break;
            case DocumentEventsConfig.DOCUMENT_START_FOLLOW:
                String starGwId = (String)event.getData();
                // In starred-only mode the newly starred document may not be among the loaded
                // rows, so the list is reloaded. Otherwise every loaded row with that gwId gets
                // follow "1".
                if(follow == 1){
                    listView.startRefresh();
                }else{
                    for(int i=0;i<datas.size();i++){
                        if(datas.get(i).getGwId().equals(starGwId)){
                            datas.get(i).setFollow("1");
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
                break;
            case DocumentEventsConfig.DOCUMENT_REMOVE_FOLLOW:
                String removeGwId = (String)event.getData();
                if(follow == 1){
                    // In starred-only mode an unstarred row no longer belongs, so every matching
                    // row is removed and counted. Removing through the iterator avoids a
                    // ConcurrentModificationException during the loop.
                    int deleteCount = 0;
                    for (Iterator<DocumentModel> it = datas.iterator(); it.hasNext(); ) {
                        DocumentModel x = it.next();
                        if (x.getGwId().equals(removeGwId)) {
                            it.remove();
                            deleteCount++;
                        }
                    }
                    if (datas.size() == 0) {
                        updateEmptyStatus(true);
                    }
                    adapter.notifyDataSetChanged();
                    // Example: a header showing 12 with one matching row removed now shows 11. At
                    // 0 or below the count is dropped from the label.
                    totalCount -= deleteCount;
                    if(totalCount<=0){
                        tvLwNotDo.setText("待发外单位来文");
                    }else{
                        String text =  "待发外单位来文"+"<font color='#FD970D'>("+totalCount+")</font>";
                        tvLwNotDo.setText(Html.fromHtml(text));
                    }
                }else{
                    // In all-documents mode the rows stay and only their flag is cleared, so the
                    // star icons update in place.
                    for(int i=0;i<datas.size();i++){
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
        // Unregistering first keeps events away from handlers that touch views being torn down.
        // Any tasks still running are then cancelled.
        EventBus.getDefault().unregister(this);

        if(getDocumentListTask!=null && getDocumentListTask.getStatus() == AsyncTask.Status.RUNNING){
            getDocumentListTask.cancel(true);
        }
        if(documentStartFollowTask!=null && documentStartFollowTask.getStatus() == AsyncTask.Status.RUNNING){
            documentStartFollowTask.cancel(true);
        }
        if(documentRemoveFollowTask!=null && documentRemoveFollowTask.getStatus() == AsyncTask.Status.RUNNING){
            documentRemoveFollowTask.cancel(true);
        }
    }




}
