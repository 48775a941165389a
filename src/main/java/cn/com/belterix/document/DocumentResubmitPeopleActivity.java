/*
 * Lets the user choose recipients in a contacts-selection fragment, then forwards a document to
 * them. onCreate reads the document's id and gwId from the intent extras and sets up the header.
 * In district mode it sets Constants.leXueHost and prefetches platUserInfo, then choosePeople
 * pushes the fragment. The fragment reads and writes cacheTreeNode and selectedList through
 * listeners. When a selection comes back, the user ids are joined and passed to transmitDocument,
 * which runs a TransmitDocumentTask and finishes the activity whether it succeeds or fails.
 */
package cn.com.belterix.document;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.com.belterix.account.AccountConfig;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.document.task.TransmitDocumentTask;
import cn.com.belterix.mail.bean.ReceiverInfo;
import cn.com.belterix.platcontacts.PlatGroupAndTeacherGetter;
import cn.com.belterix.platcontacts.bean.PlatUserInfo;
import cn.com.belterix.platcontacts.bean.TreeNodeDTO;
import cn.com.belterix.platcontacts.fragment.PlatContactsSelectFragment;

import com.iflytek.cyhl.sz.R;
import com.ioc.view.BaseActivity;
import com.elrazo.multiselectalbum.LoadingWindow;
import com.widget.RotateImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DocumentResubmitPeopleActivity extends BaseActivity {

    @Bind(R.id.header_back)             RotateImageView headerBack;
    @Bind(R.id.header_title)            TextView headerTitle;
    @Bind(R.id.header_operate)          TextView headerOperate;
    @Bind(R.id.ll_main_send)            LinearLayout llMainSend;
    @Bind(R.id.tv_send_people)          TextView tvSendPeople;
    @Bind(R.id.ll_copy_send)            LinearLayout llCopySend;
    @Bind(R.id.tv_copy_people)          TextView tvCopyPeople;

    private AppContext appContext;
    /**
     * Only set here, so in the code shown every isDistrict branch takes its district path.
     */
    private boolean isDistrict = true;
    private String id;
    private String gwId;

    /**
     * Kept for the life of the activity so the fragment can reuse tree nodes it already loaded,
     * keyed by its own cache key; caching under an existing key replaces the old node.
     */
    private Map<String, TreeNodeDTO> cacheTreeNode = new HashMap<>();
    /**
     * Given to the fragment as the current selection and replaced wholesale by onSelected.
     */
    private List<TreeNodeDTO> selectedList = new ArrayList<>();
    /**
     * Covers only the wait for user info in choosePeople; mLoading is the separate window behind
     * show/hideLoadingDialog.
     */
    private LoadingWindow loading;
    private PlatUserInfo platUserInfo;
    private String schoolId = "";

    private TransmitDocumentTask transmitDocumentTask;
    private LoadingWindow mLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_document_resubmit_people);
        ButterKnife.bind(this);

        appContext = AppContext.getInstance();

        // With no extras, id and gwId stay null and are passed unchanged to TransmitDocumentTask.
        Bundle bundle = getIntent().getExtras();
        if(bundle != null) {
            id = bundle.getString("id");
            gwId = bundle.getString("gwId");
        }

        initHeader();

        if(isDistrict) {
            // leXueHost is a static field on Constants, so this assignment is global and stays in
            // effect after the activity finishes.
            Constants.leXueHost = AccountConfig.INSTANCE.districtHost;
            // A null listener means the result is only stored in platUserInfo.
            getPlatUserInfo(null);
        }

        choosePeople();
    }

    private void initHeader(){
        headerTitle.setText("转发");

        headerBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        headerOperate.setText("发送");
        headerOperate.setVisibility(View.VISIBLE);
        headerOperate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    private void choosePeople(){
        final PlatContactsSelectFragment fragment = new PlatContactsSelectFragment();
        // Both callbacks go to cacheTreeNode, so nodes cached by one fragment instance can be read
        // back by any later one in this activity.
        fragment.setCacheListener(new PlatContactsSelectFragment.CacheListener() {
            @Override
            public TreeNodeDTO getCacheData(String cacheKey) {
                return cacheTreeNode.get(cacheKey);
            }
            @Override
            public void cacheData(String cacheKey, TreeNodeDTO treeNodeDTO) {
                cacheTreeNode.put(cacheKey, treeNodeDTO);
            }
        });

        fragment.setSelectListener(new PlatContactsSelectFragment.SelectListener() {
            @Override
            public List<TreeNodeDTO> getSelected() {
                return selectedList;
            }
            @Override
            public void onSelected(List<TreeNodeDTO> dtoNodes) {
                // A null result returns early and keeps the previous selection. An empty list
                // hides tvSendPeople and finishes without sending anything.
                if(dtoNodes == null) return;

                selectedList = dtoNodes;
                if(selectedList != null && selectedList.size() > 0){
                    // user ids joined with ';'
                    StringBuffer sb = new StringBuffer();
                    if(isDistrict) {
                        // No separator follows the last id: selected ids "a", "b", "c" give
                        // "a;b;c", and a single "a" gives "a".
                        for(int i = 0; i < selectedList.size(); i++) {
                            if(i < selectedList.size() - 1){
                                sb.append(selectedList.get(i).getAttributes().getUserId() + ";");
                            }else {
                                sb.append(selectedList.get(i).getAttributes().getUserId());
                            }
                        }
                    }
                    // Outside district mode sb is never appended to, so an empty string is passed
                    // on.
                    transmitDocument(sb.toString());
                }else {
                    tvSendPeople.setVisibility(View.GONE);
                    finish();
                }
            }
        });

        fragment.setListener(new PlatContactsSelectFragment.ClickListener() {

            @Override
            public void onBackClick(View v) {
                finish();
            }

            @Override
            public void onCompleteClick(View v) {
            }
        });

        // The same bundle is filled in whichever branch below adds the fragment; the callback path
        // captures it as final and adds platUserInfo later.
        final Bundle bundle = new Bundle();
        bundle.putBoolean("isDistrict", isDistrict);
        bundle.putInt("isfrom", 2);
        if(isDistrict) {
            // If an earlier fetch has already filled platUserInfo, the fragment is added at once.
            // Otherwise a second fetch runs behind a loading window.
            if(platUserInfo != null) {
                bundle.putSerializable("platUserInfo", platUserInfo);
                fragment.setArguments(bundle);
                UIhelper.addFragmentToStack(this, fragment);
            } else {
                loading = new LoadingWindow(this, getWindow().getDecorView());
                loading.show();
                getPlatUserInfo(new BaseTask.TaskListener<PlatUserInfo>() {
                    @Override
                    public void onSuccess(PlatUserInfo result) {
                        // A null result dismisses the window without adding the fragment, leaving
                        // only this activity's own layout.
                        if(result != null) {
                            bundle.putSerializable("platUserInfo", result);
                            fragment.setArguments(bundle);
                            UIhelper.addFragmentToStack(DocumentResubmitPeopleActivity.this, fragment);
                        }
                        loading.dismiss();
                    }
                    @Override
                    public void onFailed(HttpConnectException e) {
                        loading.dismiss();
                    }
                });
            }
        } else {
            fragment.setArguments(bundle);
            UIhelper.addFragmentToStack(this, fragment);
        }
    }

    /**
     * Maps each node to a ReceiverInfo using the node id as receiver. In district mode a non-empty
     * school name is appended to the display name, so text "T" with school "S" becomes "T(S)".
     * Those receivers also get type "member" and the current schoolId. A null list yields an empty
     * list.
     */
    private List<ReceiverInfo> getSelectedReceiverList(List<TreeNodeDTO> nodes){
        List<ReceiverInfo> list = new ArrayList<>();
        if(nodes != null){
            for(TreeNodeDTO node : nodes){
                ReceiverInfo info = new ReceiverInfo();
                info.setReceiver(node.getId());
                String name = node.getText();
                if(isDistrict){
                    if(!TextUtils.isEmpty(node.getSchoolName())){
                        info.setSchoolname(node.getSchoolName());
                        name = name + "(" + node.getSchoolName() + ")";
                    }
                    info.setType("member");
                    info.setSchoolId(schoolId);
                }
                info.setReceiverName(name);
                info.setReceiverType("normal");
                list.add(info);
            }
        }
        return list;
    }

    /**
     * Stores the result in platUserInfo before passing it on, so choosePeople can find it. The
     * listener is optional, and with null, failures are dropped silently.
     */
    private void getPlatUserInfo(final BaseTask.TaskListener<PlatUserInfo> listener){
        new PlatGroupAndTeacherGetter().getPlatUserInfo(new BaseTask.TaskListener<PlatUserInfo>() {
            @Override
            public void onSuccess(PlatUserInfo result) {
                platUserInfo = result;
                if(listener != null) {
                    listener.onSuccess(result);
                }
            }
            @Override
            public void onFailed(HttpConnectException e) {
                if(listener != null) {
                    listener.onFailed(e);
                }
            }
        });
    }

    private void transmitDocument(String selectId) {
        // Only a RUNNING task is cancelled (with interrupt), so at most one running transfer is
        // replaced by the new one; a PENDING or FINISHED task is left alone.
        if(transmitDocumentTask != null && transmitDocumentTask.getStatus() == AsyncTask.Status.RUNNING) {
            transmitDocumentTask.cancel(true);
        }

        transmitDocumentTask = new TransmitDocumentTask(id, gwId, selectId);
        transmitDocumentTask.setTaskListener(new BaseTask.TaskListener<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                // hideLoadingDialog does nothing unless showLoadingDialog has created mLoading.
                hideLoadingDialog();
                // A false result shows the network error text, the same as onFailed.
                if (result) {
                    FoxToast.showToast(appContext, "操作成功", Toast.LENGTH_SHORT);
                } else {
                    FoxToast.showException(appContext, R.string.ex_network_status_error, Toast.LENGTH_SHORT);
                }
                finish();
            }
            @Override
            public void onFailed(HttpConnectException e) {
                hideLoadingDialog();
                FoxToast.showException(appContext, R.string.ex_network_status_error, Toast.LENGTH_SHORT);
                finish();
            }
        });
        // Runs on the shared thread pool, not the serial default executor, so it is not queued
        // behind other AsyncTasks.
        transmitDocumentTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    public void showLoadingDialog() {
        // Creates the window once and reuses it on later calls.
        if (mLoading == null) {
            mLoading = new LoadingWindow(this, getWindow().getDecorView());
        }
        mLoading.show();
    }

    public void hideLoadingDialog() {
        if (mLoading != null) {
            mLoading.dismiss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        // Back always finishes the activity and reports the key as handled; any other key goes to
        // the superclass.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                flag = true;
                break;
        }
        return flag ? flag : super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Dismisses the user-info loading window if one was created, so it does not outlive the
        // activity's window.
        if(loading != null) {
            loading.dismiss();
        }

        // Cancels a transfer that is still running when the activity is destroyed; a finished task
        // is left as is.
        if(transmitDocumentTask != null && transmitDocumentTask.getStatus() == AsyncTask.Status.RUNNING) {
            transmitDocumentTask.cancel(true);
        }
    }
}
