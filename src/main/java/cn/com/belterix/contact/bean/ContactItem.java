/*
 * Turns a group member, a user record or a notice receiver into a sortable contact entry that also
 * carries a selection flag, an avatar bitmap, a group name and a type code. Each constructor
 * copies the name and derives its pinyin fields through PinYinUtils. The User and receiver
 * constructors also build a FoxBitmap whose URL is baseUrl followed by "account/<id>/avatar". The
 * User constructor maps role strings to type codes 4 to 7, which the
 * isTeacher/isParent/isStudent/isAdmin checks read back. getSortLetters derives a one-letter index
 * key on first call and caches it in sortLetters.
 */
package cn.com.belterix.contact.bean;

import android.text.TextUtils;

import cn.com.belterix.clover.common.sort.BaseSort;
import cn.com.belterix.lechat.core.entity.Contact;
import cn.com.belterix.notice.bean.ClassNoticeReceiver;
import cn.com.belterix.util.PinYinUtils;
import cn.com.belterix.util.StringUtils;

import com.media.FoxBitmap;

/**
 * @see User
 */
public class ContactItem extends Contact implements BaseSort{

    private static final long serialVersionUID = 1L;

    /**
     * Kept as a primitive, so setSelected unboxes its argument and must not be given null.
     */
    private boolean selected = false;

    private FoxBitmap photo;

    private String groupName;

    /**
     * Transient, so it is skipped by Java serialization and is lost when the item is serialized.
     */
    public transient Object obj;

    /**
     * Transient like obj; it is set only through setUser and is not filled by any constructor.
     */
    private transient User user;

    private int total;

    /**
     * Cache for getSortLetters. Once non-empty it is never recomputed, so later name changes do
     * not update it.
     */
    private String sortLetters;

