/*
 * Represents one chat or system message. It is mapped by xUtils to a row of t_message and also
 * carries a decoded body and state used only for display. The body exists in two forms, the column
 * fields and an XmppBean. getXmppBean builds the bean from the columns on first use and caches it.
 * setXmppBean goes the other way, copying sys, sysType, extras, thumb and source from a received
 * bean into the columns. cloneNew copies all columns except id for storing as another row.
 * getGroupMemberCount looks the group up in the GroupInfoModel cache.
 */
package cn.com.belterix.chat.bean;

import cn.com.belterix.chat.ChatUtils;
import cn.com.belterix.clover.common.GroupInfoModel;
import cn.com.belterix.contact.bean.ForumDTO;

import com.google.gson.Gson;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * One chat or system message: a row of t_message in the chat database.
 */
@Table(name = "t_message")
public class XmppMsg implements Serializable {

    /**
     * cloneNew does not copy this, so the copy starts at 0.
     */
    private long id;
    /**
     * The engine looks rows up and updates them by this value, for example in selectOneMessage and
     * updateSendMessageStatus.
     */
    private String uuid;
    /** owner account, uid@server */
    private String userid;
    /** the other party's JID */
    private String friendid;
    private String groupId;
    private String groupName;
    private String userName;
    private String name;
    private String message;
    private Date transtime;
    /** 1 unread, 0 read */
    private int isread;
    /** -2 sent, -1 sending, 1 failed */
    private int sendStatus;
    /** 0 shown, 2 shielded, 5 deleted, 7 withdrawn */
    private int shieldStatus;
    /** 0 text, 1 picture, 2 voice, 3 file, 4 folder, 99 shoot */
    private int messageType;
    /** 0 received, 1 sent */
    private int type;
    /** 0 chat, 1 system, 2 receipt */
    private int sys;
    /**
     * Holds a SysType string value; setXmppBean takes it from the body or, when the body has none,
     * from the extras map.
     */
    private String sysType;
    /**
     * Gson JSON text of the body's extras map, written by setXmppBean; null when the body had no
     * extras.
     */
    private String extras;
    private int r;
    private String localPath;
    private String thumbPath;
    private String thumb;
    private String source;
    private int progress;
    private long length;

    /** not columns */
    private transient int notread;
    private transient boolean topNews;
    /**
     * Null until getXmppBean builds it or setXmppBean sets it; cloneNew shares the same object
     * with the copy.
     */
    private XmppBean xmppBean;
    private HashMap<String, Object> content;

    public XmppMsg() {
    }

    /**
     * Sets the fields a freshly created message needs; all others keep their defaults (0 or null)
     * until set.
     */
    public XmppMsg(String uuid, String userid, String groupId, String groupName, String friendid, String message,
                   Date transtime, int type, int isread, int sendStatus, int messageType) {
        this.uuid = uuid;
        this.userid = userid;
        this.groupId = groupId;
        this.groupName = groupName;
        this.friendid = friendid;
        this.message = message;
        this.transtime = transtime;
        this.type = type;
        this.isread = isread;
        this.sendStatus = sendStatus;
        this.messageType = messageType;
    }

    /**
     * A copy of this message that saves as a new row.
     */
    public XmppMsg cloneNew() {
        // id, content, notread and topNews are not copied, so the copy has id 0 and no display
        // state.
        XmppMsg m = new XmppMsg(uuid, userid, groupId, groupName, friendid, message, transtime, type, isread,
                sendStatus, messageType);
        m.userName = userName;
        m.name = name;
        m.shieldStatus = shieldStatus;
        m.sys = sys;
        m.sysType = sysType;
        m.extras = extras;
        m.r = r;
        m.localPath = localPath;
        m.thumbPath = thumbPath;
        m.thumb = thumb;
        m.source = source;
        m.progress = progress;
        m.length = length;
        // This copies the reference, not the body, so a change to one message's XmppBean shows in
        // the other.
        m.xmppBean = xmppBean;
        return m;
    }

    /**
     * Member count of this message's group in the cached group list, 0 when unknown.
     */
    public int getGroupMemberCount() {
        // Reads the app-wide group cache on each call; a null list or a null groupId gives 0.
        List<ForumDTO> forums = GroupInfoModel.sInstance.get().getGroupInfos();
        if (groupId != null && forums != null) {
            // ChatUtils.getGroupId derives each forum's chat group id, which is compared with this
            // message's groupId; the first match's total is returned.
            ChatUtils utils = new ChatUtils();
            for (ForumDTO forum : forums) {
                if (groupId.equals(utils.getGroupId(forum))) {
                    return forum.getTotal();
                }
            }
        }
        return 0;
    }

