/*
 * Holds the fields of a chat message body as they travel in an XMPP message or come back from an
 * attachment upload. XmppMsg.getXmppBean builds one from its stored columns, and
 * XmppMsg.setXmppBean copies sys, sysType, extras, thumb and source from a received one into the
 * columns. Under reflection-based JSON mapping the field names are the keys, so renaming a field
 * changes the wire format.
 */
package cn.com.belterix.chat.bean;

import java.io.Serializable;
import java.util.HashMap;

/**
 * The JSON body of an XMPP chat message (and of an uploaded attachment resource).
 */
public class XmppBean implements Serializable {

    /**
     * XmppMsg.getXmppBean fills this from the message column.
     */
    private String msg;
    /** message type: 0 text, 1 picture, 2 voice, 3 file, 4 folder */
    private int t;
    /** receipt flag */
    private int r;
    private String thumb;
    /**
     * XmppMsg.getXmppBean fills length from its column but leaves size at 0, because XmppMsg has
     * no size field.
     */
    private long length;
    private long size;
    private String source;
    private String groupId;
    private String groupName;
    private String userName;
    /**
     * setXmppBean copies this into XmppMsg.sys.
     */
    private int sys;
    private String sysType;
    /**
     * Kept as a map here. XmppMsg stores it as Gson JSON text, and when sysType is null it takes
     * sysType from the "sysType" key.
     */
    private HashMap<String, String> extras;

    public String getMsg() { return msg; }
    public void setMsg(String msg) { this.msg = msg; }
    public int getT() { return t; }
    public void setT(int t) { this.t = t; }
    public int getR() { return r; }
    public void setR(int r) { this.r = r; }
    public String getThumb() { return thumb; }
    public void setThumb(String thumb) { this.thumb = thumb; }
    public long getLength() { return length; }
    public void setLength(long length) { this.length = length; }
    public long getSize() { return size; }
    public void setSize(long size) { this.size = size; }
    public String getSource() { return source; }
    public void setSource(String source) { this.source = source; }
    public String getGroupId() { return groupId; }
    public void setGroupId(String groupId) { this.groupId = groupId; }
    public String getGroupName() { return groupName; }
    public void setGroupName(String groupName) { this.groupName = groupName; }
    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
    public int getSys() { return sys; }
    public void setSys(int sys) { this.sys = sys; }
    public String getSysType() { return sysType; }
    public void setSysType(String sysType) { this.sysType = sysType; }
    public HashMap<String, String> getExtras() { return extras; }
    public void setExtras(HashMap<String, String> extras) { this.extras = extras; }
}
