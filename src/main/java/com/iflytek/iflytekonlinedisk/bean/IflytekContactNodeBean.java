/*
 * Holds one node of the contact tree parsed from the platform, with children of the same type, and
 * backs one tree-view row whose layout depends on whether the node is a person; selection lives in
 * checked.
 */
package com.iflytek.iflytekonlinedisk.bean;

import cn.com.belterix.commonlibrary.treeview.LayoutItemType;
import cn.com.belterix.commonlibrary.treeview.TreeNode;

import com.iflytek.cyhl.sz.R;

import java.util.List;

/**
 * A node of the people to share with: a department or group (children) or a person (type
 * "user"; attributes carry the person's disk open id).
 */
public class IflytekContactNodeBean implements LayoutItemType {

    private String id;

    private String text;

    private String type;

    private boolean checked;

    private String pinyin;

    private Attributes attributes;

    private List<IflytekContactNodeBean> children;

    /**
     * transient keeps the view node out of serialization (Gson skips transient fields by default),
     * so it is only set at runtime through setNodeRef.
     */
    private transient TreeNode treeNode;

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public String getType() {
        return type;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public Attributes getAttributes() {
        return attributes;
    }

    public List<IflytekContactNodeBean> getChildren() {
        return children;
    }

    /**
     * A node whose children list is null or empty counts as a leaf, so an empty department looks
     * like a leaf too.
     */
    public boolean isLeaf() {
        return children == null || children.isEmpty();
    }

    /**
     * The tree node showing this person, kept for the search.
     */
    public void setNodeRef(TreeNode treeNode) {
        this.treeNode = treeNode;
    }

    public TreeNode getTreeNode() {
        return treeNode;
    }

    /**
     * Counts the checked direct children now.
     */
    public int forceRefreshCheckCount() {
        // Counts only one level down: checked grandchildren are not counted, and a null children
        // list gives 0.
        int count = 0;
        if (children != null) {
            for (IflytekContactNodeBean child : children) {
                if (child.isChecked()) {
                    count++;
                }
            }
        }
        return count;
    }

    @Override
    public int getLayoutId() {
        // Only the exact type "user" gets the person row; any other type, null included, gets the
        // group row, and calling equals on the literal keeps a null type from throwing.
        return "user".equals(type) ? R.layout.item_conversation_contact_child : R.layout.item_conversation_contact_group;
    }

    public static class Attributes {

        private String openId;

        private String openUserId;

        public String getOpenId() {
            return openId;
        }

        public void setOpenId(String openId) {
            this.openId = openId;
        }

        public String getOpenUserId() {
            return openUserId;
        }
    }
}
