/*
 * Screen where the user picks approvers, people in their own school and other schools to forward a
 * registered document to, and then sends it. The flow model passed in the intent decides which of
 * the three sections are shown. Approvers and other schools come back from separate picker
 * activities as EventBus events, while own-school people come from a contacts fragment through
 * callbacks. Each forwarding section keeps a full list and a preview list (8 people, 3 schools)
 * that the adapter shows until the user expands it. On send, operate checks for approvers when the
 * flow needs them, joins the chosen ids and names into the request and runs the registration task;
 * a success result shows a dialog that posts a completion event and closes the screen.
 */
package cn.com.belterix.document.lw;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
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
import cn.com.belterix.clover.dialog.FoxConfirmDialog;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.NoScrollListView;
import cn.com.belterix.document.adapter.DocumentChooseOtherSchoolListAdapter;
import cn.com.belterix.document.adapter.DocumentChoosePeopleGridAdapter;
import cn.com.belterix.document.api.DocumentEventsConfig;
import cn.com.belterix.document.bean.DocumentGwdjOperateParams;
import cn.com.belterix.document.bean.DocumentLwCheckPeopleModel;
import cn.com.belterix.document.bean.DocumentOperateResult;
import cn.com.belterix.document.bean.DocumentSchoolChildModel;
import cn.com.belterix.document.bean.DocumentSplcModle;
import cn.com.belterix.document.task.DocumentGwdjTask;
import cn.com.belterix.platcontacts.PlatGroupAndTeacherGetter;
import cn.com.belterix.platcontacts.bean.PlatUserInfo;
import cn.com.belterix.platcontacts.bean.TreeNodeDTO;
import cn.com.belterix.platcontacts.fragment.PlatContactsSelectFragment;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.StringUtils;

import com.iflytek.cyhl.sz.R;
import com.iflytek.eclass.events.BaseEvents;
import com.ioc.view.BaseActivity;
import com.elrazo.multiselectalbum.LoadingWindow;
import com.elrazo.multiselectalbum.NoScrollGridView;
import com.widget.RotateImageView;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 公文登记操作选择人页面
 */
public class DocumentOperateChoosePeopleActivity extends BaseActivity {

    @Bind(R.id.header_back)
    RotateImageView headerBack;
    @Bind(R.id.header_title)
    TextView headerTitle;
    @Bind(R.id.header_operate)
    TextView headerOperate;

    /**
     * Holds this activity so the anonymous listeners below can pass it as a context.
     */
    private Activity activity;
    private List<DocumentLwCheckPeopleModel> checkPeoplesList = new ArrayList<>();//审批人集合
    /**
     * Full list of own-school forwarding people; this list is sent to the server and is shown when
     * the section is expanded.
     */
    private List<DocumentLwCheckPeopleModel> checkSchoolPeoplesListAll = new ArrayList<>();//本校转发人集合
    /**
     * At most the first 8 entries of the full own-school list, rebuilt every time that list
     * changes; shown while the section is collapsed.
     */
    private List<DocumentLwCheckPeopleModel> checkSchoolPeoplesListMin = new ArrayList<>();//本校转发人集合
    /**
     * Full list of chosen other schools; a picker result event replaces this reference, and the
     * school picker receives it when opened.
     */
    private List<DocumentSchoolChildModel> checkSchoolListAll = new ArrayList<>();//外校集合
    /**
     * At most the first 3 entries of checkSchoolListAll, shown while the other-school list is
     * collapsed.
     */
    private List<DocumentSchoolChildModel> checkSchoolListMin = new ArrayList<>();//外校集合
    /**
     * Flow model from the intent. Its hasSp, inFw and outFw flags hide sections when they equal
     * "0", and hasSp also decides whether operate requires approvers.
     */
    private DocumentSplcModle documentSplcModle;
    @Bind(R.id.iv_arrow_1)
    ImageView ivArrow1;
    @Bind(R.id.view_people_title)
    LinearLayout viewPeopleTitle;
    @Bind(R.id.view_pople_container)
    NoScrollGridView viewPopleContainer;
    @Bind(R.id.tv_modify_people)
    TextView tvModifyPeople;
    @Bind(R.id.view_people)
    LinearLayout viewPeople;
    @Bind(R.id.iv_arrow_2)
    ImageView ivArrow2;
    @Bind(R.id.view_my_school_people_title)
    LinearLayout viewMySchoolPeopleTitle;
    @Bind(R.id.view_my_school_people_container)
    NoScrollGridView viewMySchoolPeopleContainer;
    @Bind(R.id.tv_modify_my_school_people)
    TextView tvModifyMySchoolPeople;
    @Bind(R.id.view_my_school_people)
    LinearLayout viewMySchoolPeople;
    @Bind(R.id.iv_arrow_3)
    ImageView ivArrow3;
    @Bind(R.id.view_other_school_title)
    LinearLayout viewOtherSchoolTitle;
    @Bind(R.id.view_other_school_container)
    NoScrollListView viewOtherSchoolContainer;
    @Bind(R.id.tv_modify_other_school)
    TextView tvModifyOtherSchool;
    @Bind(R.id.view_other_school)
    LinearLayout viewOtherSchool;


