/*
 * Class-notice presenter. After each parent or child click handled by the superclass, it refreshes
 * the checked count and a flat, time-ordered list of selected labels. Its background task fetches
 * receivers for the current role, can wrap them in two grouping tags, sorts and labels each class
 * list, and fills AppContext's grade list in place, which start then reads back.
 */
package cn.com.belterix.notice.mvp;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.common.listener.NameLabel;
import cn.com.belterix.clover.common.sort.PinyinComparator;
import cn.com.belterix.clover.model.TagItem;
import cn.com.belterix.commonlibrary.treeview.TreeNode;
import cn.com.belterix.notice.api.NoticeApiImpl;
import cn.com.belterix.notice.bean.ClassNoticeReceiver;
import cn.com.belterix.util.StringUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.cyhl.sz.R;
import com.utils.Exceptions;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ClassReceiversPresenter extends SchoolReceiverPresenter {

    /**
     * Orders labels by getTime ascending, and equal times compare as equal.
     */
    private Comparator<NameLabel> comparator = new Comparator<NameLabel>() {
        @Override
        public int compare(NameLabel o1, NameLabel o2) {
            // compare directly; subtracting and casting to int can overflow
            return o1.getTime() < o2.getTime() ? -1 : (o1.getTime() > o2.getTime() ? 1 : 0);
        }
    };

    /**
     * Set to mGraphBak in onAttachView, so it is the working copy and not the committed graph.
     */
    private BaseReceiverGraph<TagItem, ClassNoticeReceiver> mGraph;

    ClassReceiversPresenter(String newRole) {
        super(newRole);
    }

    /**
     * A fully selected tag adds itself as one label; otherwise each of its checked receivers is
     * added, e.g. 3 of 5 checked adds 3 labels.
     */
    private void updateFilterResult() {
        int size = mGraph.size();
        List<NameLabel> tagList = new ArrayList<>();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                TagItem node = mGraph.keyAt(i);
                if (node.isSelected()) {
                    tagList.add(node);
                } else {
                    tagList.addAll(mGraph.valueAt(i));
                }
            }
        }
        Collections.sort(tagList, comparator);
        view.filterComplete(new ArrayList<NameLabel>(tagList));
    }

    @Override
    public void onAttachView(NoticeReceiverContact.View view) {
        super.onAttachView(view);
        // Must follow super.onAttachView, which creates mGraphBak.
        mGraph = mGraphBak;
        updateFilterResult();
        updateCheckedCount();
    }

    @Override
    protected BaseTask getTask() {
        // Uses the static role that this instance's constructor has just stored.
        return new GetClassReceivers(withoutRole);
    }

    @Override
    public void performParentNodeClick(TreeNode node) {
        // The superclass updates the graph first, so the count and filter below see the click.
        super.performParentNodeClick(node);
        updateCheckedCount();
        updateFilterResult();
    }

    @Override
    public void performChildNodeClick(TreeNode node) {
        super.performChildNodeClick(node);
        updateCheckedCount();
        updateFilterResult();
    }

    @Override
    protected void loadComplete() {

    }

    /**
     * Being static, it keeps no reference to the presenter while it runs.
     */
    private static class GetClassReceivers extends BaseTask<Void, ArrayList<TagItem>> {

        private PinyinComparator comparator = new PinyinComparator();

        private String withoutRole;

        private GetClassReceivers(String withoutRole) {
            this.withoutRole = withoutRole;
        }

        @Override
        protected ArrayList<TagItem> doInBackground(Void... params) {
            // result is returned even when the request fails, possibly partial or empty, and the
            // error goes out through publishProgress.
            ArrayList<TagItem> result = new ArrayList<>();
            AppContext app = AppContext.getInstance();
            String responseStr = "";
            try {
                NoticeApiImpl api = new NoticeApiImpl();
                Gson gson = new Gson();
                Type type = new TypeToken<ArrayList<TagItem>>() {
                }.getType();
                responseStr = api.getNoticeReceiver(withoutRole);
                ArrayList<TagItem> data = gson.fromJson(responseStr, type);
                // With the preference on, the two responses are wrapped under two synthetic roots
                // that get fresh ids; otherwise the tags are used as they come.
                if (AppContext.getSharedPreferenceUtils().getBoolean("key_show_fcb")) {
                    TagItem total = new TagItem();
                    total.setId(StringUtils.getUUID());
                    total.setName(app.getString(R.string.administration_class));
                    total.setChildren(data);
                    result.add(total);
                    //Add teaching class
                    responseStr = api.getFcbNoticeReceiver(withoutRole);
                    data = gson.fromJson(responseStr, type);
                    total = new TagItem();
                    total.setId(StringUtils.getUUID());
                    total.setName(app.getString(R.string.teaching_class));
                    total.setChildren(data);
                    result.add(total);
                } else {
                    result.addAll(data);
                }
                for (TagItem item : result) {
                    preProcessing(item);
                }
                // The shared list is refilled in place, so holders of the same list see the new
                // tags.
                List<TagItem> list = app.getGradeList();
                list.clear();
                list.addAll(result);
            } catch (Exception e) {
                publishProgress(new HttpConnectException(Exceptions.getMessage(e)));
            }
            return result;
        }

        /**
         * Only tags that carry classes get sorted; such a tag is not searched for children.
         */
        private void preProcessing(TagItem tagItem) {
            List<ClassNoticeReceiver> receivers = tagItem.getClazzs();
            if (receivers != null) {
                Collections.sort(receivers, comparator);
                String sortLetter = null;
                for (ClassNoticeReceiver receiver : receivers) {
                    // Relies on the sort: the first receiver of each letter group shows the label,
                    // e.g. A, A, B labels the first A and the B.
                    if (!receiver.getSortLetters().equals(sortLetter)) {
                        receiver.setShowLabel(true);
                        sortLetter = receiver.getSortLetters();
                    }
                    receiver.initPureId();
                    receiver.setFlag(NoticeReceiverContact.FLAG_CLASS_NOTICE);
                }
            } else if (tagItem.getChildren() != null) {
                for (TagItem child : tagItem.getChildren()) {
                    preProcessing(child);
                }
            }
        }
    }
}
