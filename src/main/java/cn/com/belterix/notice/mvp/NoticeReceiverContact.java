/*
 * Contract between receiver presenters and their views. A view reports which notice kind it serves
 * through its flag, and the presenter pushes loading state, tree rows, counts and filter results
 * back to it.
 */
package cn.com.belterix.notice.mvp;

import cn.com.belterix.clover.common.listener.NameLabel;
import cn.com.belterix.commonlibrary.treeview.TreeNode;

import java.util.List;

public interface NoticeReceiverContact {

    /**
     * The flags are powers of two, but the shown code compares them with ==.
     */
    int FLAG_CLASS_NOTICE = 1;
    int FLAG_SCHOOL_NOTICE = 2;
    int FLAG_MULTIPLE_SCHOOL = 4;

    interface Presenter {
        void onAttachView(View view);

        void detachView();

        void start();

        void doSelect();

        void goBack();

        void performParentNodeClick(TreeNode node);

        void performChildNodeClick(TreeNode node);
    }

    interface View {

        int getViewFlag();

        void setLoadingStatus(boolean status);

        void loadComplete(List<TreeNode> data);

        void notifyDataSetChanged();

        void notifyItemChanged(TreeNode parent);

        void updateCheckedCount(int receivers);

        void onSelected(boolean status);

        void filterComplete(List<NameLabel> data);
    }
}
