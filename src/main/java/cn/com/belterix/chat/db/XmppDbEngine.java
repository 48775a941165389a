/*
 * Declares the storage operations the chat code uses. They cover messages in t_message and cached
 * group records (ForumDTO). That includes inserting received and local messages, history and
 * search queries bounded by a Date, and read, send and receipt status changes addressed by message
 * uuid. It also covers deleting messages and conversations, and keeping the group list. Only some
 * methods declare DbException; the others must report problems through their return value or not
 * at all.
 */
package cn.com.belterix.chat.db;

import cn.com.belterix.chat.bean.SysType;
import cn.com.belterix.chat.bean.XmppMsg;
import cn.com.belterix.contact.bean.ForumDTO;

import com.lidroid.xutils.db.DbException;

import java.util.Date;
import java.util.List;

/**
 * Chat database operations (t_message and the cached groups).
 */
public interface XmppDbEngine {

    XmppMsg insertInnerMessage(XmppMsg msg);

    List<XmppMsg> selectApplyMsgs(String userId, Date time) throws DbException;

    List<XmppMsg> selectHistoryMessage(String userid, String friendId, String groupId, String sysType, int sys, int limit, Date time) throws DbException;

    List<XmppMsg> selectSCMsg(String userid, String friendId, int limit, Date time) throws DbException;

    /**
     * Looks a message up by owner uid and uuid; the overload further down takes the uuid alone.
     */
    XmppMsg selectOneMessage(String uid, String uuid);

    int selectMessageSendStatus(String uuid);

    boolean updateSendMessageStatus(String uuid, String timeStamp, int status);

    int updateAllHistoryReadState(String friendId, String groupId, String sysType, int sys);

    void insertOutterMessage(XmppMsg xmsg);

    void deleteFriendMessage(String friendId);

    void deleteOneConversation(XmppMsg xMsg);

    void insertListGroup(List<ForumDTO> groups);

    void insertSingleGroup(ForumDTO group);

    List<ForumDTO> getGroupList();

    boolean deleteGroupById(String groupId);

    ForumDTO findGroupById(String groupId);

    boolean selectNotReadMessageCount(String userid);

    int getRecentMessageCount();

    void setInterruptStatus();

    /**
     * Marks a message read by uuid alone; the overload below takes a sysType string plus an id.
     */
    void updateReadStatusById(String uuid);

    void updateReadStatusById(String sysType, String id);

    int countUnreadMsgByName(String name, String groupId);

    /**
     * Takes the SysType enum, while the other methods take the stored string that getSysTypeValue
     * returns.
     */
    void groupOperateMembers(String groupId, String groupName, String msg, SysType sysType, long dateline);

    void groupNamesChange(String groupId, String groupName);

    void deleteFriend(String uid);

    void updateApplyRes(String uid, int applyRes);

    int countUnreadPM();

    void updateMediaMessage(XmppMsg xMsg);

    boolean transApplyMsg(XmppMsg msg);

    /**
     * Varargs, so any number of uuids may be passed, and a call with none passes an empty array.
     */
    void updateReceiptStatus(String... uuid);

    void deleteLocalMsg(String fId, String gId);

    /**
     * Unlike updateMsg, this declares DbException, so callers must catch storage failures.
     */
    boolean updateXmppMsg(XmppMsg xMsg) throws DbException;

    void updateReadStatus(String sysType) throws DbException;

    XmppMsg selectOneMessage(String uuid);

    List<XmppMsg> selectMsgRecord(String groupId, String friendId, String search, String op, Date time) throws DbException;

    List<XmppMsg> selectChatFiles(String groupId, String friendId) throws DbException;

    /**
     * Three selectConversion overloads: by friend and group, by name only, and by name plus friend
     * and group.
     */
    List<XmppMsg> selectConversion(String friendId, String groupId) throws DbException;

    List<XmppMsg> selectConversion(String name) throws DbException;

    List<XmppMsg> selectConversion(String name, String friendId, String groupId) throws DbException;

    List<XmppMsg> selectSectionChat(long time, String friendId, String groupId) throws DbException;

    /**
     * columnNames lists the columns to write; a call with none passes an empty array.
     */
    void updateMsg(XmppMsg msg, String...columnNames);

    long countOneChatUnreadMsg(String groupId, String fid) throws DbException;

    XmppMsg withDrawMsg(XmppMsg drawMsg);

    void realDeleteOneConversation(String gId, String fId);
}
