/*
 * Shows a checkable tree of contacts, fetched in the background either as departments with
 * teachers or as an address list, depending on the PAGE_TYPE argument, and offers a search dialog
 * over the same people. Each fetched bean list is turned into TreeNode objects appended to list,
 * which the TreeViewAdapter both starts with and is refreshed with; group rows carry a click
 * listener that checks or unchecks a whole subtree. Each successful fetch also flattens the result
 * into its user entries, gives them pinyin and stores them on the host activity, and the search
 * dialog later reads that cache. The host must be an IflytekOnlineDiskShareActivity, because
 * getActivity() is cast to it.
 */
package com.iflytek.iflytekonlinedisk;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.common.WeakReferenceHandler;
import cn.com.belterix.clover.dialog.SearchDialog;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.LoadingDialog;
import cn.com.belterix.commonlibrary.treeview.TreeNode;
import cn.com.belterix.commonlibrary.treeview.TreeViewAdapter;
import cn.com.belterix.commonlibrary.treeview.TreeViewBinder;
import cn.com.belterix.contact.bean.ContactItem;
import cn.com.belterix.contact.bean.User;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.StringUtils;

import com.iflytek.cyhl.sz.R;
import com.iflytek.iflytekonlinedisk.api.IflytekOnlineDiskApiImpl;
import com.iflytek.iflytekonlinedisk.bean.IflytekContactNodeBean;
import com.ioc.view.BaseFragment;
import com.tools.PinYinUtils;
import com.utils.BitmapManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class IflytekOnlineDiskShareTreeViewFragment extends BaseFragment {
    public static final String PAGE_TYPE_DEPT="department";
    public static final String PAGE_TYPE_ADDRESS="address";
    private IflytekOnlineDiskApiImpl api=new IflytekOnlineDiskApiImpl();
    /**
     * Stays PAGE_TYPE_DEPT only when the fragment has no arguments; with arguments it takes
     * whatever PAGE_TYPE holds, null included.
     */
    private String page_type = PAGE_TYPE_DEPT;

    @Bind(R.id.container)
    RecyclerView rv;

    private TreeViewAdapter adapter;
    /**
     * Root rows shown by the adapter; buildTree appends to this list and the adapter is refreshed
     * with the same instance.
     */
    private List<TreeNode> list = new ArrayList<>();
    private Activity ctx;
    private AppContext appContext;
    private LoadingDialog dialogLoading;
    /**
     * Kept so that a request still running can be cancelled before a new one replaces it.
     */
    private BaseTask<Void, List<IflytekContactNodeBean>> getDepartmentAndTeacherTask;
    private BaseTask <Void,List <IflytekContactNodeBean>> getAddresslistTask;
    private boolean selectionModeEnabled;
    private int count;
    @Bind(R.id.search)
    View search;
    /**
     * Created on the first tap of the search field and reused on later taps.
     */
    private SearchDialog mDialog;
    private MHandler mHandler;
    /**
     * Message what value that MHandler answers by showing the search bar again.
     */
    private final static int  FLAG_SHOW_SEARCHBOX=0;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialogLoading=new LoadingDialog(getActivity());
        Bundle bundle=getArguments();
        if(bundle!=null){
            // Bundle.getString gives null for a missing key, and null is not PAGE_TYPE_DEPT, so
            // arguments without PAGE_TYPE select the address-list branch.
            page_type=bundle.getString("PAGE_TYPE");
        }
        ctx=getActivity();
        appContext=AppContext.getInstance();
    }

    @Override
    public View onCreateView(BaseLayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v=inflater.inflate(R.layout.iflytek_online_disk_share_treeview_fragment,null);
        selectionModeEnabled=true;
        if(PAGE_TYPE_DEPT.equals(page_type)){
            // The fetch starts before initListView assigns adapter, and the success callbacks call
            // adapter.refresh, so they depend on the adapter existing when they run.
            getDepartmentAndTeacher();
        }else{
            getAddresslist();
        }
        initListView();
        initSearchDialog(v);
        return v;
    }



    private void initListView() {
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        // GroupItemViewHolder draws single people and ContactGroupViewHolder draws groups; only
        // the group binder gets checkClickListener for subtree selection.
        adapter = new TreeViewAdapter(list, Arrays.asList(new GroupItemViewHolder(), new ContactGroupViewHolder(checkClickListener)));
        DividerItemDecoration divider=new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        divider.setDrawable(ContextCompat.getDrawable(getContext(),R.drawable.shape_view_line));
        rv.addItemDecoration(divider);
        // Both callbacks do nothing and onClick returns false, so row taps and toggles add no
        // behaviour of this fragment.
        adapter.setOnTreeNodeListener(new TreeViewAdapter.OnTreeNodeListener() {
            @Override
            public boolean onClick(TreeNode node, RecyclerView.ViewHolder holder) {
                return false;
            }

            @Override
            public void onToggle(boolean isExpand, RecyclerView.ViewHolder holder) {

            }
        });
        rv.setAdapter(adapter);
    }
    private void initSearchDialog(View view){
        search.setVisibility(View.VISIBLE);
        EditText etSearch=(EditText)view.findViewById(R.id.et_search_keyword);
        // Not focusable, so a tap opens the search dialog instead of editing the field.
        etSearch.setFocusable(false);
        etSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mDialog==null) {
                    // The handler holds the fragment only weakly and is handed to SearchDialog so
                    // that messages can reach showSearchBox.
                    mHandler = new MHandler(IflytekOnlineDiskShareTreeViewFragment.this);
                    mDialog = new SearchDialog(getActivity(), mHandler) {
                        List<ContactItem> sources;

                        @Override
                        public List<ContactItem> getSources() {
                            // sources is filled once and then reused; if the cache is empty or the
                            // activity is gone it stays null, and the next call tries again.
                            if (sources == null) {
                                List<ContactItem> list = new ArrayList<>();
                                List<IflytekContactNodeBean> data = null;
                                IflytekOnlineDiskShareActivity act = (IflytekOnlineDiskShareActivity) getActivity();

                                // Reads the user cache stored by the matching fetch, so search has
                                // nothing to offer until that fetch has succeeded.
                                if (PAGE_TYPE_DEPT.equals(page_type)) {
                                   if(act!=null){
                                       data=act.cacheDeptList;
                                   }
                                } else {
                                    if(act!=null){
                                        data=act.cacheAddressList;
                                    }
                                }
                                if(!CollectionUtils.isEmpty(data)) {
                                    for (IflytekContactNodeBean k : data) {
                                        // Each item mirrors one cached user: checked state, name,
                                        // pinyin and id, with the user's tree node held weakly
                                        // inside the attached User.
                                        ContactItem t = new ContactItem();
                                        t.setStatus("iflydisk");
                                        t.setSelected(k.isChecked());
                                        t.setName(k.getText());
                                        t.setNameFirstPinYin(k.getPinyin());
                                        t.setNameQuanPin(k.getPinyin());
                                        t.setNameFirstPinYin(k.getPinyin());
                                        t.setId(k.getId());
                                        User u = new User();
                                        u.setObject(new WeakReference<>(k.getTreeNode()));
                                        t.setUser(u);
                                        list.add(t);
                                    }
                                    sources = list;
                                }
                            }
                            return sources;
                        }
                    };
                    mDialog.setOnItemClickListener(new SearchDialog.DialogItemClickListener() {
                        @Override
                        public boolean onItemClickListener(AdapterView<?> parent, ContactItem object) {
                            // Returns true and does nothing else, so picking a result changes no
                            // selection here.
                            return true;
                        }
                    });
                }
                mDialog.show();
                // The bar stays hidden while the dialog is up; a FLAG_SHOW_SEARCHBOX message to
                // mHandler brings it back.
                search.setVisibility(View.GONE);
            }
        });
    }
    private void showSearchBox(){
        search.setVisibility(View.VISIBLE);
    }


    /**
     * Binds single-person rows: name, a round avatar loaded by the person's id, and a checkbox
     * that only mirrors isChecked.
     */
    class GroupItemViewHolder extends TreeViewBinder<GroupItemViewHolder.ChildViewHolder> {
        private BitmapManager bmManager = AppContext.getInstance().getBitmapManager();

        @Override
        public int getLayoutId() {
            return R.layout.item_conversation_contact_child;
        }

        @Override
        public ChildViewHolder provideViewHolder(View itemView) {
            return new ChildViewHolder(itemView);
        }

        @Override
        public void bindView(ChildViewHolder holder, int position, TreeNode node) {
            IflytekContactNodeBean item = (IflytekContactNodeBean) node.getContent();
            holder.nameText.setText(item.getText());
            bmManager.displayRoundImage(Constants.buildAvatarUrl4LeXue(Constants.leXueHost, item.getId()), holder.faceImage, -1);
            // Not clickable, so the box shows the state but a tap on it does not change it.
            holder.nodeSelector.setClickable(false);
            holder.nodeSelector.setChecked(item.isChecked());
        }

        class ChildViewHolder extends TreeViewBinder.ViewHolder {
            ImageView faceImage;
            TextView nameText;
            CheckBox nodeSelector;

            ChildViewHolder(View view) {
                super(view);
                faceImage = (ImageView) findViewById(R.id.view_item_contact_child_icon);
                nameText = (TextView) findViewById(R.id.view_item_contact_child_tv);
                nodeSelector = (CheckBox) findViewById(R.id.cb_user_selected);
            }
        }
    }


    /**
     * Binds group rows with a title, a child count and a checkbox that selects the whole subtree.
     */
    class ContactGroupViewHolder extends TreeViewBinder<ContactGroupViewHolder.ParentViewHolder> {
        private View.OnClickListener listener;

        ContactGroupViewHolder(View.OnClickListener listener) {
            this.listener = listener;
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_conversation_contact_group;
        }

        @Override
        public ParentViewHolder provideViewHolder(View itemView) {
            return new ParentViewHolder(itemView);
        }

        @Override
        public void bindView(ParentViewHolder holder, int position, TreeNode node) {
            IflytekContactNodeBean item = (IflytekContactNodeBean) node.getContent();
            // count covers all direct children, and forceRefreshCheckCount supplies how many are
            // selected; e.g. 5 children with 2 selected fills format_page_index with 2 and 5,
            // while 0 selected shows just "5".
            int count = item.getChildren().size();
            int selectedCount = item.forceRefreshCheckCount();
            if (selectedCount > 0) {
                holder.countText.setText(appContext.getString(R.string.format_page_index, selectedCount, count));
            } else {
                holder.countText.setText(String.valueOf(count));
            }
            holder.titleText.setText(item.getText());
            holder.nodeSelector.setBackgroundResource(R.drawable.forum_members_selected);

            holder.nodeSelector.setChecked(item.isChecked());
            // The bean rides on the checkbox tag so the shared listener knows which group was
            // tapped.
            holder.nodeSelector.setTag(item);
            holder.nodeSelector.setOnClickListener(listener);
        }


        class ParentViewHolder extends TreeViewBinder.ViewHolder {

            ImageView arrowImage;
            TextView titleText;
            TextView countText;
            CheckBox nodeSelector;

            ParentViewHolder(View view) {
                super(view);
                titleText = (TextView) view.findViewById(R.id.view_item_contact_group_tv);
                arrowImage = (ImageView) view.findViewById(R.id.view_item_contact_group_iv);
                countText = (TextView) view.findViewById(R.id.view_item_contact_group_nums);
                nodeSelector = (CheckBox) findViewById(R.id.cb_all_selected);
            }

        }
    }

    /**
     * Flips the tapped group and sets every descendant to the same new value, then redraws all
     * rows so child checkboxes and group counts match.
     */
    private View.OnClickListener checkClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            IflytekContactNodeBean node = (IflytekContactNodeBean) v.getTag();
            updateNode(node,!node.isChecked());
            // 如果你想自己实现一些逻辑请调用此方法，才能让你的逻辑关系能够作用到树上
            adapter.notifyDataSetChanged();
        }
        // Depth-first: checking a department holding a sub-group of 3 users marks the department,
        // the sub-group and all 3 users.
        private void updateNode(IflytekContactNodeBean node,boolean isCheck){
            node.setChecked(isCheck);
            if(!CollectionUtils.isEmpty(node.getChildren())){
                for(IflytekContactNodeBean bean:node.getChildren()){
                    updateNode(bean,isCheck);
                }
            }
        }
    };


    /**
     * Turns top-level beans into root TreeNodes appended to list, without clearing it first;
     * non-user beans with children get their subtrees attached through the two-argument overload.
     * A null list adds nothing.
     */
    private void buildTree(List<IflytekContactNodeBean> nodes){
        if(nodes!=null){
            for(IflytekContactNodeBean contactNode:nodes){
                TreeNode node;
                if("user".equals(contactNode.getType())){
                    // 保存对node的引用，供搜索使用
                    node=new TreeNode<>(contactNode);
                    contactNode.setNodeRef(node);
                }else{
                    node=new TreeNode<>(contactNode);
                }
                list.add(node);
                // User beans are never descended into, even when they have children.
                if(!"user".equals(contactNode.getType())&&!CollectionUtils.isEmpty(contactNode.getChildren())){
                    buildTree(node,contactNode.getChildren());
                }
            }
        }
    }
    /**
     * Same rules as the list version, except that each new node becomes a child of parent.
     */
    private void buildTree(TreeNode parent,List<IflytekContactNodeBean> nodes){
        for(IflytekContactNodeBean contactNode:nodes){
            TreeNode node;
            if("user".equals(contactNode.getType())){
                // 保存对node的引用，供搜索使用
                node=new TreeNode<>(contactNode);
                contactNode.setNodeRef(node);
            }else{
                node=new TreeNode<>(contactNode);
            }
            parent.addChild(node);
            if(!"user".equals(contactNode.getType())&&!CollectionUtils.isEmpty(contactNode.getChildren())){
                buildTree(node,contactNode.getChildren());
            }
        }
    }

    private void getDepartmentAndTeacher() {
        showLoadingDialog();
        // An earlier request still running is cancelled, so only the newest one fills the tree.
        if (getDepartmentAndTeacherTask != null && getDepartmentAndTeacherTask.getStatus() == AsyncTask.Status.RUNNING) {
            getDepartmentAndTeacherTask.cancel(true);
        }
        getDepartmentAndTeacherTask = new BaseTask<Void, List<IflytekContactNodeBean>>() {
            @Override
            protected List<IflytekContactNodeBean> doInBackground(Void... params) {
                List<IflytekContactNodeBean> result = null;
                try {
                    // Any exception ends in a null result after the error has been passed on
                    // through publishProgress as an HttpConnectException.
                    result = api.getDepartmentAndTeacher();
                } catch (Exception e) {
                    publishProgress(new HttpConnectException(e.getMessage()));
                    e.printStackTrace();
                }
                return result;
            }
        };
        getDepartmentAndTeacherTask.setTaskListener(new BaseTask.TaskListener<List<IflytekContactNodeBean>>() {

            @Override
            public void onSuccess(List<IflytekContactNodeBean> result) {
                // Builds the tree, refreshes the adapter, then caches a flat list of users with
                // pinyin on the activity for search; the loading dialog is hidden on both
                // outcomes.
                buildTree(result);
                adapter.refresh(list);
                List <IflytekContactNodeBean> all=new ArrayList<>();
                getAllUser(all,result);
                IflytekOnlineDiskShareActivity act = (IflytekOnlineDiskShareActivity) getActivity();
                if(act!=null){
                    act.cacheDeptList=all;
                    for(IflytekContactNodeBean bean:all){
                        // Pinyin is only computed when the activity is still attached, which is
                        // also the only case in which the list is stored.
                        String pinyin= PinYinUtils.getPingYin(bean.getText());
                        bean.setPinyin(pinyin);
                    }
                }
                hideLoadingDialog();
            }

            @Override
            public void onFailed(HttpConnectException exception) {
                hideLoadingDialog();
                FoxToast.showException(appContext, R.string.ex_network_error, Toast.LENGTH_SHORT);
            }
        });

        getDepartmentAndTeacherTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    /**
     * Collects user beans depth-first into result, descending only into non-user, non-leaf beans
     * that have children.
     */
    private void getAllUser(List <IflytekContactNodeBean> result,List <IflytekContactNodeBean> root){
        for(IflytekContactNodeBean t:root){
            if("user".equals(t.getType())){
                // An empty openId takes openUserId's value when that one is set; e.g. an empty
                // openId with openUserId "u1" ends as "u1", and if both are empty nothing changes.
                if(StringUtils.isEmpty(t.getAttributes().getOpenId())&&!StringUtils.isEmpty(t.getAttributes().getOpenUserId())){
                    t.getAttributes().setOpenId(t.getAttributes().getOpenUserId());
                }
                result.add(t);
            }else{
                if(!t.isLeaf()){
                    if(!CollectionUtils.isEmpty(t.getChildren())){
                        getAllUser(result,t.getChildren());
                    }
                }
            }
        }
    }

    /**
     * Same flow as getDepartmentAndTeacher, but it calls getAddresslist, stores users in
     * cacheAddressList, and shows and hides no loading dialog.
     */
    private void getAddresslist(){
        if (getAddresslistTask != null && getAddresslistTask.getStatus() == AsyncTask.Status.RUNNING) {
            getAddresslistTask.cancel(true);
        }
        getAddresslistTask = new BaseTask<Void, List<IflytekContactNodeBean>>() {
            @Override
            protected List<IflytekContactNodeBean> doInBackground(Void... params) {
                List<IflytekContactNodeBean> result = null;
                try {
                    result = api.getAddresslist();
                } catch (Exception e) {
                    publishProgress(new HttpConnectException(e.getMessage()));
                    e.printStackTrace();
                }
                return result;
            }
        };
        getAddresslistTask.setTaskListener(new BaseTask.TaskListener<List<IflytekContactNodeBean>>() {

            @Override
            public void onSuccess(List<IflytekContactNodeBean> result) {
                buildTree(result);
                adapter.refresh(list);
                List <IflytekContactNodeBean> all=new ArrayList<>();
                getAllUser(all,result);
                IflytekOnlineDiskShareActivity act = (IflytekOnlineDiskShareActivity) getActivity();
                if(act!=null){
                    act.cacheAddressList=all;
                    for(IflytekContactNodeBean bean:all){
                        String pinyin= PinYinUtils.getPingYin(bean.getText());
                        bean.setPinyin(pinyin);
                    }
                }
            }

            @Override
            public void onFailed(HttpConnectException exception) {
                FoxToast.showException(appContext, R.string.ex_network_error, Toast.LENGTH_SHORT);
            }
        });

        getAddresslistTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    private  void showLoadingDialog(){
        // Guarded because dialogLoading is only created in onCreate.
        if(dialogLoading!=null){
            dialogLoading.show();
        }
    }
    private void hideLoadingDialog(){
        if(dialogLoading!=null){
            dialogLoading.dismiss();
        }
    }
    /**
     * Static and weakly bound, so a pending message does not keep the fragment alive.
     */
    static class MHandler extends WeakReferenceHandler<IflytekOnlineDiskShareTreeViewFragment> {

        public MHandler(IflytekOnlineDiskShareTreeViewFragment t) {
            super(t);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case FLAG_SHOW_SEARCHBOX:
                    IflytekOnlineDiskShareTreeViewFragment f = get();
                    f.showSearchBox();
                    break;
                default:
                    break;
            }
        }
    }
}
