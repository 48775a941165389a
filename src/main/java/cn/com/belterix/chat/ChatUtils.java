/*
 * Converts between chat message formats and local storage for an XMPP-based chat. It builds
 * account ids of the form "uid@service", serializes outgoing messages with an optional group
 * suffix, and parses both live Smack messages and JSON history records back into XmppMsg objects,
 * using the same "[$#groupId[#$#]groupName#$]true" suffix in each direction. parseMsgRecord
 * imports a history batch: it drops records already stored or carrying the remote-control marker,
 * saves normal messages and applies withdrawals through XmppDbTool. Smaller helpers add local
 * group-operation notices, look up member types in the cached group list and check whether a
 * message's file is already on disk.
 */
package cn.com.belterix.chat;

import android.database.Cursor;
import android.text.TextUtils;

import cn.com.belterix.chat.bean.ChatListResult;
import cn.com.belterix.chat.bean.SysType;
import cn.com.belterix.chat.bean.XmppBean;
import cn.com.belterix.chat.bean.XmppMsg;
import cn.com.belterix.chat.db.XmppDbTool;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.album.api.builder.XmppBeanBuilder;
import cn.com.belterix.clover.common.GroupInfoModel;
import cn.com.belterix.clover.common.SettingManager;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.service.xmpp.XmppConnectTool;
import cn.com.belterix.clover.service.xmpp.filter.MessageFilter;
import cn.com.belterix.contact.bean.ForumDTO;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.DateUtils;
import cn.com.belterix.util.StringUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.db.DbException;
import com.lidroid.xutils.db.DbManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.jivesoftware.smack.packet.Message;
import org.json.JSONObject;

public class ChatUtils {
    private SettingManager settingManager= AppContext.getInstance().getSettingManager();
    private AppContext ctx = AppContext.getInstance();
    /**
     * Uses the "service_name" setting, falling back to XmppConnectTool.DEFAULT_XMPP_SERVERNAME
     * when it is empty.
     */
    private String getServiceName(){
        String serviceName = settingManager.getString("service_name");
        if(TextUtils.isEmpty(serviceName)){
            serviceName = XmppConnectTool.DEFAULT_XMPP_SERVERNAME;
        }
        return serviceName;
    }
    public String getAccountName() {
        String uid = AppContext.getInstance().getHost().getId();
        return uid + "@" + getServiceName();
    }

    /**
     * Strips the domain part: "123@host" gives "123", an id without "@" is returned as is, and
     * null becomes an empty string.
     */
    public  String trimFriendId(String friendId){
        if(null == friendId){
            friendId = "";
        }else if(friendId.contains("@")){
            friendId = friendId.substring(0, friendId.indexOf("@"));
        }
        return friendId;
    }
    /**
     * Adds the service domain only when missing, so "123" becomes "123@service"; null stays null
     * and full accounts are unchanged.
     */
    public  String buildFriendAccount(String friendId){
        if(null == friendId){
            friendId = null;
        }else if(!friendId.contains("@")){
            friendId = friendId +"@" + getServiceName();
        }
        return friendId;
    }
    /**
     * 生成IOS客户端消息反馈的屏蔽临时NULL Group ID
     */
    public String getGroupFriendId(){
        return "groupnull@iphone-feedback";
    }

    /**
     * Field id 3 uses the bare forum id, any other field id is appended after a colon; for example
     * id 42 with field id 5 gives "42:5".
     */
    public String getGroupId(ForumDTO forum ){
        String groupId;
        if(forum.getFieldId()==3){
            groupId=forum.getId()+"";
        }else{
            groupId=forum.getId()+":"+forum.getFieldId();
        }
        return groupId;
    }

    public String buildMessage(XmppMsg xMsg) {
        return buildMessage(xMsg, null);
    }

    /**
     * Sets the extras on the message's own bean before serializing it. For a group message the
     * suffix is appended after the JSON; for group id "42" named "A" it is "[$#42[#$#]A#$]true",
     * which createMsg and MessageFilter split apart again.
     */
    public String buildMessage(XmppMsg xMsg, HashMap<String, String> extras) {
        XmppBean bean = xMsg.getXmppBean();
        bean.setExtras(extras);
        String msg = new XmppBeanBuilder().parse(bean);
        if(!StringUtils.isEmpty(xMsg.getGroupId())){
            msg = msg + "[$#"+xMsg.getGroupId()+"[#$#]"+xMsg.getGroupName()+"#$]true";
        }
        return msg;
    }

