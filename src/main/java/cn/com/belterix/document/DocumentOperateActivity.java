/*
 * Lets a user act on one document: pass it on with an approval or a note, record it as received,
 * or close it out with a document number. The action type, the ids, the candidate next approvers
 * and a transmit option arrive as intent extras in onCreate. The header's finish button runs
 * operate, which checks the input and starts one of the background tasks. Closing first asks the
 * server for a suggested number to prefill the input. On success the task callbacks hide the
 * loading window, post an OPERATE_SUCCESS event on EventBus and then either finish or offer to
 * forward the document.
 */
package cn.com.belterix.document;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.dialog.FoxConfirmDialog;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.document.adapter.NextApprovePeopleAdapter;
import cn.com.belterix.document.api.DocumentEventsConfig;
import cn.com.belterix.document.bean.DocumentEndNumberResult;
import cn.com.belterix.document.bean.DocumentOperateResult;
import cn.com.belterix.document.bean.NextApprovalModel;
import cn.com.belterix.document.task.GetDocumentEndNumberTask;
import cn.com.belterix.document.task.OperateDocumentTask;
import cn.com.belterix.document.task.OverDocumentTask;
import cn.com.belterix.util.CollectionUtils;

import com.iflytek.cyhl.sz.R;
import com.iflytek.eclass.events.BaseEvents;
import com.iflytek.eclass.utilities.StringUtils;
import com.ioc.view.BaseActivity;
import com.elrazo.multiselectalbum.LoadingWindow;
import com.widget.RotateImageView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class DocumentOperateActivity extends BaseActivity {
    /**
     * Action codes read from the operate_type extra. The same value is also passed as status to
     * OperateDocumentTask.
     */
    public static final int OPERATE_NOT_APPROVE = 0;//司批示阅
    public static final int OPERATE_APPROVE = 1;//司领导审批
    public static final int OPERATE_RECEIVE = 2;//司领导收文
    public static final int OPERATE_OVER = 3;//办结
    /**
     * Stays -1 when the intent carries no extras, and in that case operate matches no branch and
     * does nothing.
     */
    private int operate_type = -1;
    @Bind(R.id.et_info) EditText etInfo;//编号或批示
    @Bind(R.id.header_back) RotateImageView headerBack;
    @Bind(R.id.header_title) TextView headerTitle;
    @Bind(R.id.header_operate) TextView headerOperate;
    @Bind(R.id.listview) ListView listView;
    @Bind(R.id.ll_to_next) View ll_to_next;
    @Bind(R.id.tv_info_title) TextView tv_info_title;
    private Activity activity;
    private AppContext appContext;
    private List<NextApprovalModel> nextLists;//下一环节的领导列表
    private NextApprovePeopleAdapter nextApproveAdapter;
    private String multiselect;
    /**
     * leader is filled by anySelected with the selected approver ids. advice holds the input text,
     * which is a note or the document number depending on the action.
     */
    private String id,advice,gwId,leader;
    private LoadingWindow mLoading;
    private OperateDocumentTask operateDocumentTask;
    private GetDocumentEndNumberTask getDocumentEndNumberTask;
    private OverDocumentTask overDocumentTask;
    /**
     * When true, a successful action ends with a dialog offering to forward the document instead
     * of closing right away.
     */
    private boolean showTransmit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_document_operate);
        appContext = AppContext.getInstance();
        activity = this;
        Bundle bundle = getIntent().getExtras();
        if(bundle!=null){
            operate_type = bundle.getInt("operate_type");
            id = bundle.getString("id");
            gwId = bundle.getString("gwId");
            // A missing approver list inside the extras is replaced by an empty one before it is
            // given to the adapter.
            nextLists = (List<NextApprovalModel>) bundle.getSerializable("next_approve");
            multiselect = bundle.getString("multiselect");
            showTransmit = bundle.getBoolean("showTransmit");
            if(nextLists == null){
                nextLists = new ArrayList<>();
            }
        }
        initHeader();
        nextApproveAdapter = new NextApprovePeopleAdapter(activity,nextLists,multiselect);
        listView.setAdapter(nextApproveAdapter);
        // Closing needs a number, so the label and hint ask for it and the suggested next number
        // is fetched at once, under the loading window.
        if(operate_type == OPERATE_OVER){//办结
            tv_info_title.setText("公文编号(必填)");
            etInfo.setHint("请在此处填写公文编号…");
            showLoadingDialog();
            getDocumentEndNumber(id,gwId);
        }
        // The approver list and its section are made visible only for approval with at least one
        // candidate; for other actions they are left untouched.
        if(operate_type == OPERATE_APPROVE&&!CollectionUtils.isEmpty(nextLists)){//领导审批
            listView.setVisibility(View.VISIBLE);
            ll_to_next.setVisibility(View.VISIBLE);
        }

    }

    private void initHeader(){
        if(operate_type == OPERATE_OVER){//办结
            headerTitle.setText("公文办结");
        }else{
            headerTitle.setText("公文办理");
        }
        headerBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        headerOperate.setText("完成");
        headerOperate.setVisibility(View.VISIBLE);
        headerOperate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                operate();
            }
        });
    }

    private void operate(){
        // Closing needs a non-empty number. Receiving and notes send no leader. Approval needs a
        // picked approver, and anySelected also fills leader before it is sent.
        advice = etInfo.getText().toString();
        if(operate_type == OPERATE_OVER){//办结
            if(!StringUtils.isEmpty(advice)){
                showLoadingDialog();
                overDocument(id,gwId,advice);
            }else{
                FoxToast.showWarning(appContext, "请输入公文编号", Toast.LENGTH_SHORT);
            }
        }else if(operate_type == OPERATE_RECEIVE){//司领导收文
            showLoadingDialog();
            operateDocument(id, gwId,null, advice,operate_type);
        }else if(operate_type == OPERATE_APPROVE){//领导审批
            if(anySelected()){
                showLoadingDialog();
                operateDocument(id,gwId,leader,advice,operate_type);
            }else{
                FoxToast.showWarning(appContext, "请选择办理人", Toast.LENGTH_SHORT);
            }
        }else if(operate_type == OPERATE_NOT_APPROVE){//司批示阅
            showLoadingDialog();
            operateDocument(id,gwId,null,advice,operate_type);
        }
    }
    /**
     * 判断是否有领导被选中
     */
    public boolean anySelected(){
        // Joins the ids of the selected approvers with semicolons into leader and reports whether
        // any was selected. Ids 7 and 9 give "7;9;", and then "7;9" once the trailing separator is
        // cut. A null or empty list counts as selected and leaves leader as it was.
        boolean selected = false;
        if(CollectionUtils.isEmpty(nextLists)){
            selected = true;
        }else{
            StringBuffer sb = new StringBuffer();
            for(int i=0;i<nextLists.size();i++){
                if(nextLists.get(i).isSelected()){
                    selected = true;
                    sb.append(nextLists.get(i).getId()+";");
                }
            }
            leader = sb.toString();
            if(leader.length()>0){
                leader = leader.substring(0,leader.length()-1);
            }
        }
        return selected;
    }
    // 公文操作：司领导同意、批示阅等
    private void operateDocument(String id,String gwId,String leader,String advice,int status){
        // A running earlier request is cancelled before a new one is created, because an AsyncTask
        // instance can run only once and the field tracks just the latest.
        if(operateDocumentTask!=null&&operateDocumentTask.getStatus()== AsyncTask.Status.RUNNING){
            operateDocumentTask.cancel(true);
        }
        operateDocumentTask = new OperateDocumentTask(id,gwId,leader,advice,status);
        operateDocumentTask.setTaskListener(new BaseTask.TaskListener<Boolean>() {
            @Override
            public void onSuccess(Boolean flag) {
                hideLoadingDialog();
                // A false result gets the same network error message as a failed request, and the
                // screen stays open.
                if(flag){
                    EventBus.getDefault().post(new BaseEvents(DocumentEventsConfig.OPERATE_SUCCESS,gwId));
                    // With transmit enabled, the dialog decides whether to forward or close;
                    // otherwise the activity finishes after a toast.
                    if(showTransmit){
                       showTransmitDialog();
                    }else{
                        FoxToast.showToast(appContext,"操作成功",Toast.LENGTH_SHORT);
                        EventBus.getDefault().post(new BaseEvents(DocumentEventsConfig.OPERATE_SUCCESS, gwId));
                        finish();
                    }
                }else{
                    FoxToast.showException(appContext, R.string.ex_network_status_error, Toast.LENGTH_SHORT);
                }
            }
            @Override
            public void onFailed(HttpConnectException exception) {
                hideLoadingDialog();
                FoxToast.showException(appContext, R.string.ex_network_status_error, Toast.LENGTH_SHORT);
            }
        });
        // The thread pool executor lets this task run alongside the others instead of queuing on
        // AsyncTask's serial default executor.
        operateDocumentTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void showLoadingDialog() {
        // The loading window is built once on the decor view and reused for every later show.
        if(mLoading==null){
            mLoading = new LoadingWindow(this, getWindow().getDecorView());
        }
        mLoading.show();
    }

    public void hideLoadingDialog() {
        if (mLoading != null)
            mLoading.dismiss();
    }
    // 公文办结：获取下一个编号
    private void getDocumentEndNumber(String id,String gwId){
        // Same cancel-then-recreate rule as in operateDocument.
        if(getDocumentEndNumberTask!=null&&getDocumentEndNumberTask.getStatus()== AsyncTask.Status.RUNNING){
            getDocumentEndNumberTask.cancel(true);
        }
        getDocumentEndNumberTask = new GetDocumentEndNumberTask(id,gwId);
        getDocumentEndNumberTask.setTaskListener(new BaseTask.TaskListener<DocumentEndNumberResult>() {
            @Override
            public void onSuccess(DocumentEndNumberResult result) {
                hideLoadingDialog();
                // The suggested number prefills the input, and the cursor moves to its end so the
                // user can edit it directly.
                etInfo.setText(result.getGwFileNo());
                Editable etext = etInfo.getText();
                Selection.setSelection(etext, etext.length());
            }
            @Override
            public void onFailed(HttpConnectException exception) {
                hideLoadingDialog();
                FoxToast.showException(appContext, R.string.ex_network_status_error, Toast.LENGTH_SHORT);
            }
        });
        getDocumentEndNumberTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    // 司办结：司领导办结
    private void overDocument(String id,String gwId,String gwFileNo){
        // gwFileNo is the number the user typed, already checked to be non-empty in operate. A
        // running earlier request is cancelled first.
        if(overDocumentTask!=null&&overDocumentTask.getStatus()==AsyncTask.Status.RUNNING){
            overDocumentTask.cancel(true);
        }
        overDocumentTask = new OverDocumentTask(id,gwId,gwFileNo);
        overDocumentTask.setTaskListener(new BaseTask.TaskListener<DocumentOperateResult>() {
            @Override
            public void onSuccess(DocumentOperateResult result) {
                hideLoadingDialog();
                if(result!=null){
                    // This exact server message gets a duplicate-number warning, and the screen
                    // stays open so another number can be entered.
                    if("文号已存在，请重新选择".equals(result.getMsg())){
                        FoxToast.showException(appContext, "该公文编号已存在，请重新操作！", Toast.LENGTH_SHORT);
                    }else{
                        EventBus.getDefault().post(new BaseEvents(DocumentEventsConfig.OPERATE_SUCCESS,gwId));
                        FoxToast.showToast(appContext,"操作成功",Toast.LENGTH_SHORT);
                        if(showTransmit){
                            showTransmitDialog();
                        }else{
                            EventBus.getDefault().post(new BaseEvents(DocumentEventsConfig.OPERATE_SUCCESS,gwId));
                            finish();
                        }
                    }
                }else{
                    // A null result is treated like a network error.
                    FoxToast.showException(appContext, R.string.ex_network_status_error, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailed(HttpConnectException exception) {
                hideLoadingDialog();
                FoxToast.showException(appContext, R.string.ex_network_status_error, Toast.LENGTH_SHORT);
            }
        });
        overDocumentTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void showTransmitDialog(){
        // The negative button closes the screen. The positive button opens the resubmit people
        // screen for this document and closes this one.
        FoxConfirmDialog dialog = new FoxConfirmDialog(activity,"提示","操作成功，是否转发此公文");
        dialog.setOnNegativeButtonClickListener(new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        dialog.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                jumpToTransmit();
            }
        });
        dialog.show();
    }

    private void jumpToTransmit(){
        Intent i = new Intent(activity, DocumentResubmitPeopleActivity.class);
        Bundle b = new Bundle();
        // Only the two document ids are passed to the forwarding screen.
        b.putString("id",id);
        b.putString("gwId",gwId);
        i.putExtras(b);
        startActivity(i);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cancel(true) also interrupts a worker thread that is still blocked in a request.
        if(operateDocumentTask!=null&&operateDocumentTask.getStatus()==AsyncTask.Status.RUNNING){
            operateDocumentTask.cancel(true);
        }
        if(getDocumentEndNumberTask!=null&&getDocumentEndNumberTask.getStatus()==AsyncTask.Status.RUNNING){
            getDocumentEndNumberTask.cancel(true);
        }
        if(overDocumentTask!=null&&overDocumentTask.getStatus()==AsyncTask.Status.RUNNING){
            overDocumentTask.cancel(true);
        }

    }
}
