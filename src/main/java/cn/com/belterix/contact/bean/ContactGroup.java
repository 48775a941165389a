package cn.com.belterix.contact.bean;

import cn.com.belterix.commonlibrary.treeview.LayoutItemType;

import com.iflytek.cyhl.sz.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of the contacts tree: its users and its child groups. In an organisation answer a node
 * may also stand for a user (isUser), then id is the user's id.
 */
public class ContactGroup implements LayoutItemType {

    private long id;

    private String name;

    private List<User> list;

    private List<ContactGroup> childs;

    private boolean hasSchool;

    private boolean user;

    private String platuserid;

    private long parentId;

    private transient ContactGroup parent;

    private transient boolean checked;

    private transient int count = -1;

    public ContactGroup() {
    }

    public ContactGroup(String name) {
        this.name = name;
    }

    public ContactGroup(String name, long id) {
        this.name = name;
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<User> getList() {
        return list;
    }

    public void setList(List<User> list) {
        this.list = list;
        count = -1;
    }

    public List<ContactGroup> getChilds() {
        return childs;
    }

    public void setChilds(List<ContactGroup> childs) {
        this.childs = childs;
        count = -1;
    }

    public void addChild(ContactGroup group) {
        if (childs == null) {
            childs = new ArrayList<>();
        }
        group.setParent(this);
        group.setParentId(id);
        childs.add(group);
        count = -1;
    }

    public boolean isLeaf() {
        return childs == null || childs.isEmpty();
    }

    /**
     * The colleagues group of a teacher holds the school as its only child.
     */
    public boolean isHasSchool() {
        return hasSchool;
    }

    public boolean isUser() {
        return user;
    }

    public String getPlatuserid() {
        return platuserid;
    }

    public void setParent(ContactGroup parent) {
        this.parent = parent;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * The users of this group and of all its child groups.
     */
    public int getCount() {
        if (count < 0) {
            count = list == null ? 0 : list.size();
            if (childs != null) {
                for (ContactGroup child : childs) {
                    count += child.getCount();
                }
            }
        }
        return count;
    }

    /**
     * The checked users of this group and of all its child groups.
     */
    public int getCheckCount() {
        int checkCount = 0;
        if (list != null) {
            for (User u : list) {
                if (u.isChecked()) {
                    checkCount++;
                }
            }
        }
        if (childs != null) {
            for (ContactGroup child : childs) {
                checkCount += child.getCheckCount();
            }
        }
        return checkCount;
    }

    /**
     * Counts a user added to (or removed from) this group's list, here and in the groups above.
     */
    public void refreshCount(User user, boolean add) {
        if (count >= 0) {
            count += add ? 1 : -1;
        }
        if (parent != null) {
            parent.refreshCount(user, add);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_conversation_contact_group;
    }
}
