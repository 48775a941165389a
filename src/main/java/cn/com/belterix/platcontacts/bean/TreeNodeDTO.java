/*
 * Holds one node of the organisation tree as parsed from the platform's JSON, and also serves as
 * the item type the tree view uses to pick a row layout. Whether a node is a person or a group
 * rests only on children being null, which decides both isLeaf and the layout. equals and hashCode
 * use only id, so a node from one load matches the same node from another. The mutable checked
 * flag never affects equality.
 */
package cn.com.belterix.platcontacts.bean;

import cn.com.belterix.commonlibrary.treeview.LayoutItemType;

import com.iflytek.cyhl.sz.R;

import java.util.List;

/**
 * A node of the platform's organisation tree: a department or school (children, possibly empty)
 * or a person (no children; attributes.userId is the person's user id). Two nodes with one id are
 * the same person or group.
 */
public class TreeNodeDTO implements LayoutItemType {

    private String id;

    private String text;

    private String name;

    private String pinyin;

    private String schoolId;

    private String schoolName;

    /**
     * Selection state kept on the node itself; both row binders read it to set their check boxes.
     */
    private boolean checked;

    private Attributes attributes;

    private List<TreeNodeDTO> children;

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public String getName() {
        return name;
    }

    public String getPinyin() {
        return pinyin;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public Attributes getAttributes() {
        return attributes;
    }

    /**
     * Creates attributes on first use, so a node parsed without them can still take a user id.
     */
    public void setUserId(String userId) {
        if (attributes == null) {
            attributes = new Attributes();
        }
        attributes.userId = userId;
    }

    public List<TreeNodeDTO> getChildren() {
        return children;
    }

    public void setChildren(List<TreeNodeDTO> children) {
        this.children = children;
    }

    /**
     * An empty list still marks a group; only null marks a person, so code building a group must
     * set a non-null list.
     */
    public boolean isLeaf() {
        return children == null;
    }

    @Override
    public int getLayoutId() {
        return isLeaf() ? R.layout.item_conversation_contact_child : R.layout.item_conversation_contact_group;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof TreeNodeDTO)) {
            return false;
        }
        String otherId = ((TreeNodeDTO) o).id;
        // Two nodes with a null id are equal, which agrees with hashCode returning 0 for both.
        return id == null ? otherId == null : id.equals(otherId);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }

    public static class Attributes {

        private String userId;

        public String getUserId() {
            return userId;
        }
    }
}
