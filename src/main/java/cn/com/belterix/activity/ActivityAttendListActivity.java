/*
 * Shows the paged list of attendees of one activity, with an avatar, name and role icon on each
 * row; tapping an avatar starts SignatureActivity for that user. onCreate reads the activity id
 * from the launching intent, wires the adapter and the list's refresh and load-more listener, and
 * loads page 1. Every load goes through requestData. It runs the API call on the thread pool, and
 * its success handler replaces or appends mAttendList depending on mCurrentPage and then updates
 * the list's load-more state and the no-data layout. Pull-to-refresh sets mCurrentPage to 1 and
 * load-more increments it before calling requestData, so that counter is the state all paths
 * share.
 */
package cn.com.belterix.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import cn.com.belterix.activity.api.ActivityApiImpl;
import cn.com.belterix.activity.bean.AttendBean;
import cn.com.belterix.activity.bean.AttendListBean;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.utils.ViewHolderUtil;
import cn.com.belterix.clover.view.SignatureActivity;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.HeaderView;
import cn.com.belterix.clover.widget.RefreshListView;
import cn.com.belterix.clover.widget.ViewType;

import com.iflytek.cyhl.sz.R;
import com.ioc.view.BaseActivity;
import com.tools.HttpUtils;
import com.utils.BitmapManager;

import java.util.ArrayList;
import java.util.List;

public class ActivityAttendListActivity extends BaseActivity {