    /**
     * Returns null unless the body, after any group suffix is removed, is JSON without the
     * remote-control marker and the builder yields a bean.
     */
    public XmppMsg parseMessage(Message msg , String uuid, String timeStamp){
        XmppBeanBuilder beanBuilder = new XmppBeanBuilder();
        String messeagBody = msg.getBody();
        XmppBean bean = null;
        XmppMsg xMsg;
        String groupId = null;
        String groupName = null;
        if(MessageFilter.isGroupMessage(messeagBody)){
            groupId = MessageFilter.getGroupId(messeagBody);
            groupName = MessageFilter.getGroupName(messeagBody);
            // Cuts at the last "[$#" so only the trailing group suffix is removed from the JSON
            // body.
            messeagBody = messeagBody.substring(0, messeagBody.lastIndexOf("[$#"));
        }
        if(StringUtils.isJson(messeagBody)){
            if(!messeagBody.contains("*r*e*m*o*t*e*c*o*n*t*r*o*l*")) {
                bean = beanBuilder.build(messeagBody);
            }
        }
        if(bean == null){
            xMsg = null;
        }else{
            String friendId;
            // Drops the XMPP resource after "/", keeping only the bare sender address as the
            // friend id.
            int index = msg.getFrom().indexOf("/");
            if(index != -1){
                friendId = msg.getFrom().substring(0, index);
            }else{
                friendId = msg.getFrom();
            }
            String userid = this.getAccountName();
            Date time = DateUtils.parse(timeStamp);
            // Group id and name from the suffix take precedence; the bean's own values are used
            // only when there was no suffix.
            if(null == groupId){
                groupId = bean.getGroupId();
            }
            if(null == groupName){
                groupName = bean.getGroupName();
            }
            xMsg = new XmppMsg(uuid, userid,groupId, groupName, friendId, bean.getMsg(), time, 0, 0, -2, bean.getT());
            xMsg.setXmppBean(bean);
            xMsg.setR(bean.getR());
            // For types 3 and above, a thumbnail means length comes from the bean's length and the
            // size goes into extras as "size:n"; without a thumbnail the size is used as the
            // length.
            if(bean.getT()>=3){
                if(!TextUtils.isEmpty(bean.getThumb())){
                    xMsg.setLength(bean.getLength());
                    xMsg.setExtras("size:"+bean.getSize());
                }else{
                    xMsg.setLength(bean.getSize());
                }
            }

        }
        return xMsg;
    }

