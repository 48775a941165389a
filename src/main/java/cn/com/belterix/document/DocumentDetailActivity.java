/*
 * Shows one official document and the actions the user may take on it. onCreate reads the document
 * keys and display options from the intent extras, binds the views and starts
 * GetDocumentDetailTask; its onSuccess callback stores the result in resultData and fills the
 * title, key-field rows, latest handling record, attachment count and HTML body. Every click
 * handler that needs server data reads resultData. Star toggles run DocumentStartFollowTask or
 * DocumentRemoveFollowTask, update the shared follow flag and post EventBus events. The activity
 * registers with EventBus in onCreate, closes when an operate-success or registration-success
 * event arrives, and unregisters and cancels running tasks in onDestroy.
 */
package cn.com.belterix.document;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.dialog.FoxConfirmDialog;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.document.api.DocumentEventsConfig;
import cn.com.belterix.document.bean.DocumentDetailResult;
import cn.com.belterix.document.bean.DocumentOperateResult;
import cn.com.belterix.document.lw.DocumentXwConfigsActivity;
import cn.com.belterix.document.task.DocumentRemoveFollowTask;
import cn.com.belterix.document.task.DocumentStartFollowTask;
import cn.com.belterix.document.task.GetDocumentDetailTask;
import cn.com.belterix.mail.view.MailPageHandler;
import cn.com.belterix.mail.widget.MailDetailContainer;
import cn.com.belterix.util.CollectionUtils;

import com.iflytek.cyhl.sz.R;
import com.iflytek.eclass.events.BaseEvents;
import com.iflytek.eclass.utilities.StringUtils;
import com.ioc.view.BaseActivity;
import com.elrazo.multiselectalbum.LoadingWindow;
import com.widget.RotateImageView;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.text.ParseException;

/**
 * Acts as the click listener for all bottom buttons, toggles and record rows registered in
 * onCreate; only the header back arrow uses its own listener.
 */