    @Bind(R.id.rlv_attend_list)
    RefreshListView rlv_attend_list;
    @Bind(R.id.layout_no_data)
    LinearLayout layout_no_data;
    private Context mContext;
    private HeaderView mHeaderView;
    private BaseTask<Void,AttendListBean> requestDataTask;
    private AttendListAdapter mAdapter;
    /**
     * 1-based page number sent to the API; also decides between replacing and appending results.
     */
    private int mCurrentPage;
    /**
     * Page size sent to the API and compared against each returned page to detect the last one.
     */
    private int PAGE_LIMIT = 20;
    private ActivityApiImpl api = new ActivityApiImpl();
    private long mActivityId;
    private List<AttendBean> mAttendList;
    private HttpUtils httpUtils;
    private BitmapManager bitmapManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.attend_list);
        mContext=this;
        httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");
        initHeaderView(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            // Stays 0 when the intent carries no extras or no long under the key "ativityId".
            mActivityId = bundle.getLong("ativityId", 0L);
        }

        bitmapManager = AppContext.getInstance().getBitmapManager();

        mAttendList = new ArrayList<>();
        mAdapter = new AttendListAdapter();
        rlv_attend_list.setAdapter(mAdapter);
        rlv_attend_list.setOnTaskDoingListener(new MyTaskDoingListener());
        mCurrentPage=1;
        requestData();
    }

    private void initHeaderView(Bundle savedInstanceState) {
        mHeaderView = new HeaderView(this, ViewType.ACTIVITY_BRIEF_INTRODUCTION);
        mHeaderView.onCreate(savedInstanceState);
        mHeaderView.setTitle(getString(R.string.attends));
        mHeaderView.setOnButtonClickListener(new HeaderView.OnButtonClickListener() {
            @Override
            public boolean onClick(View v) {
                return false;
            }
        });
    }

    private void requestData() {
        // A still-running earlier load, for example a load-more when a pull-to-refresh arrives, is
        // cancelled before the new one starts.
        if(requestDataTask != null && requestDataTask.getStatus() == AsyncTask.Status.RUNNING) {
            requestDataTask.cancel(true);
        }
        requestDataTask = new BaseTask<Void, AttendListBean>() {
            @Override
            protected AttendListBean doInBackground(Void... params) {
                AttendListBean tempDatas = null;
                try {
                    tempDatas = api.requestAttendList(mActivityId, mCurrentPage, PAGE_LIMIT);
                } catch (Exception e) {
                    // Any exception is published as progress and null is returned, which the
                    // success handler below treats like an empty result.
                    publishProgress(new HttpConnectException(e.getMessage()));
                }
                return tempDatas;
            }
        };

        requestDataTask.setTaskListener(new BaseTask.TaskListener<AttendListBean>() {
            @Override
            public void onSuccess(AttendListBean result) {
                // The refreshing state is ended for every outcome, so the pull-to-refresh
                // indicator never stays on.
                rlv_attend_list.refreshingDataComplete();
                AttendListBean bean = result;
                if (bean != null && bean.isSuccess()) {
                    List<AttendBean> list = bean.getList();
                    if (list!=null && !list.isEmpty()) {
                        // Page 1 replaces the list with the returned one, which clears rows from a
                        // previous refresh; later pages append.
                        if (mCurrentPage == 1) {
                            mAttendList = list;
                            layout_no_data.setVisibility(View.GONE);
                        } else {
                            mAttendList.addAll(list);
                        }
                        mAdapter.notifyDataSetChanged();
                        rlv_attend_list.loadMoreDataComplete();
                        // A short page marks the end. With PAGE_LIMIT 20, a page of 13 stops
                        // further load-more. A page of exactly 20 leaves it on, and an empty next
                        // page then lands in the else branch.
                        if (list.size() < PAGE_LIMIT) {
                            rlv_attend_list.noMoreDataToBeLoaded();
                        }
                    }else{
                        rlv_attend_list.loadMoreDataComplete();
                        rlv_attend_list.noMoreDataToBeLoaded();
                        if(mCurrentPage==1) {
                            layout_no_data.setVisibility(View.VISIBLE);
                        }
                    }
                }else{
                    rlv_attend_list.loadMoreDataComplete();
                    rlv_attend_list.noMoreDataToBeLoaded();
                    if(mCurrentPage==1) {
                        layout_no_data.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailed(HttpConnectException exception) {
                // Only a toast is shown; the list's refresh and load-more states and mCurrentPage
                // are left as they are.
                FoxToast.showException(getApplicationContext(), R.string.ex_network_error,0);
            }
        });
        requestDataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private class AttendListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // The null guard lets the list ask for a count before any data exists.
            return mAttendList == null ? 0 : mAttendList.size();
        }

        @Override
        public Object getItem(int position) {
            return mAttendList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View converVeiw, ViewGroup parent) {
            // A row is inflated only when no recycled view is passed in. Every widget below is set
            // on each call, so a recycled row never keeps the previous item's avatar, listener,
            // name or role icon.
            if (converVeiw == null) {
                converVeiw = View.inflate(ActivityAttendListActivity.this, R.layout.attend_list_item, null);
            }
            ImageView iv_attend_item = ViewHolderUtil.get(converVeiw, R.id.iv_attend_item);
            TextView tv_attend_item_name = ViewHolderUtil.get(converVeiw, R.id.tv_attend_item_name);
            ImageView iv_attend_item_role = ViewHolderUtil.get(converVeiw, R.id.iv_attend_item_role);
            AttendBean bean =mAttendList.get(position);
            // uid and name are copied into finals so the click listener keeps this row's values,
            // not those of whatever item the view is later recycled for.
            final long uid=bean.getUid();
            final String name=bean.getName();
            // The avatar URL is built from the HTTP host and the user id.
            String url = Constants.buildAvatarUrl(httpUtils.getHost(), String.valueOf(uid));
            bitmapManager.displayAvatarImage(url, iv_attend_item);
            iv_attend_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent();
                    // The id is passed as a String, not a long, under this key.
                    intent.putExtra("key_user_center_id",String.valueOf(uid));
                    intent.putExtra(SignatureActivity.NAME, name);
                    intent.setClass(ActivityAttendListActivity.this, SignatureActivity.class);
                    startActivity(intent);
                }
            });
            tv_attend_item_name.setText(bean.getName());
            String role=bean.getRole();
            // A role other than these four, or a null role, clears the icon.
            if("teacher".equals(role)){
                iv_attend_item_role.setImageDrawable(mContext.getResources()
                        .getDrawable(R.drawable.icon_role_teacher));
            }else if("student".equals(role)){
                iv_attend_item_role.setImageDrawable(mContext.getResources()
                        .getDrawable(R.drawable.icon_role_student));
            }else if("parent".equals(role)){
                iv_attend_item_role.setImageDrawable(mContext.getResources()
                        .getDrawable(R.drawable.icon_role_parent));
            }else if("admin".equals(role)){
                iv_attend_item_role.setImageDrawable(mContext.getResources()
                        .getDrawable(R.drawable.icon_role_friend));
            }else{
                iv_attend_item_role.setImageDrawable(null);
            }
            return converVeiw;
        }
    }

    /**
     * Drives paging from the list's gestures; both callbacks change mCurrentPage before
     * requestData reads it.
     */
    private class MyTaskDoingListener implements RefreshListView.OnTaskDoingListener {

        @Override
        public void refreshingData(RefreshListView view) {
            // Refresh restarts at page 1 and turns load-more back on after noMoreDataToBeLoaded
            // turned it off.
            mCurrentPage=1;
            rlv_attend_list.setExistMoreData(true);
            requestData();
        }

        @Override
        public void loadMoreData(RefreshListView view) {
            // The counter advances before the request, so on page 1 a load-more asks for page 2.
            mCurrentPage ++;
            requestData();
        }
    }
}