    /**
     * Builds a message from one history record, or returns null when the text is empty, is not
     * valid JSON, is a receipt update, or yields no user name.
     */
    public XmppMsg createMsg(ChatListResult.ChatBean bean,XmppBeanBuilder builder){
        XmppMsg msg = new XmppMsg();
        XmppBean xb = null;
        if(!TextUtils.isEmpty(bean.msg)){
        	String jsonMsg;
        	if(bean.msg.contains("#$]true")){
        		// For "{...}[$#42[#$#]A#$]true", start points at "[$#", so the group id is the
        		// text from start+3 to "[#$#]" ("42"), the name runs from end+5 to "#$]" ("A"),
        		// and the JSON is everything before start.
        		int start = bean.msg.indexOf("[$#");
        		int end = bean.msg.indexOf("[#$#]");
        		msg.setGroupId(bean.msg.substring(start + 3, end));
        		int gEnd = bean.msg.indexOf("#$]");
        		msg.setGroupName(bean.msg.substring(end + 5, gEnd));
        		jsonMsg = bean.msg.substring(0, start);
        	}else{
        		jsonMsg = bean.msg;
        	}
            try{
                xb = builder.build(jsonMsg);
            }catch (JsonSyntaxException e){
                return null;
            }
        }
        if(null == xb){
            msg = null;
        }else{
            // The record time is in seconds and Date expects milliseconds, so it is multiplied by
            // 1000.
            msg.setTranstime(new Date(bean.scrq * 1000L));
            msg.setMessage(xb.getMsg());
            msg.setUserid(this.getAccountName());
            msg.setUuid(bean.msg_id);
            msg.setMessageType(xb.getT());
            msg.setXmppBean(xb);
            if(xb.getT()>=3&&xb.getT()<5){
                if(!TextUtils.isEmpty(xb.getThumb())){
                    msg.setLength(xb.getLength());
                    msg.setExtras("size:"+xb.getSize());
                }else{
                    msg.setLength(xb.getSize());
                }
            }
            msg.setUserName(bean.name);
            // A sys value of 2 means the message text is a comma-separated list passed to
            // updateReceiptStatus; such a record is applied to the database and not returned as a
            // message.
            if(msg.getSys() == 2){
                XmppDbTool.getInstance(null).updateReceiptStatus(msg.getMessage().split(","));
                msg = null;
            }else{
                if(msg.getGroupId() != null) {
                    msg.setUserName(xb.getUserName());
                }
                // When the sender is the current host, the message is outgoing (type 1) and the
                // friend is the recipient; otherwise it is incoming (type 0) and the friend is the
                // sender.
                if (bean.fid == Long.valueOf(ctx.getHost().getId())) {
                    msg.setType(1);
                    msg.setFriendid(buildFriendAccount(bean.tid));
                } else {
                    msg.setType(0);
                    msg.setFriendid(buildFriendAccount("" + bean.fid));
                }

                if(msg.getUserName() == null){
                    msg = null;
                }
            }
        }
        return msg;
    }
    /**
     * Returns true when at least one message was saved or at least one withdrawal was applied; an
     * empty record or an empty list gives false.
     */
    public boolean parseMsgRecord(final String record) throws DbException {
        boolean result = false;
        if(TextUtils.isEmpty(record)){
            return result;
        }
        final Gson gson = new Gson();
        ChatListResult cr = gson.fromJson(record, ChatListResult.class);

        if(!CollectionUtils.isEmpty(cr.list)){
            List<XmppMsg> msgs = new ArrayList<XmppMsg>();
            List<String> uuids = new ArrayList<String>();
            List<XmppMsg> withDrawList = new ArrayList<>();
            // Collects the uuids this account already has with sys '0' so records already stored
            // locally are skipped rather than saved twice.
            String sql = "select uuid from t_message where userid = '"+getAccountName()+"' and sys = '0';";
            Cursor cursor = DbManager.getChatDbUtils(ctx).execQuery(sql);
            if(cursor != null && cursor.moveToFirst()){
                do{
                    String uuid = cursor.getString(0);
                    uuids.add(uuid);
                }while(cursor.moveToNext());
            }
            if(cursor != null){
                cursor.close();
            }
            XmppBeanBuilder builder = new XmppBeanBuilder();
            for(ChatListResult.ChatBean bean : cr.list){
                if(uuids.contains(bean.msg_id) || (null != bean.msg && bean.msg.contains("*r*e*m*o*t*e*c*o*n*t*r*o*l*"))){
                    continue;
                }
                XmppMsg msg = createMsg(bean, builder);

                if(msg != null ){
                    // Withdrawal records are kept apart from normal messages and applied after the
                    // batch save instead of being stored as messages.
                    if(SysType.WITHDRAW.getSysTypeValue().equals(msg.getSysType())){
                        withDrawList.add(msg);
                    }else{
                        msgs.add(msg);
                    }
                }
            }

            if(msgs.size()>0){
                DbManager.getChatDbUtils(ctx).saveAll(msgs);
                result = true;
            }

            if(withDrawList.size() > 0){
                for (XmppMsg xmsg : withDrawList) {
                    // Each withdrawal is tried on its own, so one failure is printed and the rest
                    // still run.
                    try {
                        XmppDbTool.getInstance(null).withDrawMsg(xmsg);
                        result = true;
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }

        }
        return result;
    }
    /**
     * Stores a local system message for a group operation, with a fresh UUID, the current time and
     * the fixed group friend id in place of a real peer.
     */
    public void insertGroupOperateInfo(String sysType, String groupId, String groupName, String name, String extras, long length) {
        String uuid = StringUtils.getUUID();

        XmppMsg xMsg = new XmppMsg(uuid, getAccountName(), groupId, groupName, getGroupFriendId(), null, new Date(), 1, 0, -2, 3);
        xMsg.setName(name);
        xMsg.setExtras(extras);
        xMsg.setLength(length);
        xMsg.setSysType(sysType);
        XmppDbTool.getInstance(ctx).insertInnerMessage(xMsg);
    }
    /**
     * Searches the cached group list by comparing each forum id as a string; returns null for an
     * empty group id, an empty list or no match.
     */
    public String getGroupMemberType(String groupId) {
        if (StringUtils.isEmpty(groupId)) {
            return null;
        }
        List<ForumDTO> forumList = GroupInfoModel.sInstance.get().getGroupInfos();
        if (forumList != null && forumList.size() > 0) {
            for (ForumDTO info : forumList) {
                if (groupId.equals(info.getId()+"")) {
                    return info.getMemberType();
                }
            }
        }
        return null;
    }
    /**
     * With no local path, the candidate is the download folder plus the message name, and it is
     * rejected if it resolves outside that folder. A file counts only if it exists and is
     * non-empty, and its path is then saved on the message.
     */
    public boolean isExist(XmppMsg msg){
        String localPath = msg.getLocalPath();
        if(localPath == null){
            String folder = Constants.buildFilePath();
            String candidate = folder + msg.getName();
            if(!isInsideFolder(folder, candidate)){
                return false;
            }
            localPath = candidate;
        }
        File f = new File(localPath);
        boolean exist;
        if(f.exists() && f.length() > 0){
            msg.setLocalPath(localPath);
            exist = true;
        }else{
            exist = false;
        }
        return exist;
    }
    private static boolean isInsideFolder(String folder, String path) {
        try {
            // The base is the canonical parent of a child placed under folder, with a trailing
            // separator added so a sibling such as "/data/files2" does not match "/data/files".
            // Canonicalizing the candidate resolves ".." segments before the prefix test.
            String base = new File(folder + "x").getAbsoluteFile().getParentFile().getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return new File(path).getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }
    /**
     * Reads "classId" as a string and parses it as a long; non-JSON input, a missing key or a
     * non-numeric value all give 0.
     */
    public long getClassId(String json){
        if(StringUtils.isJson(json)){
            try{
                JSONObject obj = new JSONObject(json);
                return Long.parseLong(obj.getString("classId"));
            }catch (Exception e){}
        }
        return 0;
    }
}
