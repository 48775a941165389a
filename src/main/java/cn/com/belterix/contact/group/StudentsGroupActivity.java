/*
 * Shows the user's interaction groups as an expandable list of up to two sections, with a live
 * search filter. onResume either starts a background refresh or, on the first resume only, builds
 * the list from the cached group model. stepData splits groups into a system section and an other
 * section by field id, leaves out the system section for org accounts, and copies the result into
 * temp. The search listener rebuilds groupForumDtos from temp, and the child-click listener
 * indexes groupForumDtos, so both must match what the adapter shows. The header icon opens a
 * create-or-scan popup, and the scan result is parsed in onActivityResult.
 */
package cn.com.belterix.contact.group;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.chat.manager.ForwardHelper;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.common.GroupInfoModel;
import cn.com.belterix.clover.dialog.RTListWindow;
import cn.com.belterix.clover.entity.OperItem;
import cn.com.belterix.clover.utils.UIUtils;
import cn.com.belterix.clover.view.QRScanActivity;
import cn.com.belterix.clover.widget.FleafSearchView;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.HeaderView;
import cn.com.belterix.clover.widget.RefreshExpListView;
import cn.com.belterix.clover.widget.ViewType;
import cn.com.belterix.contact.ContactsFragment;
import cn.com.belterix.contact.bean.ForumDTO;
import cn.com.belterix.groupcenter.QRGroupActivity;
import cn.com.belterix.groupcenter.bean.GroupQRModel;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.StringUtils;

