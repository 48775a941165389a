/*
 * Builds the contacts screen once and reuses its view, loads the groups off the main thread and
 * turns each into a tree of section and user rows for TreeViewAdapter. Taps on user rows are
 * handled here and never toggle; taps on section rows fall through to the adapter, which opens or
 * closes them. The callFlag and groupView modes, read from the arguments in onCreateView, decide
 * what the back button, the operate text, the groups row and a user tap do. In group_view the
 * ticks live on the User and ContactGroup objects of AppContext's list, and createGroup collects
 * them from there.
 */
package cn.com.belterix.contact;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.belterix.chat.FleafChatView;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.common.GroupInfoModel;
import cn.com.belterix.clover.entity.Result;
import cn.com.belterix.clover.utils.DBContactsHelper;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.commonlibrary.treeview.TreeNode;
import cn.com.belterix.commonlibrary.treeview.TreeViewAdapter;
import cn.com.belterix.commonlibrary.treeview.TreeViewBinder;
import cn.com.belterix.contact.api.ContactApiImpl;
import cn.com.belterix.contact.bean.ContactGroup;
import cn.com.belterix.contact.bean.ConversionContact;
import cn.com.belterix.contact.bean.User;
import cn.com.belterix.contact.group.StudentsGroupActivity;
import cn.com.belterix.contact.viewbinder.ContactItemViewBinder;
import cn.com.belterix.contact.viewbinder.ContactSectionViewBinder;
import cn.com.belterix.util.StringUtils;

import com.google.gson.Gson;
import com.iflytek.cyhl.sz.R;
import com.ioc.view.BaseFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import permissions.dispatcher.PermissionRequest;

/**
 * The contacts: the account's groups (by role) with their users sorted by pinyin, and a row to the
 * chat groups. A tap on a user opens the profile card. With call=true (CallAct) a tap starts a
 * chat with the user, and the group row picks a group to chat in. With ViewFlag=group_view the
 * users are ticked and "done" creates a chat group with them.
 */
