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

    private int height = -1;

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
     * The depth the row is indented by: 0 for a root, one more for each level below, unless set.
     */
    public int getHeight() {
        if (height < 0) {
            height = parent == null ? 0 : parent.getHeight() + 1;
        }
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public boolean isExpand() {
        return isExpand;
    }

    public boolean toggle() {
        isExpand = !isExpand;
        return isExpand;
    }
}
