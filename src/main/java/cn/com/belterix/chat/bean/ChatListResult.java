package cn.com.belterix.chat.bean;

import java.util.List;

/**
 * Chat history reply of the platform.
 */
public class ChatListResult {

    public List<ChatBean> list;

    public static class ChatBean {
        /** message body as sent over XMPP */
        public String msg;
        public String msg_id;
        /** send time in seconds */
        public long scrq;
        /** the other party's name (in a group, the sender's) */
        public String name;
        /** sender id */
        public long fid;
        /** receiver id */
        public String tid;
    }
}