public class ContactsFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Set by setCallFlag or the call argument; once true, the arguments cannot turn it off.
     */
    private boolean callFlag;

    /**
     * True only when the ViewFlag argument is group_view.
     */
    private boolean groupView;

    /**
     * Kept across onCreateView calls so the inflated tree and its loaded data survive the view
     * being asked for again.
     */
    private View mView;

    private TextView tvOperate;

    private RecyclerView rv;

    private TreeViewAdapter adapter;

    /**
     * The roots shown, rebuilt in place on each load.
     */
    private List<TreeNode> nodeList = new ArrayList<>();

    /**
     * The running load, if any; a new load cancels it first.
     */
    private BaseTask<Void, List<ContactGroup>> loadTask;

    private AppContext appContext = AppContext.getInstance();

    public void setCallFlag() {
        callFlag = true;
    }

    @Override
    public View onCreateView(BaseLayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView != null) {
            // The old view must be taken off its former parent, since Android throws when a view
            // that still has a parent is added to another.
            if (mView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mView.getParent()).removeView(mView);
            }
            return mView;
        }
        mView = inflater.inflate(R.layout.contacts_fragment, container, false);
        boolean hasTitle = false;
        Bundle args = getArguments();
        if (args != null) {
            callFlag = callFlag || args.getBoolean("call", false);
            groupView = "group_view".equals(args.getString("ViewFlag"));
            hasTitle = args.getBoolean("hasTitle", false);
        }
        TextView title = (TextView) mView.findViewById(R.id.header_title);
        View back = mView.findViewById(R.id.header_back);
        tvOperate = (TextView) mView.findViewById(R.id.header_operate);
        TextView groups = (TextView) mView.findViewById(R.id.tv_groups);
        title.setText(groupView ? R.string.pop_create_group : R.string.contacts);
        // The back button shows when the screen asks for a title or is in either mode.
        back.setVisibility(hasTitle || callFlag || groupView ? View.VISIBLE : View.GONE);
        back.setOnClickListener(this);
        tvOperate.setText(groupView ? R.string.completed : R.string.click_join_group);
        // a scan's result goes to the host screen, which CallAct does not take
        tvOperate.setVisibility(callFlag ? View.GONE : View.VISIBLE);
        tvOperate.setOnClickListener(this);
        // The groups row is hidden while picking users for a new group.
        groups.setVisibility(groupView ? View.GONE : View.VISIBLE);
        groups.setOnClickListener(this);
        rv = (RecyclerView) mView.findViewById(R.id.recyclerView);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        loadContacts();
        return mView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_back:
                if (callFlag) {
                    getActivity().finish();
                } else {
                    getActivity().getSupportFragmentManager().popBackStack();
                }
                break;
            case R.id.header_operate:
                if (groupView) {
                    createGroup();
                } else {
                    // The dispatcher checks or requests the permissions first and calls
                    // gotoJoinGroup once they are granted.
                    ContactsFragmentPermissionsDispatcher.gotoJoinGroupWithPermissionCheck(this);
                }
                break;
            case R.id.tv_groups:
                // Only CallAct offers group calling; in call mode under any other activity the
                // groups screen opens instead.
                if (callFlag && getActivity() instanceof CallAct) {
                    ((CallAct) getActivity()).callGroup();
                } else {
                    startActivity(new Intent(getActivity(), StudentsGroupActivity.class));
                }
                break;
            default:
                // the select-all box of a group (group_view)
                ContactGroup group = (ContactGroup) v.getTag();
                // Views without a ContactGroup tag are ignored.
                if (group != null) {
                    // The view is cast to CheckBox because the section binder gets this fragment
                    // as its click listener for the group's box.
                    checkAll(group, ((CheckBox) v).isChecked());
                    // Every row is redrawn so the users under the group show their new ticks.
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    /**
     * The groups in memory, else those kept in the database, else those of the server (which are
     * then kept in both).
     */
    private void loadContacts() {
        if (loadTask != null) {
            loadTask.cancelTask();
        }
        loadTask = new BaseTask<Void, List<ContactGroup>>() {
            @Override
            protected List<ContactGroup> doInBackground(Void... params) {
                // Memory first; an empty list there counts as missing.
                List<ContactGroup> list = appContext.getGroupList();
                if (list != null && !list.isEmpty()) {
                    return list;
                }
                // Only null from the database falls through to the server; any list it returns,
                // empty or not, is used as it is.
                list = DBContactsHelper.getInstance().findAll();
                if (list == null) {
                    try {
                        String json = new ContactApiImpl().loadContacts();
                        Gson gson = new Gson();
                        // The JSON has a different shape for each role of the host account and is
                        // parsed with the matching class; an account that is neither parent nor
                        // student is read as a teacher.
                        if (appContext.getHost().isParent()) {
                            list = gson.fromJson(json, ConversionContact.ParentContact.class).getExGroups();
                        } else if (appContext.getHost().isStudent()) {
                            list = gson.fromJson(json, ConversionContact.StudentContact.class).getExGroups();
                        } else {
                            list = gson.fromJson(json, ConversionContact.TeacherContact.class).getExGroups();
                        }
                        DBContactsHelper.getInstance().saveAll(list);
                    } catch (Exception e) {
                        // The error is handed to publishProgress, and returning null makes
                        // onSuccess skip drawing.
                        publishProgress(new HttpConnectException(e.getMessage()));
                        return null;
                    }
                }
                // Whatever the source, this list becomes the one in memory, so later loads and
                // createGroup work on the same objects and their ticks.
                appContext.setGroupList(list);
                ContactCacheManager.INSTANCE.get().init();
                return list;
            }
        };
        loadTask.setTaskListener(new BaseTask.TaskListener<List<ContactGroup>>() {
            @Override
            public void onSuccess(List<ContactGroup> result) {
                // isAdded skips drawing when the fragment has left its activity during the load.
                if (result != null && isAdded()) {
                    showTree(result);
                }
            }

            @Override
            public void onFailed(HttpConnectException exception) {
                if (isAdded()) {
                    FoxToast.showException(getActivity(), R.string.ex_network_error, Toast.LENGTH_SHORT);
                }
            }
        });
        loadTask.execute();
    }

    private void showTree(List<ContactGroup> groups) {
        nodeList.clear();
        for (ContactGroup group : groups) {
            nodeList.add(buildNode(group));
        }
        // The adapter and its binders are made on the first load; later loads only refresh the
        // rows.
        if (adapter == null) {
            adapter = new TreeViewAdapter(nodeList, Arrays.<TreeViewBinder>asList(
                    new ContactSectionViewBinder(groupView, this), new ContactItemViewBinder(groupView)));
            adapter.setOnTreeNodeListener(new TreeViewAdapter.OnTreeNodeListener() {
                @Override
                public boolean onClick(TreeNode node, RecyclerView.ViewHolder holder) {
                    if (node.getContent() instanceof User) {
                        onUserClick((User) node.getContent());
                        // Returning true keeps user rows from toggling; group rows return false so
                        // the adapter opens or closes them.
                        return true;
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
    }

    /**
     * A group's node holds its subgroups first, then its users, so subgroup rows come above user
     * rows when it opens; a class with two subgroups and 30 users gets 32 children.
     */
    private TreeNode buildNode(ContactGroup group) {
        TreeNode node = new TreeNode<>(group);
        if (!group.isLeaf()) {
            for (ContactGroup child : group.getChilds()) {
                node.addChild(buildNode(child));
            }
        }
        if (group.getList() != null) {
            for (User user : group.getList()) {
                node.addChild(new TreeNode<>(user));
            }
        }
        return node;
    }

    private void onUserClick(User user) {
        String uid = String.valueOf(user.getUserId());
        if (groupView) {
            // In group_view a tap only flips the tick and redraws the list.
            user.setChecked(!user.isChecked());
            adapter.notifyDataSetChanged();
        } else if (callFlag) {
            Intent intent = new Intent(getActivity(), FleafChatView.class);
            intent.putExtra("key_contact_id", uid);
            intent.putExtra("key_contact_name", user.getName());
            startActivity(intent);
            // The picker's activity closes once the chat is opened.
            getActivity().finish();
        } else {
            UIhelper.toSinature(getActivity(), uid, user.getRole(), user.getName());
        }
    }

    /**
     * Ticks or unticks the group, its users and every subgroup at any depth.
     */
    private void checkAll(ContactGroup group, boolean checked) {
        group.setChecked(checked);
        if (group.getList() != null) {
            for (User user : group.getList()) {
                user.setChecked(checked);
            }
        }
        if (!group.isLeaf()) {
            for (ContactGroup child : group.getChilds()) {
                checkAll(child, checked);
            }
        }
    }

    /**
     * Adds each ticked user's id once, so a user with id 12 listed under both a class and its
     * subgroup is sent once.
     */
    private void collectChecked(ContactGroup group, List<String> uids) {
        if (group.getList() != null) {
            for (User user : group.getList()) {
                String uid = String.valueOf(user.getUserId());
                if (user.isChecked() && !uids.contains(uid)) {
                    uids.add(uid);
                }
            }
        }
        if (!group.isLeaf()) {
            for (ContactGroup child : group.getChilds()) {
                collectChecked(child, uids);
            }
        }
    }

    /**
     * Creates a chat group of the ticked users; the groups list under the picker reloads.
     */
    private void createGroup() {
        final List<String> uids = new ArrayList<>();
        List<ContactGroup> groups = appContext.getGroupList();
        if (groups != null) {
            for (ContactGroup group : groups) {
                collectChecked(group, uids);
            }
        }
        // With nothing ticked no request is sent.
        if (uids.isEmpty()) {
            return;
        }
        BaseTask<Void, Result> task = new BaseTask<Void, Result>() {
            @Override
            protected Result doInBackground(Void... params) {
                try {
                    // The ids go as one comma-joined string, such as 12,34.
                    return new ContactApiImpl().createGroup(TextUtils.join(",", uids));
                } catch (Exception e) {
                    publishProgress(new HttpConnectException(e.getMessage()));
                }
                // Returning null leaves onSuccess with nothing to do.
                return null;
            }
        };
        task.setTaskListener(new BaseTask.TaskListener<Result>() {
            @Override
            public void onSuccess(Result result) {
                if (result != null && result.isSuccess()) {
                    // Marks the cached group info for reload, even when the fragment has already
                    // left its activity.
                    GroupInfoModel.sInstance.get().setNeedLoadCache(true);
                    if (isAdded()) {
                        getActivity().getSupportFragmentManager().popBackStack();
                        // closing the picker resumes no screen: the groups list under it reloads now
                        if (getActivity() instanceof StudentsGroupActivity) {
                            ((StudentsGroupActivity) getActivity()).refreshingData(null);
                        }
                    }
                } else if (result != null && !StringUtils.isEmpty(result.getMessage())) {
                    // The application context is used here and in onFailed, since the fragment may
                    // no longer be attached.
                    FoxToast.showException(AppContext.getInstance(), result.getMessage(), Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailed(HttpConnectException exception) {
                FoxToast.showException(AppContext.getInstance(), R.string.ex_network_error, Toast.LENGTH_SHORT);
            }
        });
        task.execute();
    }

    /**
     * Scans a group's QR code to join it (camera and storage granted); the host screen takes the
     * scan's result.
     */
    void gotoJoinGroup() {
        UIhelper.StartActionForScanQR(getActivity());
    }

    void SsstorageRationale(PermissionRequest request) {
        // The rationale step goes straight on to the permission request without showing anything.
        request.proceed();
    }

    void StorageNeverAsk() {
        FoxToast.showWarning(getActivity(), R.string.permission_for_camera, Toast.LENGTH_SHORT);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The result is passed to the dispatcher so a pending permission request can finish.
        ContactsFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }
}
