package cn.com.belterix.mail.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.view.fragment.ListFragment;
import cn.com.belterix.mail.api.MailApi;
import cn.com.belterix.mail.api.MailApiImpl;
import cn.com.belterix.mail.bean.FolderBean;
import cn.com.belterix.mail.view.MailFolderAct;
import cn.com.belterix.mail.view.MailSearcher;

import com.iflytek.cyhl.sz.R;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

import java.util.List;

public class MailFolderFragment extends ListFragment<List<FolderBean>, FolderBean> {


    @Bind(R.id.et_search_keyword)
    EditText editText;

    /**
     * The isAdded() check keeps getActivity() non-null before the Intent is built.
     */
    @OnClick(R.id.et_search_keyword)
    public void showSearchView() {
        if(isAdded()) {
            Intent intent = new Intent(getActivity(), MailSearcher.class);
            // The search screen gets the same district scope as this folder list.
            intent.putExtra("isDistrict", isDistrict);
            Log.d("MailFolderFragment", isDistrict + "");
            startActivity(intent);
        }
    }


    @Override
    protected boolean needRecycle() {
        return true;
    }

    private QuickAdapter<FolderBean> mAdapter;
    private boolean isDistrict;


    public static MailFolderFragment newInstance(boolean isDistrict) {
        MailFolderFragment fragment = new MailFolderFragment();
        Bundle b = new Bundle();
        b.putBoolean("isDistrict", isDistrict);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        forbidHideRefresh = true;
        // With no arguments, isDistrict stays false.
        Bundle bundle = getArguments();
        if (bundle != null) {
            isDistrict = bundle.getBoolean("isDistrict");
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        TextView title = (TextView) view.findViewById(R.id.header_title);
        title.setText(R.string.mail_folder);
        View back = view.findViewById(R.id.header_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        // Not focusable, so a tap opens the search screen instead of a keyboard.
        editText.setFocusable(false);
        editText.setFocusableInTouchMode(false);
    }

    @Override
    protected boolean isPullLoadEnable() {
        // The whole folder list comes in one request, so there is no paging and onLoadMore does
        // nothing.
        return false;
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    public void onRefresh() {
        if(mTask != null && !mTask.isCancelled()) {
            mTask.cancelTask();
        }
        mTask = new LoadFolderTask();
        mTask.setTaskListener(new TaskListenerAdapter(LOAD_REFREASH));
        mTask.execute();
    }

    private LoadFolderTask mTask;

    /**
     * Static, so the task holds no reference to the fragment. A connection error is published as
     * progress, and the task then returns null.
     */
    private static class LoadFolderTask extends BaseTask<Void, List<FolderBean>> {

        @Override
        protected List<FolderBean> doInBackground(Void... params) {
            MailApi api = new MailApiImpl();
            List<FolderBean> folderList = null;
            try {
                folderList = api.getFolderList();
            } catch (HttpConnectException e) {
                publishProgress(e);
            }
            return folderList;
        }

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.module_fragment_mail_folder;
    }

    @Override
    protected void afterExec(int code, Object result) {
        // QuickAdapter keeps its own copy of the list it was given.
        mAdapter.replaceAll(datas);
    }

    @Override
    protected BaseAdapter getAdapter() {
        if(mAdapter == null) {
            mAdapter = new QuickAdapter<FolderBean>(getContext(), R.layout.item_folder_list, datas) {
                @Override
                protected void convert(BaseAdapterHelper helper, FolderBean item) {
                    helper.setText(R.id.label_name, item.getFolderName());
                }
            };
        }
        return mAdapter;
    }

    /**
     * List positions are one ahead of datas indexes. The cast means this fragment only works
     * inside MailFolderAct.
     */
    @Override
    public void onListItemClick(ListView parent, View view, int position, long id) {
        ((MailFolderAct)getActivity()).showMailList(datas.get(position - 1));
    }


}
