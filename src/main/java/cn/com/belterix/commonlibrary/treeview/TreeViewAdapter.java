package cn.com.belterix.commonlibrary.treeview;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Shows the expanded part of a tree as a list, each row indented by its depth. A tap on a row
 * goes to the listener; unless it handles it, a row with children opens or closes.
 */
public class TreeViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int PADDING = 30;

    private List<? extends TreeViewBinder> viewBinders;

    private List<TreeNode> displayNodes = new ArrayList<>();

    private OnTreeNodeListener onTreeNodeListener;

    /** The left padding each row has in its layout, before the indent of its depth. */
    private Map<RecyclerView.ViewHolder, Integer> basePadding = new WeakHashMap<>();

    public TreeViewAdapter(List<TreeNode> nodes, List<? extends TreeViewBinder> viewBinders) {
        this.viewBinders = viewBinders;
        refresh(nodes);
    }

    public void setOnTreeNodeListener(OnTreeNodeListener onTreeNodeListener) {
        this.onTreeNodeListener = onTreeNodeListener;
    }

    /**
     * Shows the given roots, with the children of every expanded node.
     */
    public void refresh(List<TreeNode> nodes) {
        displayNodes.clear();
        addDisplayNodes(nodes);
        notifyDataSetChanged();
    }

    private void addDisplayNodes(List<TreeNode> nodes) {
        for (TreeNode node : nodes) {
            displayNodes.add(node);
            if (node.isExpand()) {
                addDisplayNodes(node.getChildList());
            }
        }
    }

    /**
     * The row of the node, or RecyclerView.NO_POSITION while it is not shown.
     */
    public int getLayoutPosition(TreeNode node) {
        return displayNodes.indexOf(node);
    }

    private TreeViewBinder binderOf(int layoutId) {
        for (TreeViewBinder binder : viewBinders) {
            if (binder.getLayoutId() == layoutId) {
                return binder;
            }
        }
        throw new IllegalStateException("no view binder for layout " + layoutId);
    }

    @Override
    public int getItemViewType(int position) {
        return displayNodes.get(position).getContent().getLayoutId();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        RecyclerView.ViewHolder holder = binderOf(viewType).provideViewHolder(view);
        basePadding.put(holder, view.getPaddingLeft());
        return holder;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        TreeNode node = displayNodes.get(position);
        Integer base = basePadding.get(holder);
        holder.itemView.setPadding((base == null ? 0 : base) + node.getHeight() * PADDING, holder.itemView.getPaddingTop(),
                holder.itemView.getPaddingRight(), holder.itemView.getPaddingBottom());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (pos < 0) {
                    return;
                }
                TreeNode clicked = displayNodes.get(pos);
                if (onTreeNodeListener != null && onTreeNodeListener.onClick(clicked, holder)) {
                    return;
                }
                if (clicked.isLeaf()) {
                    return;
                }
                boolean expand = clicked.toggle();
                // the rows below it: its children, and theirs where open
                List<TreeNode> shown = new ArrayList<>();
                addShown(clicked.getChildList(), shown);
                if (expand) {
                    displayNodes.addAll(pos + 1, shown);
                    notifyItemRangeInserted(pos + 1, shown.size());
                } else {
                    displayNodes.subList(pos + 1, pos + 1 + shown.size()).clear();
                    notifyItemRangeRemoved(pos + 1, shown.size());
                }
                notifyItemChanged(pos);
                if (onTreeNodeListener != null) {
                    onTreeNodeListener.onToggle(expand, holder);
                }
            }
        });
        binderOf(node.getContent().getLayoutId()).bindView(holder, position, node);
    }

    private void addShown(List<TreeNode> nodes, List<TreeNode> shown) {
        for (TreeNode node : nodes) {
            shown.add(node);
            if (node.isExpand()) {
                addShown(node.getChildList(), shown);
            }
        }
    }

    @Override
    public int getItemCount() {
        return displayNodes.size();
    }

    public interface OnTreeNodeListener {
        /**
         * @return true when the tap is handled and the node must not open or close
         */
        boolean onClick(TreeNode node, RecyclerView.ViewHolder holder);

        void onToggle(boolean isExpand, RecyclerView.ViewHolder holder);
    }
}