    @Bind(R.id.ll_more_my_school)
    LinearLayout ll_more_my_school;
    @Bind(R.id.tv_more_my_school)
    TextView tv_more_my_school;
    @Bind(R.id.iv_more_my_school)
    ImageView iv_more_my_school;

    @Bind(R.id.ll_more_other_school)
    LinearLayout ll_more_other_school;
    @Bind(R.id.tv_more_other_school)
    TextView tv_more_other_school;
    @Bind(R.id.iv_more_other_school)
    ImageView iv_more_other_school;


    /**
     * Approver grid adapter. Its delete callback edits checkPeoplesList directly.
     */
    private DocumentChoosePeopleGridAdapter checkPeopleAdapter;
    private DocumentChoosePeopleGridAdapter checkSchoolPeopleAdapter;
    private DocumentChooseOtherSchoolListAdapter checkOtherSchoolAdapter;
    /**
     * id and gwId are copied unchanged from the extras into the request in operate.
     */
    private String id;
    private String gwId;
    /**
     * 审批流程ID
     */
    private String splcId;
    /**
     * 密级
     */
    private String mjId;
    /**
     * 缓急程度
     */
    private String jjcdId;
    /**
     * Only put into the request when it is non-empty.
     */
    private String publicId;
    /**
     * 接口请求工具类
     */
    private DocumentGwdjTask documentGwdjTask;
    private AppContext appContext;
    private PlatUserInfo platUserInfo;
    /**
     * Overlay for the send request, created on first use and reused. It is separate from loading,
     * which covers the user info fetch in choosePeople.
     */
    private LoadingWindow mLoading;


