/*
 * Drives a receiver picker. On attach it fetches the shared selection graph for the view's flag
 * from AppContext and works on a copy, mGraphBak, so that edits can be committed with doSelect or
 * dropped with goBack. start loads the grade tree, either through a subclass task or from the
 * cached grade list, and turns it into TreeNode rows for the view. onAttachView must run before
 * the other calls because they read view and both graphs.
 */
package cn.com.belterix.notice.mvp;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.model.TagItem;
import cn.com.belterix.commonlibrary.treeview.TreeNode;
import cn.com.belterix.notice.bean.ClassNoticeReceiver;
import cn.com.belterix.util.CollectionUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class BaseReceiverPresenter implements NoticeReceiverContact.Presenter {

    NoticeReceiverContact.View view;
    BaseReceiverGraph<TagItem, ClassNoticeReceiver> mGraphBak;
    private BaseTask<Void, ArrayList<TagItem>> mTask;
    private AppContext appContext = AppContext.getInstance();
    private boolean needUpdate;
    private BaseReceiverGraph<TagItem, ClassNoticeReceiver> graph;
    /**
     * Static, so it holds the role of the most recently built presenter across all instances.
     */
    static String withoutRole = "";

    BaseReceiverPresenter(String newRole) {
        // Example: building a presenter with role "A" after one with "A" gives false, and then one
        // with "B" gives true, which clears the class graph and forces a reload.
        needUpdate = !newRole.equals(withoutRole);
        withoutRole = newRole;
    }

    @Override
    public void onAttachView(final NoticeReceiverContact.View view) {
        this.view = view;
        graph = appContext.getReceiverGraph(view.getViewFlag());
        // Clears the shared graph itself, not a copy, and only for class notices.
        if (needUpdate && view.getViewFlag() == NoticeReceiverContact.FLAG_CLASS_NOTICE) {
            graph.clear();
        }
        // All edits go to this copy until doSelect commits it.
        mGraphBak = graph.copy();
    }

    @Override
    public void detachView() {
        view = null;
        // Cancelling keeps a running load from reporting to a detached view; the listener also
        // checks view for null.
        if (mTask != null) {
            mTask.cancelTask();
        }
    }

    @Override
    public void doSelect() {
        // The working copy becomes the app-wide graph, so later presenters start from it.
        appContext.setReceiverGraph(mGraphBak);
        view.onSelected(true);
    }

    protected abstract BaseTask<Void, ArrayList<TagItem>> getTask();

    @Override
    public void goBack() {
        // First unchecks every tag, ancestor and receiver touched by the working copy. The loop
        // below then reapplies checks from the committed graph, which restores the state the
        // picker had on attach.
        for (int i = 0; i < mGraphBak.size(); i++) {
            TagItem tagItem = mGraphBak.keyAt(i);
            tagItem.setSelected(false);
            tagItem.setLastCheckNum(0);
            TagItem parent = tagItem.getParent();
            while (parent != null) {
                parent.setLastCheckNum(0 );
                parent.setSelected(false);
                parent = parent.getParent();
            }
            List<ClassNoticeReceiver> item = mGraphBak.valueAt(i);
            if (item != null) {
                for (ClassNoticeReceiver r : item) {
                    r.setChecked(false);
                }
            }
        }
        BaseReceiverGraph<TagItem, ClassNoticeReceiver> mGraph = graph;
        for (int i = 0; i < mGraph.size(); i++) {
            List<ClassNoticeReceiver> item = mGraph.valueAt(i);
            if (item != null) {
                for (ClassNoticeReceiver r : item) {
                    r.setChecked(true);
                }
                TagItem tagItem = mGraph.keyAt(i);
                tagItem.setLastCheckNum(item.size());
                // A tag counts as selected only when all of its receivers are in the list, e.g.
                // sum 5 with 5 listed gives true and with 3 listed gives false.
                tagItem.setSelected(tagItem.getSum() == item.size());
                TagItem parent = tagItem.getParent();
                while (parent != null) {
                    // Ancestors are re-evaluated after this tag's count has been set.
                    parent.setSelected(parent.getCheckedNum() == parent.getSum());
                    parent = parent.getParent();
                }
            }
        }
        view.onSelected(false);
    }

    @Override
    public void start() {
        // && binds tighter than ||, so this reloads when (a role change and a class notice) or
        // when the grade list is empty.
        if (needUpdate && view.getViewFlag() == NoticeReceiverContact.FLAG_CLASS_NOTICE || CollectionUtils.isEmpty(appContext.getGradeList())) {
            if (mTask != null) {
                mTask.cancelTask();
            }
            view.setLoadingStatus(true);
            mTask = getTask();
            mTask.setTaskListener(new BaseTask.TaskListener<ArrayList<TagItem>>() {

                @Override
                public void onSuccess(ArrayList<TagItem> nodes) {
                    // The task may finish after detachView; the result is read back from
                    // AppContext's grade list rather than from nodes.
                    if (view != null) {
                        view.setLoadingStatus(false);
                        BaseReceiverPresenter.this.loadComplete();
                        List<TagItem> gradeList = appContext.getGradeList();
                        buildTreeNode(gradeList);
                    }
                }

                @Override
                public void onFailed(HttpConnectException exception) {
                    if (view != null) {
                        view.setLoadingStatus(false);
                    }
                }
            });
            mTask.execute();
        } else {
            loadComplete();
            List<TagItem> gradeList = appContext.getGradeList();
            buildTreeNode(gradeList);
        }
    }

    /**
     * Hook run before the tree is built; it does nothing by default.
     */
    protected void loadComplete() {
    }

    /**
     * Each top-level item becomes a root. A tag with children recurses, and only a tag without
     * children gets its classes as leaf rows.
     */
    private void buildTreeNode(List<TagItem> gradeList) {
        ArrayList<TreeNode> list = new ArrayList<>();
        for (TagItem item : gradeList) {
            TreeNode root = new TreeNode<>(item);
            list.add(root);
            if (item.getChildren() != null) {
                for (TagItem child : item.getChildren()) {
                    buildTreeNode(child, root);
                }
            } else if (item.getClazzs() != null) {
                for (ClassNoticeReceiver receiver : item.getClazzs()) {
                    TreeNode subNode = new TreeNode<>(receiver);
                    if (view.getViewFlag() == NoticeReceiverContact.FLAG_CLASS_NOTICE) {
                        // Leaves get height 0 only for class notices.
                        subNode.setHeight(0);
                    }
                    root.addChild(subNode);
                }
            }
        }
        view.loadComplete(list);
    }

    private void buildTreeNode(TagItem item, TreeNode parent) {
        TreeNode node = new TreeNode<>(item);
        parent.addChild(node);
        if (item.getChildren() != null) {
            for (TagItem child : item.getChildren()) {
                buildTreeNode(child, node);
            }
        } else if (item.getClazzs() != null) {
            for (ClassNoticeReceiver receiver : item.getClazzs()) {
                TreeNode subNode = new TreeNode<>(receiver);
                if (view.getViewFlag() == NoticeReceiverContact.FLAG_CLASS_NOTICE) {
                    subNode.setHeight(0);
                }
                node.addChild(subNode);
            }
        }
    }

    /**
     * A set counts each receiver once, even when it appears under several tags; this relies on the
     * receiver's equals and hashCode.
     */
    void updateCheckedCount() {
        Set<ClassNoticeReceiver> markedList = new HashSet<>();
        BaseReceiverGraph<TagItem, ClassNoticeReceiver> mGraph = mGraphBak;
        for (int i = 0; i < mGraph.size(); i++) {
            List<ClassNoticeReceiver> item = mGraph.valueAt(i);
            if (item != null) {
                markedList.addAll(item);
            }
        }
        view.updateCheckedCount(markedList.size());
    }
}
