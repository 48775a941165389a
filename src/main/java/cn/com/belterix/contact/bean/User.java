/*
 * Describes one contact row, mapped to its table through xUtils annotations. Fields marked
 * @Transient hold picker and search state that is not stored. The pinyin forms of the name are
 * worked out lazily on first request and cached in fields. setName does not clear those caches, so
 * the name must be set before any pinyin getter is first called.
 */
package cn.com.belterix.contact.bean;

import cn.com.belterix.clover.common.sort.BaseSort;
import cn.com.belterix.commonlibrary.treeview.LayoutItemType;
import cn.com.belterix.search.bean.Word;
import cn.com.belterix.util.PinYinUtils;

import com.iflytek.cyhl.sz.R;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;

/**
 * A contact of the account uid, as the server lists it and as it is kept in tb_contact_user. A
 * row with isGroupTitle stands for the group groupId (named gname, under parentId/pgname) itself.
 */
@Table(name = "tb_contact_user")
public class User implements BaseSort, Word, LayoutItemType {

    private long id;

    private String uid;

    private long userId;

    private String name;

    private String role;

    private boolean isGroupTitle;

    private long groupId;

    private String gname;

    private long parentId;

    private String pgname;

    private String sortLetters;

    private String platuserid;

    private String msg;

    private String type;

    private long fieldId;

    private long forumId;

    @Transient
    private transient boolean has;

    @Transient
    private transient boolean checked;

    @Transient
    private transient Object object;

    @Transient
    private transient String headerPinyin;

    @Transient
    private transient String fullPinYin;

    @Transient
    private transient String splitLin;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public boolean isGroupTitle() {
        return isGroupTitle;
    }

    public void setGroupTitle(boolean groupTitle) {
        this.isGroupTitle = groupTitle;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public String getGname() {
        return gname;
    }

    public void setGname(String gname) {
        this.gname = gname;
    }

    public long getParentId() {
        return parentId;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    public String getPgname() {
        return pgname;
    }

    public void setPgname(String pgname) {
        this.pgname = pgname;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    /**
     * The full pinyin of the name; the contacts sort by it and an English search key is looked
     * for in it.
     */
    @Override
    public String getSortLetters() {
        // sortLetters is a stored column, so a value loaded or set through setSortLetters takes
        // precedence over computing it. A null name gives "" without calling PinYinUtils.
        if (sortLetters == null) {
            sortLetters = name == null ? "" : PinYinUtils.getPingYin(name);
        }
        return sortLetters;
    }

    public String getPlatuserid() {
        return platuserid;
    }

    public void setPlatuserid(String platuserid) {
        this.platuserid = platuserid;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getFieldId() {
        return fieldId;
    }

    public void setFieldId(long fieldId) {
        this.fieldId = fieldId;
    }

    public long getForumId() {
        return forumId;
    }

    public void setForumId(long forumId) {
        this.forumId = forumId;
    }

    /**
     * Already a member of what is being picked for: shown as fixed, not as checked.
     */
    public boolean isHas() {
        return has;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * No getter for object appears here, so it is write-only within this class.
     */
    public void setObject(Object object) {
        this.object = object;
    }

    @Override
    public String getHeaderPinYin() {
        if (headerPinyin == null) {
            // Unlike getSortLetters, the name is passed through even when null. If PinYinUtils
            // returns null, nothing is cached and the next call computes it again.
            headerPinyin = PinYinUtils.getPinYinHeadChar(name);
        }
        return headerPinyin;
    }

    @Override
    public String getFullPinYin() {
        if (fullPinYin == null) {
            // getFullPinYin and getSplitLin both fill both caches in one pass, so whichever is
            // called first pays the cost for both.
            fillFullPinYin();
        }
        return fullPinYin;
    }

    @Override
    public String getSplitLin() {
        if (splitLin == null) {
            fillFullPinYin();
        }
        return splitLin;
    }

    private void fillFullPinYin() {
        String[] result = PinYinUtils.getFullPinResult(name);
        // A null result stores "" in both fields, which stops later calls from retrying. Otherwise
        // index 0 supplies fullPinYin and index 1 supplies splitLin, so the array must hold at
        // least two entries.
        if (result == null) {
            fullPinYin = "";
            splitLin = "";
        } else {
            fullPinYin = result[0];
            splitLin = result[1];
        }
    }

    @Override
    public int getLayoutId() {
        // Each contact row uses the child item layout, while ContactGroup nodes use the group item
        // layout.
        return R.layout.item_conversation_contact_child;
    }
}
