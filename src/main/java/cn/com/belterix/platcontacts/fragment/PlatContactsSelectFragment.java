/*
 * Shows a checkable tree of contacts for one school of a district or for the user's own school,
 * and hands the checked leaves to a SelectListener when the operate button is tapped. requestData
 * asks the CacheListener for a cached tree first; otherwise a background task's success callback
 * caches the result and calls onLoadDataSuccess, which stores the root in data and rebuilds the
 * list in buildTree. Taps on leaves, on group check views and on search results flip checked flags
 * on the shared TreeNodeDTO objects and keep nodeSet in step. The isfrom argument changes the
 * title, the operate label and the back behaviour.
 */
package cn.com.belterix.platcontacts.fragment;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.common.WeakReferenceHandler;
import cn.com.belterix.clover.dialog.SearchDialog;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.commonlibrary.treeview.TreeNode;
import cn.com.belterix.commonlibrary.treeview.TreeViewAdapter;
import cn.com.belterix.commonlibrary.treeview.TreeViewBinder;
import cn.com.belterix.contact.bean.ContactItem;
import cn.com.belterix.onlinedisk.ui.activity.OnlinediskIndexActivity;
import cn.com.belterix.platcontacts.ChildNodeViewBinder;
import cn.com.belterix.platcontacts.ParentNodeViewBinder;
import cn.com.belterix.platcontacts.PlatGroupAndTeacherGetter;
import cn.com.belterix.platcontacts.bean.PlatUserInfo;
import cn.com.belterix.platcontacts.bean.SchoolTeacherTree;
import cn.com.belterix.platcontacts.bean.TeacherListDTO;
import cn.com.belterix.platcontacts.bean.TreeNodeDTO;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.PinYinUtils;

import com.iflytek.cyhl.sz.R;
import com.ioc.view.BaseActivity;
import com.ioc.view.BaseFragment;
import com.elrazo.multiselectalbum.LoadingWindow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * isDistrict决定是否显示学校选择及学校名
 */
public class PlatContactsSelectFragment extends BaseFragment implements View.OnClickListener {

    @Bind(R.id.header_back)
    View viewBack;
    @Bind(R.id.header_title)
    TextView titleTv;
    @Bind(R.id.header_operate)
    TextView tvOperate;
    @Bind(R.id.search)
    View search;
    @Bind(R.id.et_search_keyword)
    EditText etSearch;
    @Bind(R.id.layout_select_school)
    View layoutSelectSchool;
    @Bind(R.id.layout_school_name)
    View layoutSchoolName;
    @Bind(R.id.tv_school)
    TextView tvSchoolName;
    @Bind(R.id.recyclerView)
    RecyclerView rv;
    /**
     * Kept so onDestroy can cancel it while it is still running; the school task below is kept for
     * the same reason.
     */
    private BaseTask<String, TreeNodeDTO> getDistrictTeacherTreeTask;
    private BaseTask<String, SchoolTeacherTree> getSchoolTeacherTreeTask;
    private BaseActivity baseActivity;
    private TreeViewAdapter adapter;
    private SearchDialog mDialog;
    private SelectListener selectListener;
    private CacheListener cacheListener;
    private PlatGroupAndTeacherGetter api;
    /**
     * Read from the "isDistrict" argument; true shows the school picker rows and loads trees per
     * school through loadDistrictTeacherTree.
     */
    private boolean isDistrict;
    private MHandler mHandler;
    /**
     * Top-level TreeNode wrappers handed to the adapter; buildTree clears and refills this list on
     * every load.
     */
    private List<TreeNode> nodeList;
    /**
     * Leaves counted as selected; its size drives the operate label and a copy of it is what
     * onSelected receives.
     */
    private Set<TreeNodeDTO> nodeSet;
    /**
     * Root of the tree currently shown; its children are the top-level rows, and it is null until
     * the first load succeeds.
     */
    private TreeNodeDTO data;
    /**
     * Replaced by the argument's PlatUserInfo or by a school picked in the district list; it is
     * both the cache key and the district request's parameter.
     */
    private String schoolId = "-1";
    private String schoolName = "";
    // 存储teacherId和userId对应映射
    private Map<String, TeacherListDTO> teacherIdMap;
    /**
     * 1为分享到
     */
    private int isfrom;
    /**
     * Inflated once and returned again on later onCreateView calls, so arguments, listeners and
     * the loaded tree survive view recreation.
     */
    private View mView;

