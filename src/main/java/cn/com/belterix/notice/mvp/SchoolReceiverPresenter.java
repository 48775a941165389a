/*
 * Drives the school-mode receiver tree: it loads the top-level groups on a background task and
 * keeps the checked state in two places at once. One is the TagItem tree's own flags and counts,
 * and the other is mGraph, which maps each group to its checked receivers. A group click cascades
 * its new state down the subtree and re-derives each ancestor. A single receiver click adjusts the
 * counts on its group and on every ancestor. Each change ends with updateCheckedCount, and
 * loadComplete adds or removes the certified-teachers entry in the app-wide grade list.
 */
package cn.com.belterix.notice.mvp;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.manager.tweet.TagService;
import cn.com.belterix.clover.manager.tweet.TagServiceImpl;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.model.TagItem;
import cn.com.belterix.commonlibrary.treeview.TreeNode;
import cn.com.belterix.notice.bean.ClassNoticeReceiver;
import cn.com.belterix.util.StringUtils;

import com.iflytek.cyhl.sz.R;
import com.utils.Exceptions;

import java.util.ArrayList;
import java.util.List;

class SchoolReceiverPresenter extends BaseReceiverPresenter {
    /**
     * Maps a group to its checked receivers: addNode and removeNode handle whole groups, and
     * addEdge and removeEdge handle single receivers.
     */
    private BaseReceiverGraph<TagItem, ClassNoticeReceiver> mGraph;

    SchoolReceiverPresenter(String newRole) {
        super(newRole);
    }

    @Override
    public void onAttachView(NoticeReceiverContact.View view) {
        super.onAttachView(view);
        // mGraph must be set before the first count update or click; it refers to the base
        // presenter's graph object rather than a separate one.
        this.mGraph = mGraphBak;
        updateCheckedCount();
    }

    @Override
    public void performParentNodeClick(TreeNode node) {
        TagItem tagItem = (TagItem) node.getContent();
        // The group's new state is the inverse of its current one. Each ancestor is then selected
        // only when its checked number equals its sum, so a parent with sum 40 and 40 checked
        // becomes selected.
        boolean isCheck = !tagItem.isSelected();
        setChecked(tagItem, isCheck);
        TagItem p = tagItem.getParent();
        while (p != null) {
            p.setSelected(p.getCheckedNum() == p.getSum());
            p = p.getParent();
        }
        // A group toggle can change any row below it, so the whole list is redrawn instead of
        // single items.
        view.notifyDataSetChanged();
        updateCheckedCount();
    }

    @Override
    public void performChildNodeClick(TreeNode node) {
        if (node.getContent() instanceof ClassNoticeReceiver) {
            ClassNoticeReceiver tagItem = (ClassNoticeReceiver) node.getContent();
            TreeNode p = node.getParent();
            // The owning group is the tree parent's content; a node built with no tree parent, as
            // from the search gallery, falls back to the receiver's own parent.
            setChecked((TagItem) (p!=null?p.getContent():tagItem.getParent()), tagItem, !tagItem.isChecked());
            view.notifyItemChanged(node);
            // Every ancestor row is refreshed because its count and check mark may have changed.
            while(p != null) {
                view.notifyItemChanged(p);
                p = p.getParent();
            }
        }else {
            TagItem tagItem = (TagItem)node.getContent();
            // The certified-teachers entry has no receivers, so it is put into the graph with an
            // empty list or removed, and its flag is flipped directly.
            if ("certified_teachers".equals(tagItem.getId())) {
                if (tagItem.isSelected()){
                    mGraph.removeNode(tagItem);
                    tagItem.setSelected(false);
                }else {
                    mGraph.addNode(tagItem, new ArrayList<ClassNoticeReceiver>(0));
                    tagItem.setSelected(true);
                }
            }
            view.notifyItemChanged(node);
        }
        updateCheckedCount();
    }

    @Override
    protected BaseTask getTask() {
        // The task captures the view's flag at the moment it is created.
        return new GetSchoolReceivers(view.getViewFlag());
    }