import com.google.gson.Gson;
import com.google.zxing.CaptureActivity;
import com.iflytek.cyhl.sz.R;
import com.ioc.view.BaseActivity;
import com.widget.RotateImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class StudentsGroupActivity extends BaseActivity implements RefreshExpListView.OnTaskDoingListener{

    /**
     * These bound fields stay package-visible so StudentsGroupActivity$$ViewBinder can assign and
     * clear them.
     */
    @Bind(R.id.listView)
    RefreshExpListView elvContacts;
    @Bind(R.id.search)
    FleafSearchView searchView;
    @Bind(R.id.empty_view)
    View emptyView;
    /**
     * Created in onCreate with no data, so updateDatas normally takes its update branch rather
     * than creating a new adapter.
     */
    private GroupExpLVAdapter adapter;
    private List<OperItem> operList;
    private HeaderView headerView;
    private RotateImageView rivPlus;
    /**
     * Kept so that a new refresh or onDestroy can cancel a task that is still running.
     */
    private BaseTask<Void,List<ForumDTO>> requestDatasTask;
    private RTListWindow mListWindow;
    private AppContext appContext;
    /**
     * "forward_view" makes a child click forward and finish and also hides the header icon; "call"
     * opens the chat and then finishes with result 1; any other value, including null, just opens
     * the chat.
     */
    private String viewFlag;
    /**
     * When true, stepData leaves out the system section, so only the other section is shown.
     */
    private boolean isOrgAccount;
    /**
     * Unfiltered sections from the last non-empty load; search filters this list and clearing the
     * query restores it. It is only replaced when a non-empty result arrives, so after an empty
     * load it still holds the earlier sections.
     */
    private ArrayList<GroupForumDto> temp = new ArrayList<>();
    /**
     * The sections currently shown; onChildClick positions index into this list, including while a
     * search is active.
     */
    private ArrayList<GroupForumDto> groupForumDtos = new ArrayList<>();
    /**
     * Lets the cached groups fill the list on the first resume only; later resumes with no reload
     * needed leave the list as it is.
     */
    boolean first = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.students_group_layout);
        appContext = (AppContext) getApplication();
        isOrgAccount = AppContext.getSharedPreferenceUtils().getBoolean("key_org");
        // initHeaderView reads viewFlag and appContext, so both are set before it is called.
        Bundle b = getIntent().getExtras();
        if(b != null){
            viewFlag = b.getString("viewFlag");
        }
        initHeaderView(savedInstanceState);
        adapter = new GroupExpLVAdapter(this, null);
        elvContacts.setAdapter(adapter);
        // The footer is removed because loadMoreData does nothing.
        elvContacts.removeFooterView();
        elvContacts.setOnTaskDoingListener(this);
        elvContacts.setGroupIndicator(null);
        elvContacts.setFocusableInTouchMode(true);
        elvContacts.setFocusable(true);
        elvContacts.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                if("forward_view".equals(viewFlag)){
                    // Forwards the chosen group and closes this screen; a null entry does nothing.
                    ForumDTO fm = groupForumDtos.get(groupPosition).getChildList().get(childPosition);
                    if(fm != null){
                        ForwardHelper.INSTANCE.get().sendForwardAction(null, null, fm);
                        StudentsGroupActivity.this.finish();
                    }
                }else {
                    ForumDTO fm = groupForumDtos.get(groupPosition).getChildList().get(childPosition);
                    // Opens the chat with the group's numeric id passed as a string.
                    UIUtils.toChatView(StudentsGroupActivity.this, String.valueOf(fm.getId()), fm);
                    if("call".equals(viewFlag)){
                        // Reports result code 1 to the caller, then closes.
                        setResult(1);
                        StudentsGroupActivity.this.finish();
                    }
                }
                // Returning false leaves the click event unconsumed.
                return false;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        GroupInfoModel model = GroupInfoModel.sInstance.get();
        // When the model needs a reload, the header view is shown and a network refresh starts;
        // otherwise the model's cached groups are used, but only on the first resume.
        if(model.isNeedLoadCache()){
            elvContacts.showHeaderView();
            this.requestData();
        }else if(first){
            first = false;
            List<ForumDTO> forumDTOS = model.getGroupInfos();
            stepData(forumDTOS);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels a refresh that is still running when the activity is destroyed.
        if(requestDatasTask != null && requestDatasTask.getStatus() == AsyncTask.Status.RUNNING){
            requestDatasTask.cancelTask();
        }
        super.onDestroy();
    }

    private void initHeaderView(Bundle savedInstanceState) {
        headerView = new HeaderView(this,ViewType.STUDENT_GROUP);
        headerView.onCreate(savedInstanceState);
        headerView.setTitle(getResources().getString(R.string.interaction_group));
        rivPlus = headerView.getRivPlus();

        // The icon is hidden while forwarding, or in the notice version for a host who is not a
        // teacher.
        if((viewFlag != null && "forward_view".equals(viewFlag) )||(appContext.isNoticeVersion()&&!appContext.getHost().isTeacher())){
            rivPlus.setVisibility(View.GONE);
        }else {
            rivPlus.setVisibility(View.VISIBLE);
            rivPlus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With create permission the icon opens the two-item popup; without it, it
                    // goes straight to QR scanning.
                    if(appContext.isCreateForum()){
                        showListPopup();
                    }else {
                        UIhelper.StartActionForScanQR(StudentsGroupActivity.this);
                    }
                }
            });
        }

        searchView.setHasOper(false);
        searchView.setHintText(R.string.search_group_hint);
        searchView.setOnQueryTextListener(new FleafSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // A non-empty query rebuilds the shown sections from temp. Each section keeps only
                // its matching children, and a section with no matches is dropped.
                if (!TextUtils.isEmpty(newText)) {
                    groupForumDtos.clear();
                    for (GroupForumDto groupForumDto : temp) {
                        GroupForumDto classFroumDto = new GroupForumDto();
                        List<ForumDTO> list = new ArrayList<>();
                        List<ForumDTO> child = groupForumDto.getChildList();
                        for (ForumDTO item : child){
                            if (filter(item, newText)) {
                                list.add(item);
                            }
                        }
                        if(list.size() > 0){
                            classFroumDto.setChildList(list);
                            ForumDTO dto = new ForumDTO();
                            dto.setId(-1);
                            // The title follows the first match's field id. stepData puts every
                            // field-id-3 group in the same section, so one child identifies its
                            // section; for example, matches with field id 3 get the other_group
                            // title.
                            if(list.get(0).getFieldId() == 3){
                                dto.setName(getString(R.string.other_group));
                            }else {
                                dto.setName(getString(R.string.sys_group));
                            }
                            classFroumDto.setTitle(dto);
                            groupForumDtos.add(classFroumDto);
                        }
                    }
                    adapter.update(groupForumDtos);
                    // Pull-to-refresh is off while a query is active and is turned back on when
                    // the query is cleared.
                    elvContacts.setmEnablePullRefresh(false);
                } else {
                    groupForumDtos.clear();
                    // An empty query restores the full list from temp.
                    groupForumDtos.addAll(temp);
                    adapter.update(groupForumDtos);
                    elvContacts.setmEnablePullRefresh(true);
                }
                if(CollectionUtils.isEmpty(groupForumDtos)){
                    emptyView.setVisibility(View.VISIBLE);
                }else{
                    emptyView.setVisibility(View.GONE);
                }
                // Every section is expanded after each update, so children are never hidden behind
                // a collapsed title.
                for(int j=0;j<groupForumDtos.size();j++){
                    elvContacts.expandGroup(j);
                }
                return false;
            }

            /**
             * Matches the keywords against the group name and its pinyin forms.
             * @param item
             * @param keywords
             * @return
             */
            private boolean filter(ForumDTO item, String keywords) {
                // Items with no name, and title markers with id -1, never match. The keyword is
                // lower-cased and matches if it occurs in the name, getNameQuanPin or
                // getNamePinYin, each lower-cased with the English locale; for example, "AB"
                // becomes "ab" and matches the name "xabc".
                boolean result = false;
                if(!TextUtils.isEmpty(item.getName()) && item.getId() != -1){
                    if(!StringUtils.isEmpty(keywords)){
                        keywords = keywords.toLowerCase(Locale.ENGLISH);
                    }
                    if (item.getName().toLowerCase(Locale.ENGLISH).contains(keywords)
                            || item.getNameQuanPin().toLowerCase(Locale.ENGLISH).contains(keywords)
                            || item.getNamePinYin().toLowerCase(Locale.ENGLISH).contains(keywords)) {
                        result = true;
                    }
                }
                return result;
            }
        });
    }

    private void showListPopup(){
        // The popup is built once and reused, so initOperList runs only once and the list holds
        // exactly two items.
        if(mListWindow == null){
            mListWindow = new RTListWindow(this);
            mListWindow.setList(initOperList());
            mListWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Position 0 creates a group when permitted, by pushing a ContactsFragment
                    // with ViewFlag "group_view". Any other position starts CaptureActivity with
                    // page type 2 under request code 4, which onActivityResult handles.
                    if(position == 0 && appContext.isCreateForum()){
                        Fragment fragment = new ContactsFragment();
                        Bundle b = new Bundle();
                        b.putString("ViewFlag", "group_view");
                        fragment.setArguments(b);
                        UIhelper.addFragmentToStack(StudentsGroupActivity.this,fragment);
                    }else {
                        Intent intent = new Intent(StudentsGroupActivity.this,CaptureActivity.class);
                        intent.putExtra("key_page_type", 2);
                        startActivityForResult(intent, 4);
                    }
                    mListWindow.dismiss();
                }
            });
        }
        mListWindow.show(rivPlus);
    }

    private List<OperItem> initOperList() {
        if(operList == null){
            operList = new ArrayList<>(2);
        }
        // Each call appends two items; repeated calls would duplicate them.
        operList.add(new OperItem(R.string.pop_create_group,R.drawable.ic_popup_create_form));
        operList.add(new OperItem(R.string.click_join_group,R.drawable.ic_popup_scan));
        return operList;
    }

    /**
     * 获取当前用户所属的互动组
     */
    private void requestData(){
        // A running refresh is cancelled before the new one is started.
        if(requestDatasTask != null && requestDatasTask.getStatus() == AsyncTask.Status.RUNNING){
            requestDatasTask.cancelTask();
        }
        requestDatasTask = new RequestTask();
        requestDatasTask.setTaskListener(new BaseTask.TaskListener<List<ForumDTO>>() {

            @Override
            public void onSuccess(List<ForumDTO> result) {
                // A successful load goes through the same stepData path as the cached data used in
                // onResume.
                stepData(result);
            }

            @Override
            public void onFailed(HttpConnectException exception) {
                // On failure the list's refreshing state is ended and a network error toast is
                // shown, while the shown sections stay unchanged.
                elvContacts.refreshingDataComplete();
                FoxToast.showException(getApplicationContext(), R.string.ex_network_error, Toast.LENGTH_SHORT);
            }
        });
        requestDatasTask.execute(new Void[0]);
    }

    private void stepData(List<ForumDTO> result) {
        // The list is cleared first, so a null or empty result leaves nothing shown and shows the
        // empty view.
        groupForumDtos.clear();
        if(result != null && result.size() > 0){
            List<ForumDTO> systemGroup = new ArrayList<>();
            GroupForumDto classdtos = new GroupForumDto();
            GroupForumDto groupDtos = new GroupForumDto();
            ForumDTO systemTag = new ForumDTO();
            // Section titles are ForumDTO markers with id -1, which filter skips.
            systemTag.setId(-1);
            systemTag.setName(getString(R.string.sys_group));
            classdtos.setTitle(systemTag);
            List<ForumDTO> otherGroup = new ArrayList<>();
            ForumDTO otherTag = new ForumDTO();
            otherTag.setId(-1);
            otherTag.setName(getString(R.string.other_group));
            groupDtos.setTitle(otherTag);
            // Field id 3 goes to the other section and every other value goes to the system
            // section; for example, field ids 1, 3, 2 give a system section with two groups and an
            // other section with one.
            for(ForumDTO group : result){
                if(group.getFieldId() == 3){
                    otherGroup.add(group);
                }else{
                    systemGroup.add(group);
                }
            }
            classdtos.setChildList(systemGroup);
            groupDtos.setChildList(otherGroup);
            if(!isOrgAccount){
                groupForumDtos.add(classdtos);
            }
            // The other section is added even if it has no children, so a non-empty result always
            // yields at least one section.
            groupForumDtos.add(groupDtos);
            temp.clear();
            // A copy of the section list is saved for search to filter and restore.
            temp.addAll(groupForumDtos);
            emptyView.setVisibility(View.GONE);
        }else {
            emptyView.setVisibility(View.VISIBLE);
        }
        updateDatas();
    }

    private void updateDatas() {
        // Ends the pull-refresh state for both the network and the cached paths.
        elvContacts.refreshingDataComplete();
        if(adapter != null){
            adapter.update(groupForumDtos);
        }else {
            adapter = new GroupExpLVAdapter(this,groupForumDtos);
            elvContacts.setAdapter(adapter);
        }
        // Expands every section so each group is visible without tapping a title.
        for(int j=0;j<groupForumDtos.size();j++){
            elvContacts.expandGroup(j);
        }
    }

    @Override
    public void refreshingData(RefreshExpListView view) {
        // Pull-to-refresh starts the same network load used on resume.
        this.requestData();
    }

    @Override
    public void loadMoreData(RefreshExpListView view) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results with RESULT_OK are handled; request code 4 comes from the popup's scan
        // option.
        if (resultCode != RESULT_OK)
            return;
        switch (requestCode) {
            case 4:
                String result = data.getExtras().getString("result");
                // The scanned text must be JSON containing "groupCode"; anything else is ignored.
                if(!StringUtils.isJson(result)
                        ||(!result.contains("groupCode"))){
                    return;
                }
                Gson gson = new Gson();
                GroupQRModel groupQRModel = gson.fromJson(result,GroupQRModel.class);
                // A code without an id is passed as raw text to QRScanActivity.
                if(StringUtils.isEmpty(groupQRModel.getId())){
                    toQrScan(result);
                    return;
                }
                // If OperAuthorVerify fails, the join-class dialog is shown instead of opening the
                // group screen.
                if(!appContext.OperAuthorVerify()){
                    UIhelper.showJoinClassDialog(this, null);
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(this, QRGroupActivity.class);
                // The parsed model is passed to QRGroupActivity under the "groupCode" key.
                intent.putExtra("groupCode",groupQRModel);
                this.startActivity(intent);
                break;
        }
    }

    private void toQrScan(String text){
        Intent intent = new Intent();
        intent.setClass(this, QRScanActivity.class);
        intent.putExtra("text", text);
        startActivity(intent);
    }

    /**
     * A static nested task, so it has no implicit reference to the activity. It refreshes the
     * shared group model and then reads its groups.
     */
    private static class RequestTask extends BaseTask<Void, List<ForumDTO>> {
        @Override
        protected List<ForumDTO> doInBackground(Void... params) {
            // If the refresh throws, the exception is published as an HttpConnectException and the
            // empty list is still returned.
            List<ForumDTO> data = new ArrayList<>();
            try{
                GroupInfoModel.sInstance.get().refresh(true);
                data = GroupInfoModel.sInstance.get().getGroupInfos();
            } catch (Exception e) {
                publishProgress(new HttpConnectException(e.getMessage()));
            }
            return data;
        }
    }

    /**
     * One list section: a title marker with id -1 and the groups shown under it.
     */
    class GroupForumDto {

        public GroupForumDto(){
            super();
        }
        List<ForumDTO> childList;
        ForumDTO title;

        List<ForumDTO> getChildList() {
            return childList;
        }

        void setChildList(List<ForumDTO> childList) {
            this.childList = childList;
        }

        public ForumDTO getTitle() {
            return title;
        }

        public void setTitle(ForumDTO title) {
            this.title = title;
        }
    }

}
