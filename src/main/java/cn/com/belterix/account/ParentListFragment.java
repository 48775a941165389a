/*
 * Shows a list of parents loaded from the role service inside a fragment with a header bar. The
 * root view is inflated once and kept in a field, so later onCreateView calls reuse it and its
 * adapter instead of loading again. On first creation the adapter is built and loadParentInfo
 * starts a background request whose JSON Gson parses into a ParentList; on success the entries are
 * appended to the adapter, and an empty list shows the empty view instead. The header's operate
 * button opens RegistFragment on the back stack, and a RESULT_OK result pops it and passes the
 * result on to this fragment's own target.
 */
package cn.com.belterix.account;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.account.api.RoleApiImpl;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.album.task.DefaultFeedListener;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.clover.entity.MsgResult;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.util.CollectionUtils;

import com.google.gson.Gson;
import com.iflytek.cyhl.sz.R;
import com.ioc.view.BaseFragment;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.tools.HttpUtils;

import java.util.ArrayList;
import java.util.List;

public class ParentListFragment extends BaseFragment implements View.OnClickListener{

    /**
     * Gson parses the response into this shape: MsgResult supplies the flag read by isSuccess, and
     * parentsList holds the entries.
     */
    class ParentList extends MsgResult {
        List<ParentInfo> parentsList;
    }

    /**
     * A single parent entry as parsed from the JSON: id keys the avatar image and name is the text
     * shown in the row.
     */
    static class ParentInfo {
        String id;
        String name;
        String relation;
    }

    /**
     * These five fields are set by ParentListFragment$$ViewBinder.bind and cleared by its unbind.
     */
    @Bind(R.id.header_title)
    TextView title;
    @Bind(R.id.header_back)
    View back;
    @Bind(R.id.header_operate)
    TextView operateTv;
    @Bind(R.id.class_listview)
    ListView listView;
    @Bind(R.id.emptyView)
    View emptyView;

    /**
     * Cached root view: when it is non-null, the list and adapter are already set up, so
     * onCreateView skips inflating and loading.
     */
    private View view;
    private HttpUtils httpUtils;
    private QuickAdapter<ParentInfo> adapter;
    private BaseTask<Void, ParentList> loadTask;
    /**
     * Starting item list handed to the QuickAdapter; loaded entries are added through
     * adapter.addAll.
     */
    private List<ParentInfo> data = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bean is looked up by name, and the adapter uses its host to build avatar URLs.
        httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");
    }

    @Override
    public View onCreateView(BaseLayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first view creation inflates and loads. After returning through the back stack
        // from RegistFragment, the cached view is reused, so the list is not fetched again.
        if (view == null) {
            view = inflater.inflate(R.layout.single_listview,null);
            initHeader(view);
            adapter = new QuickAdapter<ParentInfo>(getActivity(),R.layout.item_class_members,data) {

                @Override
                protected void convert(BaseAdapterHelper helper, ParentInfo item) {
                    String url = Constants.buildAvatarUrl(httpUtils.getHost(),item.id);
                    AppContext.getInstance().getBitmapManager().displayCircleAvatarImage(url, (ImageView) helper.getView(R.id.stu_avatar), R.drawable.default_avatar);
                    TextView nameTv = helper.getView(R.id.stu_name);
                    nameTv.setText(item.name);
                    ((RelativeLayout.LayoutParams)nameTv.getLayoutParams()).addRule(RelativeLayout.CENTER_VERTICAL);
                    helper.setVisible(R.id.stu_code, false);
                    helper.getView().setBackgroundColor(0xFFFFFFFF);
                }
            };
            listView.setAdapter(adapter);
            loadParentInfo();
        } else {
            // A cached view may still be attached to its old container, and a view with a parent
            // cannot be added elsewhere. removeAllViews clears every child of that parent, not
            // only this view.
            if (view.getParent() instanceof ViewGroup){
                ((ViewGroup)view.getParent()).removeAllViews();
            }
        }
        return view;
    }

    private void initHeader(View view) {
        title.setText(R.string.My_parent);
        back.setOnClickListener(this);
        operateTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_back:
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            case R.id.header_operate:
                // addToBackStack lets the back button, or the RESULT_OK branch of
                // onActivityResult, return to this list.
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                RegistFragment fragment = RegistFragment.newInstance(null,null, null, 6);
                fragment.setTarget(this);
                ft.replace(R.id.fragment_container,fragment);
                ft.addToBackStack(null);
                ft.commit();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is acted on: the top back-stack entry is popped, then the same result
        // goes on to this fragment's target, if it has one. Other result codes are ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (getActivity() != null)
                getActivity().getSupportFragmentManager().popBackStack();
            if (getTargetFragment()!= null)
                getTargetFragment().onActivityResult(requestCode, resultCode, data);
        }
    }

    private void loadParentInfo() {
        // A still-running earlier load is cancelled before a new task replaces it in loadTask.
        if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING)
            loadTask.cancel(true);
        loadTask = new BaseTask<Void, ParentList>(AppContext.getInstance()) {

            @Override
            protected ParentList doInBackground(Void... params) {
                RoleApiImpl service = new RoleApiImpl();
                try {
                    String json = service.loadParentInfos();
                    if (json != null) {
                        Gson gson = new Gson();
                        return gson.fromJson(json,ParentList.class);
                    }
                } catch (Exception e) {
                    publishProgress(new HttpConnectException(e.getMessage()));
                }
                return null;
            }
        };
        loadTask.setTaskListener(new BaseTask.TaskListener<ParentList>() {

            @Override
            public void onSuccess(ParentList result) {
                // Entries are appended to whatever the adapter already holds. An empty or missing
                // list attaches emptyView as the list's empty view, and a false isSuccess leaves
                // the list unchanged.
                if (result.isSuccess()) {
                    if (!CollectionUtils.isEmpty(result.parentsList)) {
                        adapter.addAll(result.parentsList);
                        adapter.notifyDataSetChanged();
                    } else {
                        listView.setEmptyView(emptyView);
                    }
                }
            }

            @Override
            public void onFailed(HttpConnectException exception) {
                // The warning toast uses the application context rather than the fragment's
                // activity.
                FoxToast.showWarning(AppContext.getInstance(), R.string.ex_login_failed_server_not_response, Toast.LENGTH_SHORT);
            }
        });
        // getActivity() must be non-null here, because the feed listener is given the activity
        // window's decor view.
        loadTask.setFeedListener(new DefaultFeedListener(getActivity().getWindow().getDecorView()));
        loadTask.execute();
    }
}