    public ContactItem() {

    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    /**
     * Member constructor: sets id, name, pinyin fields and role, with no avatar or group. If the
     * head chars come back as "zs", the first pinyin is "z"; an empty result gives "#".
     */
    public ContactItem(Members member) {
        setId(member.getUid());
        setName(member.getName());
        setNamePinYinHeadChar(PinYinUtils.getPinYinHeadChar(getName()));
        String firstPyin = getNamePinYinHeadChar();
        if (StringUtils.isEmpty(firstPyin)) {
            setNameFirstPinYin("#");
        } else {
            setNameFirstPinYin(firstPyin.substring(0, 1));
        }
        setNameQuanPin(PinYinUtils.getPingYin(getName()));
        setNamePinyin(PinYinUtils.getPinYinHeadChar(getName()));

        setRole(member.getRole());
    }

    /**
     * Contact id comes from user.getId() when the user has a type (ForumDTO.toUser sets type
     * "forum") and from getUserId() otherwise. Uid is always the userId.
     */
    public ContactItem(User user,String baseUrl,String group) {
        if(user.getType()!=null){
            setId(String.valueOf(user.getId()));
        }else{
            setId(String.valueOf(user.getUserId()));
        }
        setUid(String.valueOf(user.getUserId()));
        setFieldId(String.valueOf(user.getFieldId()));
        setForumId(String.valueOf(user.getForumId()));
        setName(user.getName());
        setNamePinYinHeadChar(PinYinUtils.getPinYinHeadChar(getName()));
        String firstPyin = getNamePinYinHeadChar();
        if (StringUtils.isEmpty(firstPyin)) {
            setNameFirstPinYin("#");
        } else {
            setNameFirstPinYin(firstPyin.substring(0, 1));
        }
        setNameQuanPin(PinYinUtils.getPingYin(getName()));
        setNamePinyin(PinYinUtils.getPinYinHeadChar(getName()));

        setMsg(user.getMsg());

        FoxBitmap photoBitmap = new FoxBitmap();
        photoBitmap.setId(String.valueOf(user.getUserId()));
        photoBitmap.setDownloadState(0);
        // Nothing is inserted between baseUrl and "account/", so baseUrl must end with a path
        // separator; userId 42 yields baseUrl + "account/42/avatar".
        photoBitmap.setUrl(baseUrl + "account/"
                + user.getUserId() + "/avatar");
        setPhoto(photoBitmap);
        // Either way the status ends up equal to user.getType(), null included.
        if(user.getType()!=null){
            setStatus(user.getType());
        }else{
            setStatus(null);
        }

        // A non-empty role that matches none of the listed names leaves the type untouched, while
        // a missing or empty role defaults to 4.
        if (!StringUtils.isEmpty(user.getRole())) {
            if(user.getRole().equals("teacher")){
                setType(4);
            }else if(user.getRole().equals("student")){
                setType(6);
            }else if(user.getRole().equals("parent")){
                setType(5);
            }else if(user.getRole().equals("admin") || user.getRole().equals("system") || user.getRole().equals("district")){
                setType(7);
            }
        } else {
            setType(4);
        }
        setGroupName(group);
        // Side effect: writes the group name back onto the caller's User object.
        user.setGname(group);
    }

    /**
     * Notice-receiver constructor sets no role or type. The contact id keeps the full receiver id;
     * only the avatar id is stripped.
     */
    public ContactItem(ClassNoticeReceiver user,String baseUrl,String group) {
        setId(String.valueOf(user.getId()));
        setName(user.getName());
        setNamePinYinHeadChar(PinYinUtils.getPinYinHeadChar(getName()));
        String firstPyin = getNamePinYinHeadChar();
        if (StringUtils.isEmpty(firstPyin)) {
            setNameFirstPinYin("#");
        } else {
            setNameFirstPinYin(firstPyin.substring(0, 1));
        }
        setNameQuanPin(PinYinUtils.getPingYin(getName()));
        setNamePinyin(PinYinUtils.getPinYinHeadChar(getName()));

        FoxBitmap photoBitmap = new FoxBitmap();
        String id = user.getId();
        // ids may be prefixed ("xxx:123"); the avatar uses the last part
        if(id!=null && id.indexOf(":")!=-1){
            // lastIndexOf keeps only what follows the final colon, so "a:b:7" becomes "7".
            id = id.substring(id.lastIndexOf(":")+1,id.length());
        }
        photoBitmap.setId(id);
        photoBitmap.setDownloadState(0);
        photoBitmap.setUrl(baseUrl + "account/"
                + id + "/avatar");
        setPhoto(photoBitmap);

        setGroupName(group);
    }


    public Boolean getSelected() {
        return selected;
    }

    public void setSelected(Boolean selected) {
        this.selected = selected;
    }

    public FoxBitmap getPhoto() {
        return photo;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setPhoto(FoxBitmap photo) {
        this.photo = photo;
    }

    public boolean isTeacher() {
        // Admins (type 7) also count as teachers here; isAdmin alone separates them.
        return getType() == 4 || isAdmin();
    }

    public boolean isParent() {
        return getType() == 5;
    }

    public boolean isStudent() {
        return getType() == 6;
    }

    public boolean isAdmin() {
        return getType() == 7;
    }

    /**
     * Adds the name to the parent's hash, matching equals, which also requires equal names.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        result = prime * result + ((getName() == null) ? 0 : getName().hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!super.equals(obj))
            return false;
        // Exact class comparison, so a subclass instance never equals a plain ContactItem.
        if (getClass() != obj.getClass())
            return false;
        ContactItem other = (ContactItem) obj;
        if (getName() == null) {
            if (other.getName() != null)
                return false;
        } else if (!getName().equals(other.getName()))
            return false;
        return true;
    }

    @Override
    public String getSortLetters() {
        String sortLetters = "";
        if(!TextUtils.isEmpty(this.sortLetters)){
            sortLetters = this.sortLetters;
        }else if(TextUtils.isEmpty(this.getNameQuanPin())){
            this.sortLetters = "#";
            sortLetters = this.sortLetters;
        }else{
            this.sortLetters = this.getNameQuanPin().substring(0, 1).toUpperCase();
            if(this.sortLetters.matches("[A-Z]")){
                sortLetters = this.sortLetters;
            }else{
                this.sortLetters = "#";
                sortLetters = this.sortLetters;
            }
        }
        return sortLetters;
    }
}