public class DocumentDetailActivity extends BaseActivity
    implements View.OnClickListener {

    /**
     * Holds this activity as a Context for intents, toasts, the JavaScript bridge and the confirm
     * dialog.
     */
    private Activity ctx;
    /**
     * Used only as the Context for the network-failure toasts in the task callbacks.
     */
    private AppContext appContext;

    @Bind(R.id.tv_title) TextView tvTitle;
    @Bind(R.id.wb_content) WebView webView;
    @Bind(R.id.container) MailDetailContainer container;

    //显示公文的关键字段
    @Bind(R.id.ll_doc_info) LinearLayout llDocInfo;
    /**
     * The full key-field panel and the collapsed llDocInfo row are swapped by tv_show and
     * tv_dismiss, so exactly one of them is visible after either click.
     */
    @Bind(R.id.ll_doc_info_all) View llDocInfoAll;
    /**
     * The collapsed row shows only the document number, falling back to "无" when it is empty.
     */
    @Bind(R.id.tv_docNum_tip) TextView tvDocNumTip;
    @Bind(R.id.tv_show) TextView tvShow;
    @Bind(R.id.tv_dismiss) TextView tvDismiss;

    /**
     * Each ll_ row below wraps one key field and is hidden when the server returns that field
     * empty.
     */
    @Bind(R.id.tv_schoolNum) TextView tvSchoolNum;
    @Bind(R.id.ll_schoolNum) LinearLayout llSchoolNum;

    @Bind(R.id.tv_docType) TextView tvDocType;
    @Bind(R.id.ll_docType) LinearLayout llDocType;

    @Bind(R.id.tv_urgentLevel) TextView tvUrgentLevel;
    @Bind(R.id.ll_urgentLevel) LinearLayout llUrgentLevel;

    @Bind(R.id.tv_privacyLevel) TextView tvPrivacyLevel;
    @Bind(R.id.ll_privacyLevel) LinearLayout llPrivacyLevel;

    @Bind(R.id.tv_docNum) TextView tvDocNum;
    @Bind(R.id.ll_docNum) LinearLayout llDocNum;

    @Bind(R.id.tv_writeDept) TextView tvWriteDept;
    @Bind(R.id.ll_writeDept) LinearLayout llWriteDept;

    @Bind(R.id.tv_writer) TextView tvWriter;
    @Bind(R.id.ll_writer) LinearLayout llWriter;

    @Bind(R.id.ll_doc_from) LinearLayout ll_doc_from;
    @Bind(R.id.tv_doc_from) TextView tv_doc_from;

    /**
     * The transmit-record section is hidden for the "lw" page type and opens the full handling
     * flow when tapped.
     */
    @Bind(R.id.ll_transmit_record) View llTransmitRecord;
    @Bind(R.id.tv_submit_date) TextView tvSubmitDate;
    @Bind(R.id.view_circle) ImageView view_circle;
    @Bind(R.id.tv_name) TextView tvName;
    @Bind(R.id.tv_level) TextView tvLevel;
    @Bind(R.id.tv_advice) TextView tvAdvice;
    @Bind(R.id.tv_state) TextView tvState;
    @Bind(R.id.tv_reord_detail) TextView tvReordDetail;
    @Bind(R.id.ll_transmit_record_first) View llTransmitRecordFirst;
    @Bind(R.id.hr) View hr;

    @Bind(R.id.header_back) RotateImageView headerBack;
    @Bind(R.id.header_title) TextView headerTitle;

    /**
     * Visibility of these bottom actions is decided by showOperateButtons, or only tvRegist for
     * the "lw" page type.
     */
    @Bind(R.id.tv_resubmit) TextView tvResubmit;
    @Bind(R.id.tv_receive) TextView tvReceive;
    @Bind(R.id.tv_done) TextView tvDone;
    @Bind(R.id.tv_no_approved) TextView tvNoApproved;
    @Bind(R.id.tv_approved) TextView tvApproved;

    /**
     * The star's selected state mirrors the follow field: selected means "1".
     */
    @Bind(R.id.iv_star) ImageView ivStar;
    @Bind(R.id.tv_regist) TextView tvRegist;

    @Bind(R.id.ll_file) View llFileContainer;
    @Bind(R.id.tv_filecount) TextView tvFileCount;
    @Bind(R.id.iv_file_status) ImageView ivFileStatus;

    /**
     * Created lazily on first show and reused afterwards.
     */
    private LoadingWindow mLoading;

    /**
     * Kept so a running detail request can be cancelled before a new one starts or when the
     * activity is destroyed.
     */
    private GetDocumentDetailTask getDocumentDetailTask;
    /**
     * Stays null until the detail request succeeds; the click handlers that read it depend on that
     * load.
     */
    private DocumentDetailResult resultData;

    /**
     * Each follow task is kept so a still-running request can be cancelled before the next toggle
     * or in onDestroy.
     */
    private DocumentStartFollowTask documentStartFollowTask;
    private DocumentRemoveFollowTask documentRemoveFollowTask;

    private String id;
    private String gwId;
    /**
     * Compared with "1" and "2" in showOperateButtons to choose which bottom actions appear.
     */
    private String operateType; //1待办  2接收
    private String pageType;  //类型 lw 来往 其他 收发
    /**
     * Only the value 2 is tested, in showOperateButtons, where it forces the forward button on.
     */
    private int flag; //1来自收发提交审批     2来自发文提交审批
    /**
     * "1" means starred; it is set from the extras, replaced by the server value on load, and
     * flipped by the star tasks.
     */
    private String follow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come before ButterKnife.bind, or the bound fields would find no
        // views.
        setContentView(R.layout.activity_document_detail);
        ButterKnife.bind(this);
        ctx = this;
        appContext = AppContext.getInstance();
        // Registered before the id check, so the finish path below still reaches onDestroy, which
        // unregisters.
        EventBus.getDefault().register(this);
        Bundle bundle = getIntent().getExtras();
        id = bundle.getString("id");
        gwId = bundle.getString("gwId");
        operateType = bundle.getString("operateType");
        follow = bundle.getString("follow");
        flag = bundle.getInt("flag");
        pageType = bundle.getString("pageType");
        // Both keys are required by every request and by the child screens; without them the
        // activity closes before any view setup or network call.
        if (StringUtils.isEmpty(id) || StringUtils.isEmpty(gwId)) {
            finish();
            return;
        }
        initHeader();
        // The loading window is shown before the request starts and hidden in both its success and
        // failure callbacks.
        showLoadingDialog();
        getDocumentDetail(id, gwId, operateType, flag);
        initView();
        // This initial star state comes from the caller and is overwritten by the server's follow
        // value when the detail loads.
        if ("1".equals(follow)) {
            ivStar.setSelected(true);
        } else {
            ivStar.setSelected(false);
        }
        // 类型 lw 来往 其他 收发
        if ("lw".equals(pageType)) {
            llTransmitRecord.setVisibility(View.GONE);
        }

        // Every listener below routes into the single onClick switch.
        ivStar.setOnClickListener(this);
        llTransmitRecord.setOnClickListener(this);
        llFileContainer.setOnClickListener(this);
        tvReceive.setOnClickListener(this);
        tvApproved.setOnClickListener(this);
        tvDone.setOnClickListener(this);
        tvNoApproved.setOnClickListener(this);
        tvResubmit.setOnClickListener(this);
        tvRegist.setOnClickListener(this);
        tvShow.setOnClickListener(this);
        tvDismiss.setOnClickListener(this);
        llTransmitRecordFirst.setOnClickListener(this);
        tvReordDetail.setOnClickListener(this);
    }



    /**
     * Sets the fixed header title and makes the back arrow close the activity.
     */
    private void initHeader() {
        headerTitle.setText("公文详情");
        headerBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 初始化控件
     */
    private void initView() {
        WebSettings webSettings = webView.getSettings();
        // JavaScript must be on for the image-click script injected by addImageClickListener;
        // pinch zoom stays enabled while the on-screen zoom buttons are hidden.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        // The bridge name "callback" must match the object the injected script calls,
        // callback.onImageClick.
        webView.addJavascriptInterface(new MailPageHandler(ctx), "callback");
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                UIhelper.goToWebView(ctx, url, "", false);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The script is injected after each page finishes loading, because it attaches
                // handlers only to img elements that already exist.
                addImageClickListener();
            }
        });
        // Hands the WebView to the container layout that holds the document body.
        container.setChild(webView);
    }

    /**
     * 添加图片点击监听
     */
    private void addImageClickListener() {
        // Runs a script that gives every img element an onclick which passes the image's src to
        // the Java bridge.
        webView.loadUrl(
            "javascript:(function(){" +
                "var elements = document.getElementsByTagName(\"img\");" +
                "for(var i=0;i<elements.length;i++){" +
                "elements[i].onclick=function(){" +
                "callback.onImageClick(this.src);" +
                "}" +
                "}" +
                "})()");
    }

    /**
     * Called only from onCreate: any detail task still running is cancelled, then a fresh one is
     * started with the same four parameters passed to the task.
     */
    private void getDocumentDetail(String id, String gwId, String operateType, int flag) {
        if (getDocumentDetailTask != null
            && getDocumentDetailTask.getStatus() == AsyncTask.Status.RUNNING) {
            getDocumentDetailTask.cancel(true);
        }

        getDocumentDetailTask = new GetDocumentDetailTask(id, gwId, operateType, flag);
        getDocumentDetailTask
            .setTaskListener(new BaseTask.TaskListener<DocumentDetailResult>() {
                @Override
                public void onSuccess(DocumentDetailResult result) {
                    hideLoadingDialog();
                    resultData = result;
                    //公文标题
                    tvTitle.setText(result.getDocName());

                    //底部操作按钮显示
                    if ("lw".equals(pageType)) {
                        tvRegist.setVisibility(View.VISIBLE);
                    } else {
                        showOperateButtons(result); //底部操作按钮显示
                    }
                    //是否加星标
                    follow = result.getFollow();
                    if ("1".equals(result.getFollow())) {
                        ivStar.setSelected(true);
                    } else {
                        ivStar.setSelected(false);
                    }

                    //关键字段显示
                    if (StringUtils.isEmpty(result.getDispatchDetail().getDocNum())) {
                        tvDocNumTip.setText("无");
                    } else {
                        tvDocNumTip.setText(result.getDispatchDetail().getDocNum());
                    }

                    if (StringUtils.isEmpty(result.getDispatchDetail().getSchoolNum())) {
                        llSchoolNum.setVisibility(View.GONE);
                    } else {
                        tvSchoolNum.setText(result.getDispatchDetail().getSchoolNum());
                    }

                    if (StringUtils.isEmpty(result.getDispatchDetail().getDocType())) {
                        llDocType.setVisibility(View.GONE);
                    } else {
                        tvDocType.setText(result.getDispatchDetail().getDocType());
                    }

                    if (StringUtils.isEmpty(result.getDispatchDetail().getUrgentLevel())) {
                        llUrgentLevel.setVisibility(View.GONE);
                    } else {
                        tvUrgentLevel.setText(result.getDispatchDetail().getUrgentLevel());
                    }

                    if (StringUtils.isEmpty(result.getDispatchDetail().getPrivacyLevel())) {
                        llPrivacyLevel.setVisibility(View.GONE);
                    } else {
                        tvPrivacyLevel.setText(result.getDispatchDetail().getPrivacyLevel());
                    }

                    if (StringUtils.isEmpty(result.getDispatchDetail().getDocNum())) {
                        llDocNum.setVisibility(View.GONE);
                    } else {
                        tvDocNum.setText(result.getDispatchDetail().getDocNum());
                    }

                    if (StringUtils.isEmpty(result.getDispatchDetail().getWriteDept())) {
                        llWriteDept.setVisibility(View.GONE);
                    } else {
                        tvWriteDept.setText(result.getDispatchDetail().getWriteDept());
                    }

                    if (StringUtils.isEmpty(result.getDispatchDetail().getWriter())) {
                        llWriter.setVisibility(View.GONE);
                    } else {
                        tvWriter.setText(result.getDispatchDetail().getWriter());
                    }

                    if (StringUtils.isEmpty(result.getDispatchDetail().getComeDept())) {
                        ll_doc_from.setVisibility(View.GONE);
                    } else {
                        tv_doc_from.setText(result.getDispatchDetail().getComeDept());
                    }

                    //处理记录显示
                    //底部传阅记录 存在最近处理人且非来往时才显示
                    if (result.getLastHandleProcess() != null && !"lw"
                        .equals(pageType)) {
                        llTransmitRecordFirst.setVisibility(View.VISIBLE);
                        hr.setVisibility(View.VISIBLE);
                        tvName.setText(result.getLastHandleProcess().getName());
                        if (StringUtils.isEmpty(result.getLastHandleProcess().getLevel())) {
                            tvLevel.setText("无");
                        } else {
                            tvLevel.setText(result.getLastHandleProcess().getLevel());
                        }
                        if (StringUtils.isEmpty(result.getLastHandleProcess().getAdvice())) {
                            tvAdvice.setText("无");
                        } else {
                            tvAdvice.setText(result.getLastHandleProcess().getAdvice());
                        }
                        // Only the first space becomes a line break, so a value "day time" shows
                        // as "day" above "time" in the narrow date column.
                        String date = result.getLastHandleProcess().getTime();
                        if (date.contains(" ")) {
                            date = date.replaceFirst(" ", "\n");
                        }
                        tvSubmitDate.setText(date);
                        // The hollow dot appears when either the operation code or the read flag
                        // is "0"; all other combinations get the filled dot.
                        if ("0".equals(result.getLastHandleProcess().getCz()) || "0"
                            .equals(result.getLastHandleProcess().getReadFlag())) { //阅读和操作未完成显示空心点
                            view_circle.setImageResource(R.drawable.icon_document_transmit_point_not_do);
                        } else {
                            view_circle.setImageResource(R.drawable.icon_document_transmit_point_ok);
                        }

                        // With no operation code the badge shows the read state: "0" gives a gray
                        // 未读, "1" a blue 已读, any other value hides the badge; with a code, the
                        // label and background come from the two helpers below.
                        if (StringUtils.isEmpty(result.getLastHandleProcess().getCz())) { //未完成操作 显示未读或者已读
                            //0 未读  1 已读
                            if ("0".equals(result.getLastHandleProcess().getReadFlag())) {
                                tvState.setVisibility(View.VISIBLE);
                                tvState.setText("未读");
                                tvState.setBackgroundResource(
                                    R.drawable.bg_document_cornor_gray);
                            } else if ("1".equals(result.getLastHandleProcess().getReadFlag())) {
                                tvState.setVisibility(View.VISIBLE);
                                tvState.setText("已读");
                                tvState.setBackgroundResource(
                                    R.drawable.bg_document_cornor_blue);
                            } else {
                                tvState.setVisibility(View.GONE);
                            }
                        } else { // 完成操作显示相应操作信息
                            tvState.setVisibility(View.VISIBLE);
                            tvState.setText(getTransmitStateStr(
                                result.getLastHandleProcess().getCz()));
                            tvState.setBackgroundResource(getTransmitStateColor(
                                result.getLastHandleProcess().getCz()));
                        }
                        //附件存在 才显示查看附件
                        if (!CollectionUtils.isEmpty(result.getLastHandleProcess().getHandleAttaches())) {
                            tvReordDetail.setVisibility(View.VISIBLE);
                            tvReordDetail.setText("查看附件");
                        }
                    } else {
                        llTransmitRecordFirst.setVisibility(View.GONE);
                    }

                    //附件
                    if (!CollectionUtils.isEmpty(result.getDocAttaches())) {
                        llFileContainer.setClickable(true);
                        tvFileCount.setText(result.getDocAttaches().size() + "");
                    } else {
                        ivFileStatus.setImageResource(R.drawable.icon_document_file_dispatch_none);
                        tvFileCount.setTextColor(getResources().getColor(R.color.main_text_gray));
                    }
                    //正文
                    webView.loadDataWithBaseURL(null,
                        UIhelper.formatImgHtml(getMessageHtml(result.getDocContent())),
                        "text/html", "UTF-8", null);
                }

                @Override
                public void onFailed(HttpConnectException exception) {
                    // On failure the screen stays open with whatever it already shows; only the
                    // loader is hidden and a network-error toast appears.
                    hideLoadingDialog();
                    FoxToast.showException(appContext, R.string.ex_network_error, Toast.LENGTH_SHORT);
                }
            });
        // Runs on the thread-pool executor, so the request is not queued behind other AsyncTasks
        // on the default serial executor.
        getDocumentDetailTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Maps an operation code to its badge label, for example "7" to 办结; any code not listed,
     * including null, gives an empty label.
     */
    private String getTransmitStateStr(String cz) {
        return "0".equals(cz) ? "不通过" :
            "1".equals(cz) ? "通过" :
                "2".equals(cz) ? "发文" :
                    "3".equals(cz) ? "修改" :
                        "7".equals(cz) ? "办结" :
                            "6".equals(cz) ? "放弃呈批"
                                : "";
    }

    /**
     * Every code gets the blue background except "0", which is pink, and "7", which is green.
     */
    private int getTransmitStateColor(String cz) {
        int stateColor = R.drawable.bg_document_cornor_blue;
        if ("0".equals(cz)) { //不通过
            stateColor = R.drawable.bg_document_cornor_pink;
        } else if ("1".equals(cz)) { //通过
            stateColor = R.drawable.bg_document_cornor_blue;
        } else if ("2".equals(cz)) { //发文
            stateColor = R.drawable.bg_document_cornor_blue;
        } else if ("3".equals(cz)) { //修改
            stateColor = R.drawable.bg_document_cornor_blue;
        } else if ("6".equals(cz)) { //放弃呈批
            stateColor = R.drawable.bg_document_cornor_blue;
        } else if ("7".equals(cz)) { //办结
            stateColor = R.drawable.bg_document_cornor_green;
        }

        return stateColor;
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        Bundle bundle;
        switch (v.getId()) {
            case R.id.tv_show://显示公文的关键字段
                llDocInfoAll.setVisibility(View.VISIBLE);
                llDocInfo.setVisibility(View.GONE);
                break;
            case R.id.tv_dismiss: //隐藏公文的关键字段
                llDocInfoAll.setVisibility(View.GONE);
                llDocInfo.setVisibility(View.VISIBLE);
                break;
            case R.id.ll_transmit_record://传阅记录
                jumpToTransmitRecord();
                break;
            // Each action passes its operation code to jumpToOperate: receive 2, approve 1, done
            // 3, not approved 0.
            case R.id.tv_receive: //接收//2
                jumpToOperate(2);
                break;
            case R.id.tv_approved: //通过//1
                jumpToOperate(1);
                break;
            case R.id.tv_done: //办结//3
                jumpToOperate(3);
                break;
            case R.id.tv_no_approved: //不通过//0
                jumpToOperate(0);
                break;
            case R.id.tv_resubmit: //转发
                // Forwarding uses the id and gwId received in the intent extras.
                intent = new Intent(ctx, DocumentResubmitPeopleActivity.class);
                bundle = new Bundle();
                bundle.putString("id", id);
                bundle.putString("gwId", gwId);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.tv_regist: //登记
                // Registration takes the ids from resultData, which is only set after the detail
                // has loaded.
                intent = new Intent(ctx, DocumentXwConfigsActivity.class);
                bundle = new Bundle();
                bundle.putString("id", resultData.getId());
                bundle.putString("gwId", resultData.getGwId());
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.iv_star: //添加星标
                // The current follow flag picks add or remove; menu type 2 is sent for "lw" pages
                // and 1 otherwise.
                if ("1".equals(follow)) {
                    if ("lw".equals(pageType)) {
                        removeFollow(gwId, 2);
                    } else {
                        removeFollow(gwId, 1);
                    }
                } else {
                    if ("lw".equals(pageType)) {
                        saveFollow(gwId, 2);
                    } else {
                        saveFollow(gwId, 1);
                    }
                }
                break;
            case R.id.ll_file: //跳转附件列表，公文附件
                intent = new Intent(ctx, DocumentFilesActivity.class);
                bundle = new Bundle();
                // If the detail has not loaded yet, the files screen is opened with an empty
                // bundle.
                if (resultData != null) {
                    bundle.putSerializable("fileList",
                        (Serializable) resultData.getDocAttaches());
                }
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.tv_reord_detail://传阅 处理人附件列表
                intent = new Intent(ctx, DocumentFilesActivity.class);
                bundle = new Bundle();
                if (resultData != null) {
                    bundle.putSerializable("fileList",
                        (Serializable) resultData.getLastHandleProcess().getHandleAttaches());
                }
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.ll_transmit_record_first://传阅 处理人列表
                jumpToTransmitRecord(); //跳转传阅 处理流程界面
                break;
            default:
                break;
        }
    }


    /**
     * Codes 3 and 0 always send showTransmit false. Other codes follow the document's transmit
     * type: "0" sends false, "1" sends true, and any other value leaves the key unset. Approve (1)
     * also carries the next-approver list and the multiselect value.
     */
    private void jumpToOperate(int operate_type) {
        Intent intent = new Intent(ctx, DocumentOperateActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        bundle.putString("gwId", gwId);
        bundle.putInt("operate_type", operate_type);
        if (operate_type == 3 || operate_type == 0) { //办结和不通过没有转发功能
            bundle.putBoolean("showTransmit", false);
        } else { //按公文设置决定是否转发
            if ("0".equals(resultData.getTransmitType())) { //不允许
                bundle.putBoolean("showTransmit", false);
            } else if ("1".equals(resultData.getTransmitType())) {  //允许
                bundle.putBoolean("showTransmit", true);
            }
        }
        if (operate_type == 1) { //通过 带入下一步审批人
            bundle.putSerializable("next_approve",
                (Serializable) resultData.getNextApproval());  //审批人 跳转审批带入
            bundle.putString("multiselect", resultData.getMultiselect()); //多选
        }
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Passes the full handling process and transmit lists when the detail has loaded; otherwise
     * the bundle is empty.
     */
    private void jumpToTransmitRecord() {
        Intent intent = new Intent(ctx, DocumentTransmitDetailActivity.class);
        Bundle bundle = new Bundle();
        if (resultData != null) {
            bundle.putSerializable("processList",
                (Serializable) resultData.getHandleProcess());
            bundle.putSerializable("transmitList", (Serializable) resultData.getTransmitDetail());
        }
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * An empty or null body is returned unchanged; otherwise it is wrapped in html tags with a
     * link to the bundled editor stylesheet.
     */
    private String getMessageHtml(String message) {
        String htmlBody;
        if (TextUtils.isEmpty(message)) {
            htmlBody = message;
        } else {
            htmlBody = "<html>" +
                "<link href='file:///android_asset/ueditor-default.css' rel='stylesheet' type='text/css'>" +
                message +
                "</html>";
        }
        return htmlBody;
    }

    /**
     * 显示按钮
     */
    private void showOperateButtons(DocumentDetailResult result) {
        // For example, with transmit type "1", not read-only, operateType "1" and a non-empty
        // multiselect, forward, approve and not approve are shown while receive and done are
        // hidden; with an empty multiselect, only done shows and forward is hidden unless flag is
        // 2.
        if ("1".equals(result.getTransmitType())) { //允许转发 1
            if (!result.isReadOnly() && "1".equals(operateType) && !StringUtils
                .isEmpty(result.getMultiselect())) { //下一级多选 介入转发
                tvResubmit.setVisibility(View.VISIBLE);
            } else {
                tvResubmit.setVisibility(View.GONE);
            }
        } else { //0 直接隐藏
            tvResubmit.setVisibility(View.GONE);
        }

        // Runs after the rule above, so documents opened with flag 2 show forward whenever
        // transmit type is "1", even when read-only.
        if (flag == 2 && "1".equals(result.getTransmitType())) { //来发文模块 可转发 显示转发
            tvResubmit.setVisibility(View.VISIBLE);
        }
        // Receive is the only action for operateType "2", and only when the document is not
        // read-only.
        if (!result.isReadOnly() && "2".equals(operateType)) { //只显示接收
            tvReceive.setVisibility(View.VISIBLE);
        } else { //不显示
            tvReceive.setVisibility(View.GONE);
        }
        if (!result.isReadOnly() && "1".equals(operateType) && !StringUtils
            .isEmpty(result.getMultiselect())) { //下一级多选 不通过 通过
            tvNoApproved.setVisibility(View.VISIBLE);
            tvApproved.setVisibility(View.VISIBLE);
        } else {
            tvNoApproved.setVisibility(View.GONE);
            tvApproved.setVisibility(View.GONE);
        }
        // Done and the approve pair are mutually exclusive: an empty multiselect means no next
        // approver, so only done appears.
        if (!result.isReadOnly() && "1".equals(operateType) && StringUtils
            .isEmpty(result.getMultiselect())) { //下级无多选人  只显示办结
            tvDone.setVisibility(View.VISIBLE);
        } else {
            tvDone.setVisibility(View.GONE);
        }
    }




    /**
     * 显示正在加载框
     */
    public void showLoadingDialog() {
        // The loading window is created once, on the decor view, and shown again on later calls.
        if (mLoading == null) {
            mLoading = new LoadingWindow(this, getWindow().getDecorView());
        }
        mLoading.show();
    }

    /**
     * 隐藏正在加载框
     */
    public void hideLoadingDialog() {
        // Does nothing if the window was never created.
        if (mLoading != null) {
            mLoading.dismiss();
        }
    }

    /**
     * EventBus delivers this on the main thread. The two success events close the screen, and all
     * others are ignored, including the follow events this activity posts itself.
     */
    public void onEventMainThread(BaseEvents event)
        throws InterruptedException, ParseException {
        switch (event.getType()) {
            case DocumentEventsConfig.OPERATE_SUCCESS: //收到后关闭
                finish();
                break;
            case DocumentEventsConfig.DOCUMENT_GWDJ_SUCCESS: //收到后关闭
                finish();
                break;
            default:
                break;
        }
    }



    private void showTransmitDialog() {
        // Negative closes the screen; positive opens the forward-people screen and then closes
        // this one.
        FoxConfirmDialog dialog = new FoxConfirmDialog(ctx, "提示", "是否转发此公文");
        dialog.setOnNegativeButtonClickListener(
            new android.content.DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
        dialog.setOnPositiveButtonClickListener(
            new android.content.DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    jumpToTransmit();
                    finish();
                }
            });
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Starts the forward screen with the same keys as the tv_resubmit button, then closes this
     * activity.
     */
    private void jumpToTransmit() {
        Intent intent = new Intent(ctx, DocumentResubmitPeopleActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        bundle.putString("gwId", gwId);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }

    /**
     * 添加星标
     */
    private void saveFollow(String gwId, int menuType) {
        // A still-running add request is cancelled before a new one starts, so only the latest
        // tap's result updates the star.
        if (documentStartFollowTask != null
            && documentStartFollowTask.getStatus() == AsyncTask.Status.RUNNING) {
            documentStartFollowTask.cancel(true);
        }

        documentStartFollowTask = new DocumentStartFollowTask(gwId, menuType);
        documentStartFollowTask
            .setTaskListener(new BaseTask.TaskListener<DocumentOperateResult>() {
                @Override
                public void onSuccess(DocumentOperateResult result) {
                    hideLoadingDialog();
                    // A null result leaves the star and flag unchanged; a non-null one sets follow
                    // to "1" and posts DOCUMENT_START_FOLLOW carrying gwId to subscribers.
                    if (result != null) {
                        follow = "1";
                        ivStar.setSelected(true);
                        FoxToast.showToast(ctx, "已添加星标", Toast.LENGTH_SHORT);
                        EventBus.getDefault()
                            .post(new BaseEvents(DocumentEventsConfig.DOCUMENT_START_FOLLOW, gwId));
                    }
                }

                @Override
                public void onFailed(HttpConnectException exception) {
                    hideLoadingDialog();
                    FoxToast.showException(appContext, R.string.ex_network_status_error, Toast.LENGTH_SHORT);
                }
            });
        documentStartFollowTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 移除星标
     */
    private void removeFollow(String gwId, int menuType) {
        // Mirrors saveFollow: any running remove request is cancelled first.
        if (documentRemoveFollowTask != null
            && documentRemoveFollowTask.getStatus() == AsyncTask.Status.RUNNING) {
            documentRemoveFollowTask.cancel(true);
        }

        documentRemoveFollowTask = new DocumentRemoveFollowTask(gwId, menuType);
        documentRemoveFollowTask
            .setTaskListener(new BaseTask.TaskListener<DocumentOperateResult>() {
                @Override
                public void onSuccess(DocumentOperateResult result) {
                    hideLoadingDialog();
                    // Only a non-null result clears follow to "0", deselects the star and posts
                    // DOCUMENT_REMOVE_FOLLOW with gwId.
                    if (result != null) {
                        follow = "0";
                        ivStar.setSelected(false);
                        FoxToast.showToast(ctx, "已移除星标", Toast.LENGTH_SHORT);
                        EventBus.getDefault()
                            .post(new BaseEvents(DocumentEventsConfig.DOCUMENT_REMOVE_FOLLOW, gwId));
                    }
                }

                @Override
                public void onFailed(HttpConnectException exception) {
                    hideLoadingDialog();
                    FoxToast.showException(appContext, R.string.ex_network_status_error, Toast.LENGTH_SHORT);
                }
            });
        documentRemoveFollowTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering balances the registration in onCreate, which also happens on the
        // early-finish path.
        EventBus.getDefault().unregister(this);
        // Each task still running is cancelled with interruption so its callbacks do not touch
        // this destroyed screen's views.
        if (getDocumentDetailTask != null
            && getDocumentDetailTask.getStatus() == AsyncTask.Status.RUNNING) {
            getDocumentDetailTask.cancel(true);
        }

        if (documentRemoveFollowTask != null
            && documentRemoveFollowTask.getStatus() == AsyncTask.Status.RUNNING) {
            documentRemoveFollowTask.cancel(true);
        }

        if (documentStartFollowTask != null
            && documentStartFollowTask.getStatus() == AsyncTask.Status.RUNNING) {
            documentStartFollowTask.cancel(true);
        }
    }
}
