/*
 * Subclasses pair a layout id, through LayoutItemType, with how to build and fill a row; the tree
 * adapter picks the binder whose id matches the layout of a node's content. ViewHolder only
 * shortens lookups inside the row's view.
 */
package cn.com.belterix.commonlibrary.treeview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Shows the tree nodes whose content has this binder's layout.
 */
public abstract class TreeViewBinder<VH extends RecyclerView.ViewHolder> implements LayoutItemType {

    public abstract VH provideViewHolder(View itemView);

    public abstract void bindView(VH holder, int position, TreeNode node);

    public static abstract class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View rootView) {
            super(rootView);
        }

        protected View findViewById(int id) {
            return itemView.findViewById(id);
        }
    }
}
