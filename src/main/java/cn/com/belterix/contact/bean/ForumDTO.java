/*
 * Holds a forum's ids, name, message, member count and member type, and carries them across
 * Android components as a Parcelable. The pinyin forms used by the Word search interface (head
 * letters, full pinyin, split form) are computed lazily from the name through PinYinUtils and
 * cached in fields. toUser converts the forum into a User with type "forum" for code that handles
 * users. Equality and hashing use only fieldId and id.
 */
package cn.com.belterix.contact.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import cn.com.belterix.search.bean.Word;
import cn.com.belterix.util.PinYinUtils;

/**
 * Forum data, parcelable and searchable by pinyin.
 */
public class ForumDTO implements Parcelable, Word {

    private long fieldId;

    private long forumId;

    private long id;

    private String name;

    private String msg;

    private int total;

    private boolean success;

    private String userId;

    private String groupId;

    /**
     * Cache for getHeaderPinYin, computed separately from namePinYin.
     */
    private String headerPinyin;

    /**
     * fullPinYin and splitLin are always filled together from a single getFullPinResult call.
     */
    private String fullPinYin;

    /**
     * Caches for getNamePinYin and getNameQuanPin. The setters can pre-seed them to skip
     * computation.
     */
    private String namePinYin;

    private String nameQuanPin;
    
    private String memberType;
    
    private String splitLin;
    
    private int set;

    public int getSet() {
		return set;
	}

	public void setSet(int set) {
		this.set = set;
	}

	public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public long getForumId() {
        return forumId;
    }

    public void setForumId(long forumId) {
        this.forumId = forumId;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public long getFieldId() {
        return fieldId;
    }

    public void setFieldId(long fieldId) {
        this.fieldId = fieldId;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setNamePinYin(String namePinYin) {
        this.namePinYin = namePinYin;
    }

    public void setNameQuanPin(String nameQuanPin) {
        this.nameQuanPin = nameQuanPin;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must exactly match the read order in CREATOR. userId, success, set and the
     * pinyin caches are not written, so after unparceling they are default or null and the pinyin
     * is recomputed on demand.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(fieldId);
        dest.writeLong(forumId);
        dest.writeString(groupId);
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(msg);
        dest.writeInt(total);
        dest.writeString(memberType);
    }
    
    

    public String getMemberType() {
		return memberType;
	}

	public void setMemberType(String memberType) {
		this.memberType = memberType;
	}

	/**
	 * Reads fields back in the same order writeToParcel wrote them.
	 */
	public static final Creator<ForumDTO> CREATOR = new Creator<ForumDTO>() {

        @Override
        public ForumDTO[] newArray(int size) {
            return new ForumDTO[size];
        }

        @Override
        public ForumDTO createFromParcel(Parcel source) {
            ForumDTO forum = new ForumDTO();
            forum.fieldId = source.readLong();
            forum.forumId = source.readLong();
            forum.groupId = source.readString();
            forum.id = source.readLong();
            forum.name = source.readString();
            forum.msg = source.readString();
            forum.total = source.readInt();
            forum.memberType = source.readString();
            return forum;
        }
    };

    /**
     * Fills both id and forumId of the User from this forum's id. Type "forum" makes
     * ContactItem(User, ...) take its id from getId().
     */
    public User toUser() {
        User user = new User();
        user.setId(getId());
        user.setFieldId(getFieldId());
        user.setForumId(getId());
        user.setName(getName());
        user.setMsg(getMsg());
        user.setType("forum");
        return user;
    }

    @Override
    public String toString() {
        // Leaves out forumId, msg, groupId and memberType.
        return "ForumDTO [fieldId=" + fieldId + ", id=" + id + ", name=" + name + ", total=" + total + "]";
    }

    /**
     * An empty name returns "#" without caching it. Otherwise the head characters are computed
     * once and reused.
     */
    public String getNamePinYin() {
        if (TextUtils.isEmpty(name)) {
            return "#";
        }
        if (namePinYin == null) {
            namePinYin = PinYinUtils.getPinYinHeadChar(name);
        }
        return namePinYin;
    }

    /**
     * Same pattern as getNamePinYin, but returns the full pinyin from PinYinUtils.getPingYin.
     */
    public String getNameQuanPin() {
        if (TextUtils.isEmpty(name)) {
            return "#";
        }
        if (nameQuanPin == null) {
            nameQuanPin = PinYinUtils.getPingYin(name);
        }
        return nameQuanPin;
    }

    /**
     * Two forums are equal when fieldId and id match, whatever their names or counts.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null) return false;
        if (getClass() != o.getClass()) return false;
        ForumDTO other = (ForumDTO) o;
        if (fieldId != other.getFieldId()) return false;
        if (id != other.getId()) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Hashes the string "id:fieldId" (id 5, fieldId 2 hashes "5:2"), using the same two fields
        // as equals so the two stay consistent.
        int result = (this.id + ":" + this.fieldId).hashCode();
        return result;
    }

    @Override
    public String getFullPinYin() {
        // A cached empty string counts as computed, so a failed lookup is not retried.
        if(this.fullPinYin != null) {
            return fullPinYin;
        }
        // result[0] is the full pinyin and result[1] the split form. A null result caches "" for
        // both.
        String[] result = PinYinUtils.getFullPinResult(name);
        if(result == null) {
            this.fullPinYin = "";
            this.splitLin = "";
            return fullPinYin;
        }
        this.fullPinYin = result[0];
        this.splitLin = result[1];
        return fullPinYin;
    }

    @Override
    public String getHeaderPinYin() {
        if(this.headerPinyin != null) {
            return headerPinyin;
        }
        // Unlike getNamePinYin there is no empty-name check here; the name is passed to
        // PinYinUtils as is.
        this.headerPinyin = PinYinUtils.getPinYinHeadChar(name);
        return headerPinyin;
    }

    @Override
    public String getSplitLin() {
        // Shares its computation with getFullPinYin, so whichever runs first fills both caches.
        if(this.splitLin != null) {
            return splitLin;
        }
        String[] result = PinYinUtils.getFullPinResult(name);
        if(result == null) {
            this.fullPinYin = "";
            this.splitLin = "";
            return splitLin;
        }
        this.fullPinYin = result[0];
        this.splitLin = result[1];
        return splitLin;
    }
}