    /**
     * The message body; built from the columns when the message was read from the database.
     */
    public XmppBean getXmppBean() {
        // The bean is built once, so later changes to message, messageType or the other columns do
        // not reach it. extras and size are never filled from the columns.
        if (xmppBean == null) {
            XmppBean bean = new XmppBean();
            bean.setMsg(message);
            bean.setT(messageType);
            bean.setR(r);
            bean.setThumb(thumb);
            bean.setLength(length);
            bean.setSource(source);
            bean.setSys(sys);
            bean.setSysType(sysType);
            bean.setGroupId(groupId);
            bean.setGroupName(groupName);
            bean.setUserName(userName);
            xmppBean = bean;
        }
        return xmppBean;
    }

    /**
     * Takes sys, sysType, extras, thumb and source from the body. A withdraw notice names its
     * sysType in the extras.
     */
    public void setXmppBean(XmppBean xmppBean) {
        this.xmppBean = xmppBean;
        // A null body only clears the cache; the column fields keep their values.
        if (xmppBean == null) {
            return;
        }
        sys = xmppBean.getSys();
        sysType = xmppBean.getSysType();
        HashMap<String, String> map = xmppBean.getExtras();
        // Stored as JSON text because the row has no map column.
        extras = map == null ? null : new Gson().toJson(map);
        // The extras fallback runs only when the body has no sysType. Example: a withdraw notice
        // with sysType null and extras {"sysType":"withdraw"} stores extras as that JSON and
        // sysType as "withdraw".
        if (sysType == null && map != null) {
            sysType = map.get("sysType");
        }
        // thumb and source are overwritten even when the body's values are null. msg, t, length
        // and the group and user names are not copied here.
        thumb = xmppBean.getThumb();
        source = xmppBean.getSource();
    }

    public HashMap<String, Object> getContent() { return content; }
    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public String getUuid() { return uuid; }
    public void setUuid(String uuid) { this.uuid = uuid; }
    public String getUserid() { return userid; }
    public void setUserid(String userid) { this.userid = userid; }
    public String getFriendid() { return friendid; }
    public void setFriendid(String friendid) { this.friendid = friendid; }
    public String getGroupId() { return groupId; }
    public void setGroupId(String groupId) { this.groupId = groupId; }
    public String getGroupName() { return groupName; }
    public void setGroupName(String groupName) { this.groupName = groupName; }
    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public Date getTranstime() { return transtime; }
    public void setTranstime(Date transtime) { this.transtime = transtime; }
    public int getIsread() { return isread; }
    public void setIsread(int isread) { this.isread = isread; }
    public int getSendStatus() { return sendStatus; }
    public void setSendStatus(int sendStatus) { this.sendStatus = sendStatus; }
    public int getShieldStatus() { return shieldStatus; }
    public void setShieldStatus(int shieldStatus) { this.shieldStatus = shieldStatus; }
    public int getMessageType() { return messageType; }
    /** A folder (type 4), sent as a zip. */
    public boolean isDirectory() { return messageType == 4; }
    public void setMessageType(int messageType) { this.messageType = messageType; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public int getSys() { return sys; }
    public void setSys(int sys) { this.sys = sys; }
    public String getSysType() { return sysType; }
    public void setSysType(String sysType) { this.sysType = sysType; }
    public String getExtras() { return extras; }
    public void setExtras(String extras) { this.extras = extras; }
    public int getR() { return r; }
    public void setR(int r) { this.r = r; }
    public String getLocalPath() { return localPath; }
    public void setLocalPath(String localPath) { this.localPath = localPath; }
    public String getThumbPath() { return thumbPath; }
    public void setThumbPath(String thumbPath) { this.thumbPath = thumbPath; }
    public String getThumb() { return thumb; }
    public void setThumb(String thumb) { this.thumb = thumb; }
    public String getSource() { return source; }
    public void setSource(String source) { this.source = source; }
    public int getProgress() { return progress; }
    public void setProgress(int progress) { this.progress = progress; }
    public long getLength() { return length; }
    public void setLength(long length) { this.length = length; }
    public int getNotread() { return notread; }
    public void setNotread(int notread) { this.notread = notread; }
    public boolean isTopNews() { return topNews; }
    public void setTopNews(boolean topNews) { this.topNews = topNews; }
}