    /**
     * Groups with a sum of 0 are left untouched. A group that holds receivers sets all of them,
     * replaces or removes its graph entry, and records either the full size or 0. A group of
     * groups recurses instead, totals its children, and is selected only when that total equals
     * its sum; for example, children reporting 20 and 15 with a sum of 35 make it selected.
     */
    private void setChecked(TagItem item, boolean isChecked) {
        if (item.getSum() == 0) {
            return ;
        }
        item.setSelected(isChecked);

        @SuppressWarnings("unchecked")
        ArrayList<ClassNoticeReceiver> receivers = (ArrayList<ClassNoticeReceiver>) item.getClazzs();
        if (receivers != null) {
            for(ClassNoticeReceiver r : receivers) {
                r.setChecked(isChecked);
            }

            if (isChecked) {
                item.time = System.currentTimeMillis();
                mGraph.addNode(item, receivers);
            } else {
                mGraph.removeNode(item);
            }

            if (isChecked){
                item.setLastCheckNum(receivers.size());
            } else {
                item.setLastCheckNum(0);
            }
        } else if (item.getChildren() != null) {
            int count = 0;
            for(TagItem i : item.getChildren()) {
                setChecked(i, isChecked);
                count += i.getLastCheckNum();
            }
            item.setLastCheckNum(count);
            item.setSelected(count == item.getSum());
        }
    }


    /**
     * Checking a receiver adds 1 to its group and to every ancestor, and each of them becomes
     * selected when the count reaches its sum; a group at 29 of 30 moves to 30 and turns selected.
     * Unchecking subtracts 1 and always clears selected on the group and its ancestors.
     */
    private void setChecked(TagItem node, ClassNoticeReceiver item, boolean isChecked) {
        item.setChecked(isChecked);
        if (isChecked) {
            mGraph.addEdge(node, item);
            item.time = System.currentTimeMillis();
            node.setLastCheckNum(node.getLastCheckNum() + 1);
            node.setSelected(node.getLastCheckNum() == node.getSum());
            if (node.isSelected())
                node.time = System.currentTimeMillis();
        } else {
            mGraph.removeEdge(node,item);
            node.setLastCheckNum(node.getLastCheckNum() - 1);
            node.setSelected(false);
        }

        TagItem p = node.getParent();
        while(p != null) {
            if (isChecked) {
                p.setLastCheckNum(p.getLastCheckNum() + 1);
                p.setSelected(p.getLastCheckNum() == p.getSum());
            } else {
                p.setLastCheckNum(p.getLastCheckNum() - 1);
                p.setSelected(false);
            }
            p = p.getParent();
        }
    }

    @Override
    protected void loadComplete() {
        super.loadComplete();
        // the certified teachers entry is offered with bit 2 set and bit 4 clear, unless the teacher role is excluded
        AppContext appContext = AppContext.getInstance();
        // The contains check keeps repeated loads from adding the entry twice, as far as TagItem
        // equality matches this new instance.
        TagItem certifiedTag = new TagItem("certified_teachers", appContext.getString(R.string.all_certified_teachers));
        if ((view.getViewFlag() & 2) != 0
                && (view.getViewFlag() & 4) == 0) {
            if (!withoutRole.contains("teacher")) {
                if (!appContext.getGradeList().contains(certifiedTag)) {
                    appContext.getGradeList().add(certifiedTag);
                }
            } else {
                appContext.getGradeList().remove(certifiedTag);
            }
        }
    }

    /**
     * With bit 4 set, the school receivers are returned as loaded. Otherwise two groups with
     * random ids are built: administrative classes, and teaching classes unless the Constants
     * version check holds.
     */
    private static class GetSchoolReceivers extends BaseTask<Void, List<TagItem>> {
        private int flag;

        private GetSchoolReceivers(int flag) {
            this.flag = flag;
        }

        @Override
        protected List<TagItem> doInBackground(Void... params) {
            TagService tagService = new TagServiceImpl();
            ArrayList<TagItem> list = new ArrayList<>(2);
            AppContext app = AppContext.getInstance();
            try {
                if ((flag & 4) > 0) {
                    List<TagItem> temp = tagService.getSchoolsReceivers();
                    list.addAll(temp);
                } else {
                    //行政班
                    List<TagItem> temp = tagService.adiminLoadNotifacationTags(app.getHost().getId(), null, 1);
                    TagItem tag = new TagItem();
                    tag.setId(StringUtils.getUUID());
                    tag.setName(app.getString(R.string.administration_class));
                    tag.setChildren(temp);
                    list.add(tag);

                    if (!Constants.isXunFeiVersion()) {
                        //教学班
                        temp = tagService.getSchoolFcbReceiver();
                        tag = new TagItem();
                        tag.setId(StringUtils.getUUID());
                        tag.setName(app.getString(R.string.teaching_class));
                        tag.setChildren(temp);
                        list.add(tag);
                    }
                }
                // The loaded groups are also appended to the app-wide grade list, which
                // loadComplete then edits. On failure the error is published as progress and
                // whatever was built so far is returned.
                app.getGradeList().addAll(list);
            } catch (Exception e) {
                publishProgress(new HttpConnectException(Exceptions.getMessage(e)));
            }

            return list;
        }
    }
}
