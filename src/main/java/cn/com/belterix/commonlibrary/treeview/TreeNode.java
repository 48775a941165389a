package cn.com.belterix.commonlibrary.treeview;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of a collapsible tree: its content, its children and whether they are shown.
 */
public class TreeNode<T extends LayoutItemType> {

    private T content;

    private TreeNode parent;

    private List<TreeNode> childList = new ArrayList<>();

    private boolean isExpand;

    public TreeNode(T content) {
        this.content = content;
    }

    public T getContent() {
        return content;
    }

    public TreeNode getParent() {
        return parent;
    }

    public List<TreeNode> getChildList() {
        return childList;
    }

    public TreeNode addChild(TreeNode node) {
        childList.add(node);
        node.parent = this;
        return this;
    }

    public boolean isLeaf() {
        return childList.isEmpty();
    }

    /**
     * 0 for a root, one more for each level below.
     */
    public int getHeight() {
        return parent == null ? 0 : parent.getHeight() + 1;
    }

    public boolean isExpand() {
        return isExpand;
    }

    public boolean toggle() {
        isExpand = !isExpand;
        return isExpand;
    }
}