    /**
     * Handed to the search dialog when it is created; a message with what == 0 makes the fragment,
     * read back through get(), show the search bar again.
     */
    static class MHandler extends WeakReferenceHandler<PlatContactsSelectFragment> {

        public MHandler(PlatContactsSelectFragment t) {
            super(t);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0://显示搜索框
                    PlatContactsSelectFragment f = get();
                    f.showSearchBox();
                    break;
            }
        }
    }

    /**
     * Handles group-row check views; this fragment is passed to ParentNodeViewBinder, and the
     * clicked view's tag must hold the row's TreeNodeDTO. The new state is the opposite of the
     * tapped node's own flag. It is pushed to every descendant, and then the leaves below are
     * added to or removed from nodeSet.
     */
    @Override
    public void onClick(View v) {
        TreeNodeDTO item = (TreeNodeDTO) v.getTag();
        if (item != null) {
            boolean isCheck = !item.isChecked();
            selectAllChildItem(item, isCheck);
            adapter.notifyDataSetChanged();
            addGroup(item, isCheck);
            updateCheckedNum();
        }
    }

    /**
     * 向选中列表添加选中的节点
     */
    private void addGroup(TreeNodeDTO item, boolean isCheck) {
        // Only leaves enter nodeSet; groups are recursed into. Example: checking a group with
        // leaves X and Y, where X is already in the set, adds Y, and the repeated add of X has no
        // effect because nodeSet is a Set.
        if (item.isLeaf()) {
            if (isCheck) {
                nodeSet.add(item);
            } else {
                nodeSet.remove(item);
            }
        } else {
            if (!CollectionUtils.isEmpty(item.getChildren())) {
                for (TreeNodeDTO dto : item.getChildren()) {
                    addGroup(dto, isCheck);
                }
            }
        }
    }

    /**
     * Mode 2 shows the count in brackets after its own label, e.g. three checked leaves give a
     * "(3)" suffix. It dims the text to alpha 128 when nothing is checked, matching the click
     * guard in setListeners. Other modes use the completed_num and tv_ok string resources.
     */
    private void updateCheckedNum() {
        if (nodeSet.size() > 0) {
            if (isfrom == 2) {
                tvOperate.setText("发送" + "(" + nodeSet.size() + ")");
                tvOperate.setTextColor(Color.argb(255, 255, 255, 255));
            } else {
                tvOperate.setText(getString(R.string.completed_num, nodeSet.size()));
            }
        } else {
            if (isfrom == 2) {
                tvOperate.setText("发送");
                tvOperate.setTextColor(Color.argb(128, 255, 255, 255));
            } else {
                tvOperate.setText(R.string.tv_ok);
            }
        }
    }

    /**
     * 缓存数据接口，以免多次加载
     */
    public interface CacheListener {
        /**
         * Keyed by schoolId; the own-school load also stores its tree under the current schoolId.
         */
        TreeNodeDTO getCacheData(String schoolId);

        void cacheData(String schoolId, TreeNodeDTO data);
    }

    /**
     * 点击确认接口，由继承者来实际收取返回数据
     */
    public interface SelectListener {
        /**
         * 设置增加选中"联系人列表"
         *
         * @param selectNode
         */
        void onSelected(List<TreeNodeDTO> selectNode);

        /**
         * 增加进需要选中"联系人列表"
         */
        List<TreeNodeDTO> getSelected();
    }

    public void setCacheListener(CacheListener cacheListener) {
        this.cacheListener = cacheListener;
    }

    /**
     * buildTree calls getSelected on this listener without a null check, so it has to be set
     * before the first tree load completes.
     */
    public void setSelectListener(SelectListener selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * The collections are created once per instance, so selections and the teacher map persist
     * across view recreation and school switches.
     */
    public PlatContactsSelectFragment() {
        api = new PlatGroupAndTeacherGetter();
        nodeList = new ArrayList<>();
        nodeSet = new HashSet<>();
        teacherIdMap = new HashMap<>();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the host activity to be a BaseActivity; the activity is kept for
        // fragment transactions and loading windows.
        baseActivity = (BaseActivity) getActivity();
    }

    @Override
    public void onDestroy() {
        // Only tasks in the RUNNING state are cancelled; pending or finished tasks are left alone.
        if (getSchoolTeacherTreeTask != null && getSchoolTeacherTreeTask.getStatus() == AsyncTask.Status.RUNNING) {
            getSchoolTeacherTreeTask.cancel(true);
        }
        if (getDistrictTeacherTreeTask != null && getDistrictTeacherTreeTask.getStatus() == AsyncTask.Status.RUNNING) {
            getDistrictTeacherTreeTask.cancel(true);
        }
        // In sharing mode the host must be an OnlinediskIndexActivity, or this cast throws.
        if (isfrom == 1) {
            ((OnlinediskIndexActivity) getActivity()).cancelEditModel();
        }
        super.onDestroy();
    }

    @Override
    public View onCreateView(BaseLayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The first call builds the whole screen and starts loading; later calls reuse the cached
        // view.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_plat_contacts_select, null);
            search.setVisibility(View.GONE);
            titleTv.setText(R.string.select_contacts_title);
            tvOperate.setVisibility(View.VISIBLE);
            tvOperate.setText(R.string.completed);
            Bundle bundle = getArguments();
            if (bundle != null) {
                // A missing "isfrom" argument reads as 0, which keeps the default title and labels
                // set just above.
                isDistrict = bundle.getBoolean("isDistrict", false);
                isfrom = bundle.getInt("isfrom");
                PlatUserInfo info = (PlatUserInfo) bundle.getSerializable("platUserInfo");
                if (info != null) {
                    schoolId = info.getSchoolId();
                    schoolName = info.getSchoolName();
                }
            }
            // 判断数据来源
            if (isfrom == 1) {
                titleTv.setText("分享到");
            } else if (isfrom == 2) {
                titleTv.setText("选择转发人");
                tvOperate.setText("发送");
            } else if (isfrom == 3) {
                titleTv.setText("选择本单位收文人");
                tvOperate.setText("完成");
            }
            // Without district mode the school picker and name rows stay hidden and schoolId keeps
            // its initial or argument value.
            if (isDistrict) {
                layoutSelectSchool.setVisibility(View.VISIBLE);
                layoutSchoolName.setVisibility(View.VISIBLE);
                tvSchoolName.setText(schoolName);
            } else {
                layoutSelectSchool.setVisibility(View.GONE);
                layoutSchoolName.setVisibility(View.GONE);
            }
            // Listeners are attached before requestData, because a cache hit builds the tree
            // synchronously inside it.
            setListeners();
            requestData();
        } else {
            // The reused view may still be attached to its previous container; every child of that
            // container is removed so the view can be added again.
            if (mView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mView.getParent()).removeAllViews();
            }
        }
        return mView;
    }

    private void setListeners() {
        viewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A ClickListener set from outside replaces the default back handling entirely,
                // including the back-stack pop.
                if (listener != null) {
                    listener.onBackClick(v);
                } else {
                    baseActivity.getSupportFragmentManager().popBackStack();
                    if (isfrom == 1) {
                        ((OnlinediskIndexActivity) getActivity()).dismissBottom();
                    }
                }
            }
        });
        tvOperate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In mode 2 the tap does nothing while no leaf is checked.
                if (isfrom == 2 && nodeSet.size() == 0) {
                    // 转发人未选择，不能点击
                } else {
                    if (selectListener != null) {
                        // Passes a snapshot list, so later changes to nodeSet do not reach the
                        // receiver. The order follows HashSet iteration and is unspecified.
                        selectListener.onSelected(new ArrayList<>(nodeSet));
                    }
                    // The fragment is popped before onCompleteClick runs, so that callback fires
                    // after the pop has been requested.
                    baseActivity.getSupportFragmentManager().popBackStack();
                    if (listener != null) {
                        listener.onCompleteClick(v);
                    }
                }
            }
        });
        layoutSelectSchool.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 先收集已选人员 (none before the tree has loaded)
                if (data != null) {
                    // Stamps the current school's id and name onto checked leaves that lack them,
                    // so selections made before switching schools keep their school.
                    addSelected();
                }
                DistrictSchoolListFragment fragment = new DistrictSchoolListFragment();
                fragment.setCacheListener(cacheListener);
                fragment.setSelectSchoolListener(new DistrictSchoolListFragment.SelectSchoolListener() {
                    @Override
                    public void onSelectSchool(TreeNodeDTO dto) {
                        // Picking the school already shown, or a null school, changes nothing. A
                        // different school resets mDialog so the search sources are rebuilt from
                        // the new tree.
                        if (dto != null && schoolId != null && !schoolId.equals(dto.getId())) {
                            schoolId = dto.getId();
                            schoolName = dto.getText();
                            tvSchoolName.setText(schoolName);
                            mDialog = null;
                            requestData();
                        }
                    }
                });
                FragmentTransaction ft = baseActivity.getSupportFragmentManager().beginTransaction();
                ft.add(R.id.frag_container, fragment);
                ft.addToBackStack(null);
                // commitAllowingStateLoss does not throw if the activity has already saved its
                // state; in that case the transaction can be lost on restore.
                ft.commitAllowingStateLoss();
            }
        });
    }

    /**
     * A cache hit skips the network and the loading window. Example: switching back to a school
     * already loaded returns its stored tree, and onLoadDataSuccess runs at once.
     */
    private void requestData() {
        if (cacheListener != null) {
            TreeNodeDTO list = cacheListener.getCacheData(schoolId);
            if (list != null) {
                onLoadDataSuccess(list);
                return;
            }
        }
        if (isDistrict) {
            // 尝试加载当前学校通讯录信息
            loadDistrictTeacherTree(schoolId);
        } else {
            loadSchoolTeacherTree();
        }
    }

    private void loadDistrictTeacherTree(final String schoolId) {
        final LoadingWindow loading = new LoadingWindow(baseActivity, baseActivity.getWindow().getDecorView());
        loading.show();
        // The loading window is dismissed in both callbacks. A null result leaves the tree as it
        // was and caches nothing.
        getDistrictTeacherTreeTask = api.getDistrictTeacherTree(schoolId, new BaseTask.TaskListener<TreeNodeDTO>() {
            @Override
            public void onSuccess(TreeNodeDTO data) {
                if (data != null) {
                    if (cacheListener != null) cacheListener.cacheData(schoolId, data);
                    onLoadDataSuccess(data);
                }
                loading.dismiss();
            }

            @Override
            public void onFailed(HttpConnectException ex) {
                FoxToast.showWarning(AppContext.getInstance(), ex.getMessage(), Toast.LENGTH_SHORT);
                loading.dismiss();
            }

        });
    }

    private void loadSchoolTeacherTree() {
        final LoadingWindow loading = new LoadingWindow(baseActivity, baseActivity.getWindow().getDecorView());
        loading.show();
        // The raw school result is converted to a TreeNodeDTO root, then cached under the current
        // schoolId before it is shown.
        getSchoolTeacherTreeTask = api.getSchoolTeacherTree(new BaseTask.TaskListener<SchoolTeacherTree>() {
            @Override
            public void onSuccess(SchoolTeacherTree schoolTeacherTree) {
                if (schoolTeacherTree != null) {
                    TreeNodeDTO data = getSchoolTeacherTree(schoolTeacherTree);
                    if (cacheListener != null) cacheListener.cacheData(schoolId, data);
                    onLoadDataSuccess(data);
                }
                loading.dismiss();
            }

            @Override
            public void onFailed(HttpConnectException ex) {
                FoxToast.showWarning(AppContext.getInstance(), ex.getMessage(), Toast.LENGTH_SHORT);
                loading.dismiss();
            }
        });
    }

    /**
     * Builds a root without text whose children are the friend nodes first, then the organisation
     * tree. teacherIdMap is filled before setUserId runs, because that lookup reads it. Entries
     * from earlier loads stay in the map; a repeated teacherId is overwritten by the later entry.
     */
    private TreeNodeDTO getSchoolTeacherTree(SchoolTeacherTree data) {
        TreeNodeDTO result = new TreeNodeDTO();
        List<TreeNodeDTO> children = new ArrayList<>();
        if (data != null) {
            if (!CollectionUtils.isEmpty(data.getTeacherList())) {
                for (TeacherListDTO dto : data.getTeacherList()) {
                    teacherIdMap.put(dto.getTeacherId(), dto);
                }
            }
            // 好友
            if (data.getFriend() != null) children.addAll(data.getFriend());
            // 组织机构
            if (data.getTreeList() != null) {
                setUserId(data.getTreeList());
                children.addAll(data.getTreeList());
            }
        }
        result.setChildren(children);
        return result;
    }

    /**
     * A leaf's id is looked up as a teacherId, and the matching teacher's userId is copied onto
     * the node. Leaves with no match keep whatever userId they had. Friend nodes are not passed
     * through here.
     */
    private void setUserId(List<TreeNodeDTO> list) {
        if (!CollectionUtils.isEmpty(list)) {
            for (TreeNodeDTO dto : list) {
                if (dto.isLeaf()) {
                    String teacherId = dto.getId();
                    if (teacherIdMap.containsKey(teacherId)) {
                        String userId = teacherIdMap.get(teacherId).getUserId();
                        dto.setUserId(userId);
                    }
                } else {
                    List<TreeNodeDTO> children = dto.getChildren();
                    setUserId(children);
                }
            }
        }
    }

    private void onLoadDataSuccess(TreeNodeDTO data) {
        this.data = data;
        buildTree();
    }

    /**
     * Calls getSelected again on every check and compares with List.contains, so matching depends
     * on TreeNodeDTO's equals.
     */
    private boolean inSelectedList(TreeNodeDTO item) {
        if (selectListener != null) {
            List<TreeNodeDTO> selectedList = selectListener.getSelected();
            if (selectedList != null) {
                return selectedList.contains(item);
            }
        }
        return false;
    }

    /**
     * 收集已选人员并补全学校信息
     */
    private List<TreeNodeDTO> addSelected() {
        List<TreeNodeDTO> selectedList = new ArrayList<>();
        collectSelectNode(selectedList);
        return selectedList;
    }

    /**
     * Needs data to be non-null. A checked leaf is collected once; every other node with children
     * is descended into through the two-argument overload.
     */
    private void collectSelectNode(List<TreeNodeDTO> list) {
        for (TreeNodeDTO item : data.getChildren()) {
            if (item.isLeaf() && item.isChecked()) {
                if (TextUtils.isEmpty(item.getSchoolId())) {
                    item.setSchoolId(schoolId);
                }
                if (TextUtils.isEmpty(item.getSchoolName())) {
                    item.setSchoolName(schoolName);
                }
                if (!list.contains(item)) {
                    list.add(item);
                }
            } else {
                if (!CollectionUtils.isEmpty(item.getChildren())) {
                    collectSelectNode(list, item.getChildren());
                }
            }
        }
    }

    /**
     * An empty schoolId or schoolName on a checked leaf is filled with the current school's
     * values; values already set are kept.
     */
    private void collectSelectNode(List<TreeNodeDTO> list, List<TreeNodeDTO> nodes) {
        for (TreeNodeDTO item : nodes) {
            if (item.isLeaf() && item.isChecked()) {
                if (TextUtils.isEmpty(item.getSchoolId())) {
                    item.setSchoolId(schoolId);
                }
                if (TextUtils.isEmpty(item.getSchoolName())) {
                    item.setSchoolName(schoolName);
                }
                if (!list.contains(item)) {
                    list.add(item);
                }
            } else {
                if (!CollectionUtils.isEmpty(item.getChildren())) {
                    collectSelectNode(list, item.getChildren());
                }
            }
        }
    }

    /**
     * The search view is shown only after a load, so it always has data to search. nodeSet is not
     * cleared here, so after a school switch the selections from the previous tree stay counted.
     * The listener's list is also merged in.
     */
    private void buildTree() {
        initSearchView();
        nodeList.clear();
        List<TreeNodeDTO> selectedList = selectListener.getSelected();
        if (selectedList != null) nodeSet.addAll(selectedList);
        for (TreeNodeDTO item : data.getChildren()) {
            TreeNode node = new TreeNode(item);
            nodeList.add(node);
            // Each leaf's checked flag is reset from the listener's list on every build; group
            // flags are left as they were.
            if (item.isLeaf()) {
                if (inSelectedList(item)) {
                    item.setChecked(true);
                    nodeSet.add(item);
                } else {
                    item.setChecked(false);
                }
            } else {
                if (!CollectionUtils.isEmpty(item.getChildren())) {
                    buildTreeNode(node, item.getChildren());
                }
            }
        }

        // The adapter and divider are created once. Later builds only refresh the node list, so
        // the divider is not stacked again on each load.
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        if (adapter == null) {
            adapter = new TreeViewAdapter(
                    nodeList,
                    Arrays.<TreeViewBinder>asList(new ParentNodeViewBinder(this),
                            new ChildNodeViewBinder())
            );
            DividerItemDecoration divider = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
            divider.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.shape_view_line));
            rv.addItemDecoration(divider);
            adapter.setOnTreeNodeListener(new TreeViewAdapter.OnTreeNodeListener() {
                @Override
                public boolean onClick(TreeNode node, RecyclerView.ViewHolder holder) {
                    // Only leaf taps change selection. The new state is copied to every leaf with
                    // the same id, e.g. a teacher listed under two groups. Only the tapped object
                    // is added to or removed from nodeSet.
                    if (node.isLeaf()) {
                        TreeNodeDTO item = (TreeNodeDTO) node.getContent();
                        boolean isCheck = !item.isChecked();
                        item.setChecked(isCheck);
                        selectAllSameId(data, item.getId(), item.isChecked());
                        adapter.notifyDataSetChanged();
                        if (item.isLeaf()) {
                            if (isCheck) {
                                nodeSet.add(item);
                            } else {
                                nodeSet.remove(item);
                            }
                            updateCheckedNum();
                        }
                    }
                    return false;
                }
                @Override
                public void onToggle(boolean isExpand, RecyclerView.ViewHolder holder) {
                }
            });
            rv.setAdapter(adapter);
        } else {
            adapter.refresh(nodeList);
        }
        // Updates the label for selections restored from the listener, even when no tap has
        // happened yet.
        updateCheckedNum();
    }

    /**
     * Handles the deeper levels the way buildTree handles the top level: it wraps each node,
     * resets leaf flags from the selected list and recurses into groups that have children.
     */
    private void buildTreeNode(TreeNode parent, List<TreeNodeDTO> nodes) {
        if (nodes != null) {
            for (TreeNodeDTO item : nodes) {
                TreeNode node;
                if (item.isLeaf()) {
                    node = new TreeNode(item);
                    if (inSelectedList(item)) {
                        item.setChecked(true);
                        nodeSet.add(item);
                    } else {
                        item.setChecked(false);
                    }
                } else {
                    node = new TreeNode(item);
                }
                parent.addChild(node);
                if (!item.isLeaf() && !CollectionUtils.isEmpty(item.getChildren())) {
                    buildTreeNode(node, item.getChildren());
                }
            }
        }
    }

    /**
     * Sets the flag on the item and on all of its descendants. At each node without children, it
     * also syncs leaves with the same id elsewhere in the whole tree.
     */
    private void selectAllChildItem(TreeNodeDTO item, boolean isCheck) {
        item.setChecked(isCheck);
        if (!CollectionUtils.isEmpty(item.getChildren())) {
            for (TreeNodeDTO dto : item.getChildren()) {
                selectAllChildItem(dto, isCheck);
            }
        } else {
            selectAllSameId(data, item.getId(), isCheck);
        }
    }

    /**
     * Walks the whole subtree under node. Here any node with empty children counts as a leaf,
     * whatever isLeaf returns. id must be non-null because equals is called on it.
     */
    private void selectAllSameId(TreeNodeDTO node, String id, boolean isCheck) {
        for (TreeNodeDTO item : node.getChildren()) {
            if (!CollectionUtils.isEmpty(item.getChildren())) {
                selectAllSameId(item, id, isCheck);
            } else {
                if (id.equals(item.getId())) {
                    item.setChecked(isCheck);
                }
            }
        }
    }

    private void initSearchView() {
        search.setVisibility(View.VISIBLE);
        // Not focusable, so a tap opens the search dialog instead of the keyboard. The click
        // listener is re-set on every build, and its dialog is reused until a school switch resets
        // mDialog.
        etSearch.setFocusable(false);
        etSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialog == null) {
                    mHandler = new MHandler(PlatContactsSelectFragment.this);
                    mDialog = new SearchDialog(baseActivity, mHandler) {
                        List<ContactItem> sources;

                        @Override
                        public List<ContactItem> getSources() {
                            // Sources are built once per dialog from data as it is at that moment,
                            // so later check changes do not update each item's selected flag.
                            if (sources == null) {
                                StringBuilder builder = new StringBuilder();
                                fillSources(data, builder);
                            }
                            return sources;
                        }

                        // Builds the ">"-joined path of group texts. Example: under a root without
                        // text, group A with subgroup B gives leaves in A the group name "A" and
                        // leaves in B "A>B". Top-level leaves get "".
                        private void fillSources(TreeNodeDTO string, StringBuilder builder) {
                            if (string.getText() != null) {
                                if (builder.length() > 0) {
                                    builder.append(">" + string.getText());
                                } else {
                                    builder.append(string.getText());
                                }
                            }
                            if (!CollectionUtils.isEmpty(string.getChildren())) {
                                for (TreeNodeDTO dto : string.getChildren()) {
                                    // This loop uses the String overload, which adds only leaves,
                                    // so each leaf is added once, tagged with the path of its
                                    // parent.
                                    fillSources(dto, builder.toString());
                                }
                            }
                            if (!string.isLeaf()) {
                                for (TreeNodeDTO dto : string.getChildren()) {
                                    // Each child group gets its own copy of the path, so sibling
                                    // names are not appended to one another.
                                    StringBuilder sb = new StringBuilder(builder.toString());
                                    fillSources(dto, sb);
                                }
                            }
                        }

                        private void fillSources(TreeNodeDTO item, String groupName) {
                            // The list is created even when no leaf is passed, so getSources
                            // returns a non-null list once any node has been visited.
                            if (sources == null) {
                                sources = new ArrayList<>();
                            }
                            if (item != null && item.isLeaf()) {
                                ContactItem t = new ContactItem();
                                t.setStatus("select_plat_contacts");
                                t.setSelected(item.isChecked());
                                t.setName(item.getText());
                                // The same pinyin string fills both the first-pinyin and
                                // full-pinyin fields; the initials come from getPinYinHeadChar.
                                String pinyin = PinYinUtils.getPingYin(item.getText());
                                t.setNameFirstPinYin(pinyin);
                                t.setNameQuanPin(pinyin);
                                t.setNamePinyin(PinYinUtils.getPinYinHeadChar(item.getText()));
                                t.setId(item.getId());
                                t.setGroupName(groupName);
                                // Keeps the tree node so a click on a search result can map back
                                // to it.
                                t.obj = item;
                                sources.add(t);
                            }
                        }
                    };
                    mDialog.setOnItemClickListener(new SearchDialog.DialogItemClickListener() {
                        @Override
                        public boolean onItemClickListener(AdapterView<?> parent, ContactItem item) {
                            TreeNodeDTO node = (TreeNodeDTO) item.obj;
                            // Search results can only check a contact, never uncheck it. All
                            // leaves with the same id are marked, and the clicked node is added to
                            // nodeSet.
                            if (node != null && !node.isChecked()) {
                                selectAllSameId(data, node.getId(), true);
                                adapter.notifyDataSetChanged();
                                nodeSet.add(node);
                                updateCheckedNum();
                            }
                            return true;
                        }
                    });
                }
                mDialog.show();
                // The search bar stays hidden while the dialog is open; MHandler's what == 0
                // message shows it again.
                search.setVisibility(View.GONE);
            }
        });
    }


    private void showSearchBox() {
        search.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Pops the back stack for whatever key the host forwards here, without checking keyCode.
        baseActivity.getSupportFragmentManager().popBackStack();
        if (isfrom == 1) {
            ((OnlinediskIndexActivity) getActivity()).dismissBottom();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * When set, a back tap is delegated to it, while a completion tap still pops the fragment and
     * then calls onCompleteClick.
     */
    private ClickListener listener;

    public void setListener(ClickListener listener) {
        this.listener = listener;
    }

    public interface ClickListener {

        void onBackClick(View v);

        void onCompleteClick(View v);
    }

}