    /**
     * Views are bound before anything touches them, then the extras are read and section
     * visibility, adapters and click handlers are set. Registering on EventBus here pairs with
     * unregistering in onDestroy; without it the picker results would never reach
     * onEventMainThread.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_document_operate_choose_people);
        ButterKnife.bind(this);
        activity = this;
        appContext = AppContext.getInstance();
        EventBus.getDefault().register(this);
        // Each key is read as the caller put it; a key that is absent leaves its field null.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            id = bundle.getString("id");
            gwId = bundle.getString("gwId");
            splcId = bundle.getString("splcId");
            mjId = bundle.getString("mjId");
            jjcdId = bundle.getString("jjcdId");
            publicId = bundle.getString("publicId");
            documentSplcModle = (DocumentSplcModle) bundle.getSerializable("documentSplcModle");
        }
        initHeader();
        // A flag of "0" hides the section's title row, which is also its click target, so that
        // picker cannot be opened. Any other value, including null, keeps the row shown.
        if ("0".equals(documentSplcModle.getHasSp())) {
            viewPeopleTitle.setVisibility(View.GONE);
        }
        if ("0".equals(documentSplcModle.getInFw())) {
            viewMySchoolPeopleTitle.setVisibility(View.GONE);
        }
        if ("0".equals(documentSplcModle.getOutFw())) {
            viewOtherSchoolTitle.setVisibility(View.GONE);
        }
        checkPeopleAdapter = new DocumentChoosePeopleGridAdapter(activity);
        // Four columns per row, so the 8-person preview fills at most two rows.
        viewPopleContainer.setNumColumns(4);
        viewPopleContainer.setAdapter(checkPeopleAdapter);
        checkPeopleAdapter.setListener(new DocumentChoosePeopleGridAdapter.ClickListener() {
            // Removes the tapped object itself from checkPeoplesList. When the list becomes empty,
            // the content row is hidden and the label goes back to 选择.
            @Override
            public void onItemShortClick(DocumentLwCheckPeopleModel item, int position, View view) {
                checkPeoplesList.remove(item);
                checkPeopleAdapter.notifyDataSetChanged();
                if (checkPeoplesList.size() == 0) {
                    tvModifyPeople.setText("选择");
                    viewPeople.setVisibility(View.GONE);
                }
            }
        });

        checkSchoolPeopleAdapter = new DocumentChoosePeopleGridAdapter(activity);
        viewMySchoolPeopleContainer.setNumColumns(4);
        viewMySchoolPeopleContainer.setAdapter(checkSchoolPeopleAdapter);
        checkSchoolPeopleAdapter.setListener(new DocumentChoosePeopleGridAdapter.ClickListener() {
            // Removes every entry whose id matches the tapped person, then rebuilds the 8-person
            // preview. The i-- after remove keeps the index on the element that slid into the
            // freed slot; with ids [a, a, b], removing index 0 and stepping back makes the next
            // check look at the second a.
            @Override
            public void onItemShortClick(DocumentLwCheckPeopleModel item, int position, View view) {
                for (int i = 0; i < checkSchoolPeoplesListAll.size(); i++) {
                    if (checkSchoolPeoplesListAll.get(i).getId().equals(item.getId())) {
                        checkSchoolPeoplesListAll.remove(i--);
                    }
                }
                checkSchoolPeoplesListMin.clear();
                // Example: 10 people left gives a preview of the first 8; 5 left copies all 5.
                if (checkSchoolPeoplesListAll.size() > 8) {
                    for (int i = 0; i < 8; i++) {
                        checkSchoolPeoplesListMin.add(checkSchoolPeoplesListAll.get(i));
                    }
                } else {
                    checkSchoolPeoplesListMin.addAll(checkSchoolPeoplesListAll);
                }

                // With 8 or fewer left nothing is hidden, so the expand row is hidden and reset to
                // its collapsed text and arrow. A later larger selection then starts collapsed.
                if (checkSchoolPeoplesListAll.size() <= 8) {
                    tv_more_my_school.setText("查看更多");
                    iv_more_my_school.setImageResource(R.drawable.icon_arrow_down_gray);
                    ll_more_my_school.setVisibility(View.GONE);
                }

                if (checkSchoolPeoplesListAll.size() == 0) {
                    viewMySchoolPeople.setVisibility(View.GONE);
                    tvModifyMySchoolPeople.setText("选择");
                }
                checkSchoolPeopleAdapter.notifyDataSetChanged();
                // Also drops the matching node from selectedList, compared by user id, so the
                // contacts fragment's selection stays in step with the grid. Only the first match
                // is removed.
                for (int i = 0; i < selectedList.size(); i++) {
                    if (selectedList.get(i).getAttributes().getUserId().equals(item.getId())) {
                        selectedList.remove(i);
                        break;
                    }
                }
            }
        });

        checkOtherSchoolAdapter = new DocumentChooseOtherSchoolListAdapter(activity);
        viewOtherSchoolContainer.setAdapter(checkOtherSchoolAdapter);
        checkOtherSchoolAdapter.setListener(new DocumentChooseOtherSchoolListAdapter.ClickListener() {
            @Override
            public void onItemShortClick(DocumentSchoolChildModel item, int position, View view) {
                for (int i = 0; i < checkSchoolListAll.size(); i++) {
                    if (checkSchoolListAll.get(i).getId().equals(item.getId())) {
                        checkSchoolListAll.remove(i--);
                    }
                }

                checkSchoolListMin.clear();
                if (checkSchoolListAll.size() > 3) {
                    for (int i = 0; i < 3; i++) {
                        checkSchoolListMin.add(checkSchoolListAll.get(i));
                    }
                } else {
                    checkSchoolListMin.addAll(checkSchoolListAll);
                }

                if (checkSchoolListAll.size() <= 3) {
                    tv_more_other_school.setText("查看更多");
                    iv_more_other_school.setImageResource(R.drawable.icon_arrow_down_gray);
                    ll_more_other_school.setVisibility(View.GONE);
                }

                if (checkSchoolListAll.size() == 0) {
                    viewOtherSchool.setVisibility(View.GONE);
                    tvModifyOtherSchool.setText("选择");
                }
                checkOtherSchoolAdapter.notifyDataSetChanged();
            }
        });

        // isDistrict starts true and is never reassigned in this class, so this runs on every
        // create. It points Constants.leXueHost at the district host and prefetches the user info
        // with no listener, so choosePeople can often open the fragment without waiting.
        if (isDistrict) {
            Constants.leXueHost = AccountConfig.INSTANCE.districtHost;
            getPlatUserInfo(null);
        }

        viewPeopleTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the flow id and the current approvers to the picker. It is opened with
                // startActivity, so the chosen list comes back only as a DOCUMENT_LW_CHOOSE_PEOPLE
                // event.
                Intent intent = new Intent(activity, DocumentLwChoosePeopleActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("splcId", splcId);
                bundle.putSerializable("checkPeoplesList", (Serializable) checkPeoplesList);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        viewMySchoolPeopleTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choosePeople();
            }
        });

        viewOtherSchoolTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the full school list to the picker. The result returns as a
                // DOCUMENT_LW_CHOOSE_OTHER_SCHOOL event.
                Intent intent = new Intent(activity, DocumentLxChooseSchoolActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("checkSchoolListAll", (Serializable) checkSchoolListAll);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        //我的学校收起展开
        ll_more_my_school.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label text doubles as the expand state. 查看更多 means collapsed, so a tap shows
                // the full list and switches the label to 收起; any other text switches back to the
                // preview.
                if (tv_more_my_school.getText().equals("查看更多")) {
                    tv_more_my_school.setText("收起");
                    iv_more_my_school.setImageResource(R.drawable.icon_arrow_up);
                    checkSchoolPeopleAdapter.setList(checkSchoolPeoplesListAll);
                } else {
                    tv_more_my_school.setText("查看更多");
                    iv_more_my_school.setImageResource(R.drawable.icon_arrow_down_gray);
                    checkSchoolPeopleAdapter.setList(checkSchoolPeoplesListMin);
                }
            }
        });

        //外校收起展开
        ll_more_other_school.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same toggle as the own-school row, swapping between the full school list and the
                // 3-school preview.
                if (tv_more_other_school.getText().equals("查看更多")) {
                    tv_more_other_school.setText("收起");
                    iv_more_other_school.setImageResource(R.drawable.icon_arrow_up);
                    checkOtherSchoolAdapter.setList(checkSchoolListAll);
                } else {
                    tv_more_other_school.setText("查看更多");
                    iv_more_other_school.setImageResource(R.drawable.icon_arrow_down_gray);
                    checkOtherSchoolAdapter.setList(checkSchoolListMin);

                }
            }
        });
    }

    /**
     * Unregisters from EventBus and cancels a running registration request, so a late result does
     * not reach this finished activity. It then dismisses the send overlay.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (documentGwdjTask != null && documentGwdjTask.getStatus() == AsyncTask.Status.RUNNING) {
            documentGwdjTask.cancel(true);
        }
        hideLoadingDialog();
    }

    /**
     * 初始化头
     */
    private void initHeader() {
        headerTitle.setText("选择审批和转发人");
        headerBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // This header button, made visible here, is the only way to start a send.
        headerOperate.setText("发送");
        headerOperate.setVisibility(View.VISIBLE);
        headerOperate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                operate();
            }
        });
    }

    /**
     * Builds the request from the intent ids and the three full selection lists, and starts the
     * send. When the flow has approval (hasSp not "0") and no approver is chosen, it only shows a
     * warning and sends nothing.
     */
    private void operate() {
        boolean canOperate = true;
        //流程包含审批时，审批人必选
        if (!"0".equals(documentSplcModle.getHasSp())) {
            if (CollectionUtils.isEmpty(checkPeoplesList)) {
                FoxToast.showWarning("请选择审批人", Toast.LENGTH_SHORT);
                canOperate = false;
            } else {
                canOperate = true;
            }
        }
        if (canOperate) {
            DocumentGwdjOperateParams documentGwdjOperateParams = new DocumentGwdjOperateParams();
            documentGwdjOperateParams.setId(id);
            documentGwdjOperateParams.setGwId(gwId);
            documentGwdjOperateParams.setMjId(mjId);
            documentGwdjOperateParams.setJjcdId(jjcdId);
            documentGwdjOperateParams.setSplcId(splcId);
            if (StringUtils.isNotEmpty(publicId)) {
                documentGwdjOperateParams.setPublicId(publicId);
            }
            //审批人
            StringBuffer sb = new StringBuffer();
            // Joins ids with ";" and no trailing separator; ids 11, 12, 13 give "11;12;13". With
            // no approvers, an empty string is still set.
            for (int i = 0; i < checkPeoplesList.size(); i++) {
                if (i == checkPeoplesList.size() - 1) {
                    sb.append(checkPeoplesList.get(i).getId());
                } else {
                    sb.append(checkPeoplesList.get(i).getId() + ";");
                }
            }
            documentGwdjOperateParams.setSpUserId(sb.toString());
            //校本部转发人
            if (!CollectionUtils.isEmpty(checkSchoolPeoplesListAll)) {
                StringBuffer sb3 = new StringBuffer();
                StringBuffer sb4 = new StringBuffer();
                for (int i = 0; i < checkSchoolPeoplesListAll.size(); i++) {
                    if (i == checkSchoolPeoplesListAll.size() - 1) {
                        sb3.append(checkSchoolPeoplesListAll.get(i).getId());
                        sb4.append(checkSchoolPeoplesListAll.get(i).getName());
                    } else {
                        sb3.append(checkSchoolPeoplesListAll.get(i).getId() + ";");
                        sb4.append(checkSchoolPeoplesListAll.get(i).getName() + ";");
                    }
                }
                documentGwdjOperateParams.setZfUserId(sb3.toString());
                documentGwdjOperateParams.setZfUserName(sb4.toString());
            }
            //外校转发
            if (!CollectionUtils.isEmpty(checkSchoolListAll)) {
                StringBuffer sb3 = new StringBuffer();
                StringBuffer sb4 = new StringBuffer();
                for (int i = 0; i < checkSchoolListAll.size(); i++) {
                    if (i == checkSchoolListAll.size() - 1) {
                        sb3.append(checkSchoolListAll.get(i).getId());
                        sb4.append(checkSchoolListAll.get(i).getName());
                    } else {
                        sb3.append(checkSchoolListAll.get(i).getId() + ";");
                        sb4.append(checkSchoolListAll.get(i).getName() + ";");
                    }
                }
                documentGwdjOperateParams.setSchoolId(sb3.toString());
                documentGwdjOperateParams.setSchoolName(sb4.toString());
            }
            // The overlay shown here is dismissed by either task callback in gwdjOperate, or by
            // onDestroy.
            showLoadingDialog();
            gwdjOperate(documentGwdjOperateParams);
        }
    }

    /**
     * EventBus calls this on the main thread for each BaseEvents posted while the activity is
     * registered. Only the two picker result types are handled; every other type falls through the
     * switch.
     */
    public void onEventMainThread(BaseEvents event) throws InterruptedException, ParseException {
        switch (event.getType()) {
            //审批人选择结果
            case DocumentEventsConfig.DOCUMENT_LW_CHOOSE_PEOPLE:
                List<DocumentLwCheckPeopleModel> resultCheckPeople = (List<DocumentLwCheckPeopleModel>) event.getData();
                // Takes the event's list reference instead of copying it, so later deletions in
                // the grid change that same list.
                checkPeoplesList = resultCheckPeople;
                if (CollectionUtils.isEmpty(checkPeoplesList)) {
                    tvModifyPeople.setText("选择");
                    viewPeople.setVisibility(View.GONE);
                } else {
                    checkPeopleAdapter.setList(checkPeoplesList);
                    viewPeople.setVisibility(View.VISIBLE);
                    tvModifyPeople.setText("修改");
                }
                break;
            //外校选择结果
            case DocumentEventsConfig.DOCUMENT_LW_CHOOSE_OTHER_SCHOOL:
                List<DocumentSchoolChildModel> resultCheckSchool = (List<DocumentSchoolChildModel>) event.getData();
                // Rebuilds the 3-school preview and resets the expand row to collapsed. For
                // example, 5 schools show the first 3 with the expand row visible, and 2 schools
                // show both with the row hidden.
                checkSchoolListAll = resultCheckSchool;
                checkSchoolListMin.clear();
                if (checkSchoolListAll.size() > 3) {
                    for (int i = 0; i < 3; i++) {
                        checkSchoolListMin.add(checkSchoolListAll.get(i));
                    }
                    ll_more_other_school.setVisibility(View.VISIBLE);
                    tv_more_other_school.setText("查看更多");
                    iv_more_other_school.setImageResource(R.drawable.icon_arrow_down_gray);
                } else {
                    checkSchoolListMin.addAll(checkSchoolListAll);
                    ll_more_other_school.setVisibility(View.GONE);
                    tv_more_other_school.setText("查看更多");
                    iv_more_other_school.setImageResource(R.drawable.icon_arrow_down_gray);
                }

                // The preview is empty only when the result was empty; in that case the section is
                // hidden and its label reset.
                if (CollectionUtils.isEmpty(checkSchoolListMin)) {
                    checkOtherSchoolAdapter.setList(checkSchoolListMin);
                    viewOtherSchool.setVisibility(View.GONE);
                    tvModifyOtherSchool.setText("选择");
                } else {
                    checkOtherSchoolAdapter.setList(checkSchoolListMin);
                    viewOtherSchool.setVisibility(View.VISIBLE);
                    tvModifyOtherSchool.setText("修改");
                }
                break;
        }
    }

    /**
     * Contact tree nodes keyed by the fragment's tag, kept for the activity's lifetime and handed
     * to each new fragment through its CacheListener.
     */
    private Map<String, TreeNodeDTO> cacheTreeNode = new HashMap<>();
    /**
     * Nodes last confirmed in the contacts fragment. They are returned to it as the current
     * selection, and the own-school delete handler also removes from it.
     */
    private List<TreeNodeDTO> selectedList = new ArrayList<>();
    private boolean isDistrict = true;
    /**
     * Overlay shown only while choosePeople waits for the user info fetch.
     */
    private LoadingWindow loading;
    private String schoolId = "";

    /**
     * Adds the contacts selection fragment to the back stack and wires its cache and selection
     * callbacks to this activity's fields. In district mode platUserInfo goes into the fragment's
     * arguments, so if it is not loaded yet the fragment is added only after a successful fetch. A
     * failed fetch or a null result just dismisses the overlay and opens nothing.
     */
    private void choosePeople() {
        final PlatContactsSelectFragment fragment = new PlatContactsSelectFragment();
        fragment.setCacheListener(new PlatContactsSelectFragment.CacheListener() {
            @Override
            public TreeNodeDTO getCacheData(String uniqueTag) {
                return cacheTreeNode.get(uniqueTag);
            }

            @Override
            public void cacheData(String uniqueTag, TreeNodeDTO node) {
                cacheTreeNode.put(uniqueTag, node);
            }
        });

        fragment.setSelectListener(new PlatContactsSelectFragment.SelectListener() {
            @Override
            public List<TreeNodeDTO> getSelected() {
                return selectedList;
            }

            @Override
            public void onSelected(List<TreeNodeDTO> selectedList) {
                // A null result leaves the previous selection untouched. A non-null list replaces
                // selectedList and rebuilds both own-school lists from scratch.
                if (null != selectedList) {
                    DocumentOperateChoosePeopleActivity.this.selectedList = selectedList;
                    checkSchoolPeoplesListAll.clear();
                    checkSchoolPeoplesListMin.clear();
                    if (DocumentOperateChoosePeopleActivity.this.selectedList == null || DocumentOperateChoosePeopleActivity.this.selectedList.size() <= 0) {
                        checkSchoolPeopleAdapter.setList(checkSchoolPeoplesListMin);
                        viewMySchoolPeople.setVisibility(View.GONE);
                        tvModifyMySchoolPeople.setText("选择");
                        tv_more_my_school.setText("查看更多");
                        iv_more_my_school.setImageResource(R.drawable.icon_arrow_down_gray);
                        ll_more_my_school.setVisibility(View.GONE);
                    } else {
                        // Nodes are turned into people only in district mode, with the node text
                        // as name and its user id as id. Otherwise the full list stays empty, and
                        // the check below hides the section.
                        if (isDistrict) {
                            for (int i = 0; i < DocumentOperateChoosePeopleActivity.this.selectedList.size(); i++) {
                                DocumentLwCheckPeopleModel documentLwCheckPeopleModel = new DocumentLwCheckPeopleModel();
                                documentLwCheckPeopleModel.setName(DocumentOperateChoosePeopleActivity.this.selectedList.get(i).getText());
                                documentLwCheckPeopleModel.setId(DocumentOperateChoosePeopleActivity.this.selectedList.get(i).getAttributes().getUserId());
                                checkSchoolPeoplesListAll.add(documentLwCheckPeopleModel);
                            }
                        }
                        // Same 8-person preview rule as the delete handler: 12 chosen people show
                        // the first 8 with the expand row visible.
                        if (checkSchoolPeoplesListAll.size() <= 8) {
                            checkSchoolPeoplesListMin.addAll(checkSchoolPeoplesListAll);
                            tv_more_my_school.setText("查看更多");
                            iv_more_my_school.setImageResource(R.drawable.icon_arrow_down_gray);
                            ll_more_my_school.setVisibility(View.GONE);
                        } else {
                            for (int i = 0; i < 8; i++) {
                                checkSchoolPeoplesListMin.add(checkSchoolPeoplesListAll.get(i));
                            }
                            ll_more_my_school.setVisibility(View.VISIBLE);
                            tv_more_my_school.setText("查看更多");
                            iv_more_my_school.setImageResource(R.drawable.icon_arrow_down_gray);
                        }

                        if (checkSchoolPeoplesListMin.size() == 0) {
                            checkSchoolPeopleAdapter.setList(checkSchoolPeoplesListMin);
                            viewMySchoolPeople.setVisibility(View.GONE);
                            tvModifyMySchoolPeople.setText("选择");
                        } else {
                            checkSchoolPeopleAdapter.setList(checkSchoolPeoplesListMin);
                            viewMySchoolPeople.setVisibility(View.VISIBLE);
                            tvModifyMySchoolPeople.setText("修改");
                        }
                    }
                }
            }
        });

        final Bundle bundle = new Bundle();
        // Put into the fragment's arguments together with the district flag; both are set before
        // either branch below adds the fragment.
        bundle.putInt("isfrom", 3);
        bundle.putBoolean("isDistrict", isDistrict);
        if (isDistrict) {
            if (platUserInfo != null) {
                bundle.putSerializable("platUserInfo", platUserInfo);
                fragment.setArguments(bundle);
                UIhelper.addFragmentToStack(DocumentOperateChoosePeopleActivity.this, fragment);
            } else {
                loading = new LoadingWindow(this, getWindow().getDecorView());
                loading.show();
                // The bundle and fragment are final so this callback can finish the setup after
                // the fetch. The fetch also stores platUserInfo, so the next call takes the direct
                // path above.
                getPlatUserInfo(new BaseTask.TaskListener<PlatUserInfo>() {
                    @Override
                    public void onSuccess(PlatUserInfo platUserInfo) {
                        if (platUserInfo != null) {
                            bundle.putSerializable("platUserInfo", platUserInfo);
                            fragment.setArguments(bundle);
                            UIhelper.addFragmentToStack(DocumentOperateChoosePeopleActivity.this, fragment);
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
            UIhelper.addFragmentToStack(DocumentOperateChoosePeopleActivity.this, fragment);
        }
    }

    /**
     * Fetches the current user's platform info and stores it in platUserInfo on success; a failure
     * leaves the field unchanged. Either outcome is forwarded to taskListener when one is given,
     * and onCreate passes null just to fill the field.
     */
    private void getPlatUserInfo(final BaseTask.TaskListener<PlatUserInfo> taskListener) {
        PlatGroupAndTeacherGetter platGroupAndTeacherGetter = new PlatGroupAndTeacherGetter();
        platGroupAndTeacherGetter.getPlatUserInfo(new BaseTask.TaskListener<PlatUserInfo>() {
            @Override
            public void onSuccess(PlatUserInfo platUserInfo) {
                DocumentOperateChoosePeopleActivity.this.platUserInfo = platUserInfo;
                if (taskListener != null) {
                    taskListener.onSuccess(platUserInfo);
                }
            }

            @Override
            public void onFailed(HttpConnectException e) {
                if (taskListener != null) {
                    taskListener.onFailed(e);
                }
            }
        });
    }

    /**
     * 公文登记接口
     */
    private void gwdjOperate(DocumentGwdjOperateParams documentGwdjOperateParams) {
        // A still-running earlier request is cancelled before the new one starts, so only the
        // latest send reports back.
        if (documentGwdjTask != null && documentGwdjTask.getStatus() == AsyncTask.Status.RUNNING) documentGwdjTask.cancel(true);
        documentGwdjTask = new DocumentGwdjTask(documentGwdjOperateParams);
        documentGwdjTask.setTaskListener(new BaseTask.TaskListener<DocumentOperateResult>() {
            @Override
            public void onSuccess(DocumentOperateResult documentOperateResult) {
                hideLoadingDialog();
                // Only status "1" counts as success. Any other status just hides the overlay with
                // no message, and a failed request shows a network error toast instead.
                if (documentOperateResult != null && documentOperateResult.getStatus().equals("1")) {
                    showGwdjSuccessDialog();
                }
            }

            @Override
            public void onFailed(HttpConnectException e) {
                hideLoadingDialog();
                FoxToast.showException(appContext, R.string.ex_network_status_error, Toast.LENGTH_SHORT);
            }
        });
        documentGwdjTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 显示登记成功对话框
     */
    private void showGwdjSuccessDialog() {
        // Reports that the document was registered and forwarded, and points the user to the web
        // page for any further actions.
        final FoxConfirmDialog foxConfirmDialog = new FoxConfirmDialog(activity, "公文登记并转发成功", "如需其他操作请前往网页端“我的发文”中查看");
        foxConfirmDialog.setCanceledOnTouchOutside(true);
        foxConfirmDialog.setPositiveButtonText("我知道了");
        foxConfirmDialog.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Posts DOCUMENT_GWDJ_SUCCESS for other subscribers before finishing. Closing the
                // dialog by tapping outside skips this step and leaves the screen open.
                EventBus.getDefault().post(new BaseEvents(DocumentEventsConfig.DOCUMENT_GWDJ_SUCCESS));
                finish();
            }
        });
        foxConfirmDialog.show();
    }

    /**
     * Creates the overlay once and reuses it on later sends.
     */
    public void showLoadingDialog() {
        if (mLoading == null) {
            mLoading = new LoadingWindow(this, getWindow().getDecorView());
        }
        mLoading.show();
    }

    /**
     * Does nothing if the overlay was never created, as when onDestroy runs before any send.
     */
    public void hideLoadingDialog() {
        if (mLoading != null) {
            mLoading.dismiss();
        }
    }
}
