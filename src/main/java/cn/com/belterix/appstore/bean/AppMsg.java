package cn.com.belterix.appstore.bean;

import cn.com.belterix.chat.bean.SysType;
import cn.com.belterix.chat.bean.XmppMsg;
import cn.com.belterix.util.DateUtils;

import java.util.Date;

/**
 * A message of an app from the message centre.
 */
public class AppMsg {

    private String id;

    private String appId;

    private String appName;

    private String message;

    private String icon;

    private String url;

    private int appStatus;

    private String appProperty;

    private String sendTime;

    private int isRead;

    public String getId() {
        return id;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppName() {
        return appName;
    }

    public String getMessage() {
        return message;
    }

    public String getIcon() {
        return icon;
    }

    public String getUrl() {
        return url;
    }

    /**
     * -1 when the user may not use the app.
     */
    public int getAppStatus() {
        return appStatus;
    }

    public String getAppProperty() {
        return appProperty;
    }

    public String getSendTime() {
        return sendTime;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    /**
     * The app messages row of the conversation list, showing this message. Like the app message
     * that comes over XMPP, it is a chat row (sys 0): the list's chat part lists it.
     */
    public XmppMsg convert() {
        XmppMsg msg = new XmppMsg();
        msg.setUuid(id);
        msg.setSysType(SysType.APP_MSG.getSysTypeValue());
        msg.setUserName(appName);
        msg.setName(appName);
        msg.setMessage(message);
        Date time = null;
        try {
            time = DateUtils.generateDateFrom(sendTime);
        } catch (Exception e) {
        }
        msg.setTranstime(time == null ? new Date() : time);
        return msg;
    }
}
