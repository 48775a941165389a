package cn.com.belterix.clover.service.xmpp.listener;

import android.content.Intent;
import android.text.TextUtils;

import cn.com.belterix.chat.ChatUtils;
import cn.com.belterix.chat.bean.SysType;
import cn.com.belterix.chat.bean.XmppMsg;
import cn.com.belterix.chat.db.XmppDbEngine;
import cn.com.belterix.chat.db.XmppDbTool;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.api.SettingApiImpl;
import cn.com.belterix.clover.bean.PreloadBean;
import cn.com.belterix.clover.common.GroupInfoModel;
import cn.com.belterix.clover.common.MsgCache;
import cn.com.belterix.clover.common.MsgObservable;
import cn.com.belterix.clover.entity.NewApply;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.service.xmpp.XmppConnectTool;
import cn.com.belterix.clover.service.xmpp.extension.SimplePacketExtension;
import cn.com.belterix.clover.service.xmpp.filter.MessageFilter;
import cn.com.belterix.clover.utils.DBContactsHelper;
import cn.com.belterix.clover.utils.NativeUtils;
import cn.com.belterix.clover.utils.NotificationUtils;
import cn.com.belterix.clover.widget.ViewType;
import cn.com.belterix.contact.bean.ApplyExtra;
import cn.com.belterix.contact.bean.ContactGroup;
import cn.com.belterix.contact.bean.ContactItem;
import cn.com.belterix.contact.bean.ForumDTO;
import cn.com.belterix.contact.bean.User;
import cn.com.belterix.exception.HttpException;
import cn.com.belterix.lechat.core.model.XmppMsgController;
import cn.com.belterix.tweet.entity.TweetModel;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.DateUtils;
import cn.com.belterix.util.LogUtils;
import cn.com.belterix.util.StringUtils;

import com.google.gson.Gson;
import com.lidroid.xutils.db.DbException;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManager;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smackx.packet.DelayInformation;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * XMPP server outer message listener
 */
public class MessageListener implements PacketListener {
    /**
     * Extension elements of message
     */
    private SimplePacketExtension cbExtension;
    private SimplePacketExtension ffExtension;
    private SimplePacketExtension toExtension;
    private MsgCache cache;

    /**
     * Black list
     */
    private List<String> blackList = new ArrayList<String>();

    private static final int OFFLINE_DELAY_TIME = 3000;

    private volatile boolean isRunning = false;
    /**
     * Database operation
     */
    private XmppDbEngine dbEngine;
    private ChatUtils beanBuilder;

    /**
     * There is new notice
     */
    private volatile boolean hasNewNotice = false;
    /**
     * There is new notice to receipt
     */
    private volatile boolean hasNoticeReceipt = false;

    private AppContext appContext;

    public MessageListener() {
        dbEngine = XmppDbTool.getInstance(null);
        beanBuilder = new ChatUtils();
        initSPExtensions();
        appContext = AppContext.getInstance();
        cache = new MsgCache();
    }

    private void fillList(List<ForumDTO> forums) {
        blackList.clear();
        for (ForumDTO forum : forums) {
            if (2 == forum.getSet()) {
                blackList.add(beanBuilder.getGroupId(forum));
            }
        }
    }

    private void groupMsgFilter(XmppMsg msg) throws HttpException {
        resetList();
        List<ForumDTO> forums = GroupInfoModel.sInstance.get().getGroupInfos();
        if (forums != null) {
            fillList(forums);
            if (blackList.contains(msg.getGroupId())) {
                msg.setShieldStatus(2);
            }
        } else {
            GroupInfoModel.sInstance.get().refresh(true);
            forums = GroupInfoModel.sInstance.get().getGroupInfos();
            if (forums != null) {
                fillList(forums);
                if (blackList.contains(msg.getGroupId())) {
                    msg.setShieldStatus(2);
                }
            }
        }
    }

    private void resetList() {
        blackList.clear();
    }

    private void sendOfflineNotify(final XmppMsg xMsg) {
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                isRunning = false;
                sendReceiveMessageBroadCast(xMsg);
                showExtraMsg();
            }
        }, OFFLINE_DELAY_TIME);
    }

    private void initSPExtensions() {
        cbExtension = new SimplePacketExtension("cb");
        ffExtension = new SimplePacketExtension("ff");
        toExtension = new SimplePacketExtension("to");
    }

    @Override
    public void processPacket(Packet packet) {
        if (packet instanceof Message) {
            Message msg = (Message)packet;
            String timeStamp = getServerTimer(msg);
            String uuid = setCallBackIQ(msg, timeStamp);
            LogUtils.e("xmpp body:" + msg.getBody() + "sender:" + msg.getFrom());

            if(msg.getBody() != null) {
                boolean isOffline = false;
                DelayInformation extenion = (DelayInformation)msg.getExtension("x", "jabber:x:delay");

                if (extenion != null) {
                    isOffline = true;
                    timeStamp = DateUtils.formatDate(extenion.getStamp(),
                            "yyyy-MM-dd HH:mm:ss.SSS");
                }

                if (MessageFilter.isGroupMessage(msg.getBody())) {
                    ffExtension.setNamespace("c2g");
                } else {
                    ffExtension.setNamespace("c2c");
                }
                sendFeedbackMsg(msg.getFrom(), uuid);
                /*
				 * 避免服务器端异常重复回传消息的重复入库
				 */
                if(!cache.add(uuid)) {
                    return;
                }

                XmppMsg xMsg = beanBuilder.parseMessage(msg, uuid, timeStamp);
                if (xMsg == null) {
                    return;
                }
                if (xMsg.getSys() == 2) {
                    dbEngine.updateReceiptStatus(xMsg.getMessage().split(","));
                    if (!isOffline) {
                        sendReceiveMessageBroadCast(xMsg);
                    }
                } else if (!doFilter(xMsg)) {
                    xMsg.setIsread(1);
                    if (SysType.APPLY_SUCCESS.getSysTypeValue().equals(xMsg.getSysType()) && !dbEngine.transApplyMsg(xMsg)) {
                        dbEngine.insertInnerMessage(xMsg);
                    } else if (SysType.APP_MSG.getSysTypeValue().equals(xMsg.getSysType()) && !Constants.isXFNormal()){
                        /**
                         * 从notice_center接口获取最新的通告消息并存储到数据库
                         */
                        if (isOffline) {//离线消息不做处理
                            return;
                        } else {
                            xMsg =saveAppMsg(xMsg);
                            if (null == xMsg) return;
                        }
                    } else if(xMsg.getSysType() !=null && xMsg.getSysType().contains("0ca172eabb8b40809b62749cb1ed0c13")){
                    	xMsg.setSysType(SysType.HOLIDAY.getSysTypeValue());
                    	xMsg = saveAppMsgNew(xMsg, SysType.HOLIDAY.getSysTypeValue());
                    	if (null == xMsg) return;
                    } else if(xMsg.getSysType() !=null && xMsg.getSysType().contains("3b0ca503ec34453ebfbd68b428b81972")){
                    	xMsg.setSysType(SysType.FIX_REPORT.getSysTypeValue());
                    	xMsg = saveAppMsgNew(xMsg, SysType.FIX_REPORT.getSysTypeValue());
                    	if (null == xMsg) return;
                    } else {
                        if (xMsg.getExtras() != null && SysType.WITHDRAW.getSysTypeValue().equals(xMsg.getSysType())) {
                            /**
                             * 撤回消息
                             */
                            xMsg = dbEngine.withDrawMsg(xMsg);
                            XmppMsgController.msgCounter.decrementAndGet();
                        } else if (SysType.NEW_CLASS_PHOTO.getSysTypeValue().equals(xMsg.getSysType())) {
                            /**
                             * 将新班级照片消息转换成新班级相册消息
                             */
                            xMsg.setSysType(SysType.NEW_CLASS_ALBUM.getSysTypeValue());
                            dbEngine.insertInnerMessage(xMsg);
                        } else {//正常录入到消息中
                            dbEngine.insertInnerMessage(xMsg);
                        }

                    }
                        /**
                         * 未屏蔽且未被系统消息处理掉的消息计入角标
                         */
                        if ((xMsg.getShieldStatus() != 2) & !doSysMessageAction(xMsg, isOffline)) {
                            messageCount(xMsg.getSysType(), xMsg.getSys());
                        }

                    if (!isOffline) {
                        sendReceiveMessageBroadCast(xMsg);
                    }

                    if (isOffline || !isClassRemoveMsg(xMsg)) {
                        /**
                         * 屏蔽消息，则不提醒红点
                         */
                        if (xMsg.getShieldStatus() == 0) {
                            if (isOffline && !isRunning) {
                                isRunning = true;
                                sendOfflineNotify(xMsg);

                                if (SysType.NOTICE_RECEIPT.getSysTypeValue().equals(xMsg.getSysType())) {
                                    hasNoticeReceipt = true;
                                } else if (SysType.NEW_PM.getSysTypeValue().equals(xMsg.getSysType())) {
                                    hasNewNotice = true;
                                }
                            }
                        }
                    }
                }
            } else {
                LogUtils.d("xmpp 发送成功，ID为"+uuid);
                if(dbEngine.updateSendMessageStatus(uuid, timeStamp, -2)) {
                    sendMsgSuccessBroadcast(uuid, timeStamp);
                }
            }
        }
    }

    /**
     * 从notice_center配置获取最新的应用消息，然后存储到数据库
     * @param xMsg
     */
    private XmppMsg saveAppMsg(XmppMsg xMsg) {
        XmppMsg msg = null;
        SettingApiImpl impl = new SettingApiImpl();
        try {
            String json =impl.preLoadConfig("notice_center");
            PreloadBean configs = new Gson().fromJson(json, PreloadBean.class);
            if (configs != null && configs.getNoticeCenterMap() != null){
                msg = configs.getNoticeCenterMap().getMessage().convert();
                msg.setIsread(1);
                if (dbEngine.updateXmppMsg(msg)){
                    XmppMsgController.appMsgCounter.incrementAndGet();
                } else {
                    msg = null;
                }
            }
        } catch (Exception e) {
            LogUtils.e("saveAppMsg fail-->：" + e.getMessage());
        }
        return msg;
    }
    
  private XmppMsg saveAppMsgNew(XmppMsg xMsg, String sysType) {
        try {
            if (SysType.HOLIDAY.getSysTypeValue().equals(sysType)) {
            	if (dbEngine.updateXmppMsg(xMsg)){
            		XmppMsgController.holidayMsgCounter.incrementAndGet();
            	} else {
            		return null;
            	}
            } else {
            	if (dbEngine.updateXmppMsg(xMsg)){
            		XmppMsgController.fixReportCounter.incrementAndGet();
            	} else {
            		return null;
            	}
            }
        } catch (Exception e) {
        }
        return xMsg;
  }

    private boolean doFilter(XmppMsg xMsg) {
        boolean result = false;
        try {
            if (xMsg.getGroupId() != null) {
                groupMsgFilter(xMsg);
            } else if (SysType.FEED_DEL.getSysTypeValue().equals(xMsg.getSysType())) {
                result = true;
                String extras = xMsg.getExtras();
                if (extras != null) {
                    JSONObject jObj = new JSONObject(xMsg.getExtras());
                    if(MsgObservable.getInstance().countObservers() == 0) {
                        TweetModel model = new TweetModel();
                        model.refreshOTweetCache(jObj.getString("id"));
                    } else {
                        android.os.Message msg = new android.os.Message();
                        msg.what = MsgObservable.TYPE_FEED_DEL_MSG;
                        msg.obj = jObj.getString("id");
                        MsgObservable.getInstance().notifyMsgObservers(msg);
                    }
                }
            }
        } catch (HttpException e) {

        } catch (JSONException e) {

        }
        return result;
    }

    private boolean isClassRemoveMsg(XmppMsg xMsg) {
        boolean isClassRemove = false;
        if (SysType.CLASS_REMOVE.getSysTypeValue().equals(xMsg.getSysType())) {
            ContactItem contactItem = NativeUtils.getInstance(appContext).getHost();
            if (!contactItem.isTeacher() || contactItem.getClassId().split(",").length == 1) {
                Intent i = new Intent("action.main.relogin");
                i.setPackage(appContext.getPackageName());
                appContext.sendBroadcast(i);
            }
            isClassRemove = true;
        }
        return isClassRemove;
    }

    private void messageCount(String sysType, int sys) {
        /**
         * 讯飞个性化版本添加消息角标
         */
        if (Constants.isXunFeiVersion()){
            if(SysType.JX_APPRAISE.getSysTypeValue().equals(sysType)) {
                XmppMsgController.jxAppraiseCounter.incrementAndGet();
            } else if(SysType.JX_HOMEWORK.getSysTypeValue().equals(sysType)){
                XmppMsgController.jxHomeworkCounter.incrementAndGet();
            } else if(SysType.JX_TEST.getSysTypeValue().equals(sysType)){
                XmppMsgController.jxTestCounter.incrementAndGet();
            } else if(SysType.JX_COMMENT.getSysTypeValue().equals(sysType)) {
                XmppMsgController.jxCommentCounter.incrementAndGet();
            } else if(SysType.JX_PRAISE.getSysTypeValue().equals(sysType)){
                XmppMsgController.jxPraiseCounter.incrementAndGet();
            } else if(SysType.JX_REMIND.getSysTypeValue().equals(sysType)){
                XmppMsgController.jxRemindCounter.incrementAndGet();
            } else if(SysType.JX_HOMEWORK_APPRAISE.getSysTypeValue().equals(sysType)){
                XmppMsgController.jxHomeworkAppraiseCounter.incrementAndGet();
            } else if(SysType.JX_TEACHER_FEED.getSysTypeValue().equals(sysType)){
                XmppMsgController.jxTweetCounter.incrementAndGet();
            } else if (SysType.APP_MSG.getSysTypeValue().equals(sysType)){
                XmppMsgController.appMsgCounter.incrementAndGet();
            }
        }
        if (SysType.NEW_APPLY.getSysTypeValue().equals(sysType)) {
            XmppMsgController.newFriendCounter.incrementAndGet();
        } else if (SysType.NEW_GROUP_APPLY.getSysTypeValue().equals(sysType)) {
            XmppMsgController.groupApplyCounter.incrementAndGet();
        } else if (CollectionUtils.isContain(Constants.pm, sysType) || sys == 0) {
            XmppMsgController.msgCounter.incrementAndGet();
        } else if (CollectionUtils.isContain(Constants.letter, sysType)) {
            XmppMsgController.letterCounter.incrementAndGet();
        } else if (CollectionUtils.isContain(Constants.feed, sysType)) {
            XmppMsgController.tweetCounter.incrementAndGet();
        } else if (SysType.NEW_NOTICE.getSysTypeValue().equals(sysType)) {
            XmppMsgController.noticeCounter.incrementAndGet();
        } else if (CollectionUtils.isContain(Constants.homework, sysType)) {
            XmppMsgController.zuoyCounter.incrementAndGet();
        } else if (CollectionUtils.isContain(Constants.exam, sysType)) {
            XmppMsgController.ceyCounter.incrementAndGet();
        } else if (SysType.NEW_MICRO.getSysTypeValue().equals(sysType)) {
            XmppMsgController.weikCounter.incrementAndGet();
        } else if (CollectionUtils.isContain(Constants.relatedMe, sysType)) {
            XmppMsgController.relativeCounter.incrementAndGet();
        } else if (SysType.SCORE_PUBLISH.getSysTypeValue().equals(sysType)) {
            XmppMsgController.chengjdCounter.incrementAndGet();
        } else if (SysType.NEW_CLASS_ALBUM.getSysTypeValue().equals(sysType)) {
            XmppMsgController.classAlbumCounter.incrementAndGet();
        } else if (SysType.NEW_CLASS_FILE.getSysTypeValue().equals(sysType)) {
            XmppMsgController.classfileCounter.incrementAndGet();
        }
    }

    private void showExtraMsg() {
        Intent intent = new Intent(appContext, Constants.getMainClazz());
        String msg = null;

        if (hasNoticeReceipt) {
            hasNoticeReceipt = false;
            intent.putExtra("key_view_type", ViewType.TWEET.toString());
            msg = appContext.getString(R.string.has_notice_receipt);
        }

        if (hasNewNotice) {
            hasNewNotice = false;
            intent.putExtra("key_view_type", ViewType.TWEET.toString());
            msg = appContext.getString(R.string.has_new_notice);
        }

        if (msg != null) {
            NotificationUtils.showMsgState(33, msg, intent, appContext);
        }

    }

    /**
     * 收到消息的广播
     */
    private void sendReceiveMessageBroadCast(XmppMsg msg) {
        Intent intent = new Intent("cn.com.belterix.clover.xm.newMessage");
        intent.putExtra("message", msg);
        intent.setPackage(appContext.getPackageName());
        appContext.sendBroadcast(intent);
    }
    /**
     * 得到服务器交互时间
     * @param ms
     */
    private String getServerTimer(Message ms){
        String time = "";
        for(PacketExtension p : ms.getExtensions()){
            if(!"st".equals(p.getElementName())) {
                continue;
            }
            time = p.getNamespace();
            if(!StringUtils.isEmpty(time) && (time.contains("T") || time.contains("Z"))){
                time = DateUtils.UTC2LocalTime(time);
            }
            return time;
        }

        if(StringUtils.isEmpty(time)){
            time = DateUtils.formatNowDate();
        }

        return time;
    }

    /**
     * 解析UUID
     * @param ms
     * @return
     */
    private synchronized String setCallBackIQ(Message ms, String transtime){
        String uuid = "";
        for(PacketExtension p : ms.getExtensions()){
            if("cb".equals(p.getElementName())){
                uuid = p.getNamespace();
            }
        }
        return uuid;
    }

    private void sendFeedbackMsg(String From, String uuid) {
        try {
            ChatManager chatManager = XmppConnectTool.getInstance(appContext)
                    .getChatManager();
            if (chatManager == null) {
                return;
            }
            Chat newchat = chatManager.createChat("", null);
            Message msg = new Message();
            msg.setTo(From);
			/*
			 * 设置回馈消息
			 */
            cbExtension.setNamespace(uuid);// 设置回调ID
            msg.addExtension(cbExtension);
            msg.addExtension(ffExtension);

            final ContactItem host = AppContext.getInstance().getHost();
            if(host == null || TextUtils.isEmpty(host.getId())) {
                return;
            }
            String mto = host.getId();
            if (!StringUtils.isEmpty(mto)) {
                toExtension.setNamespace(mto);
                msg.addExtension(toExtension);
            }
            newchat.sendMessage(msg);
        } catch (XMPPException e) {
            LogUtils.e("FeedbackMsg fail-->：" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     *
     * @param id
     * @param timeStamp 服务器标准时间
     */
    private void sendMsgSuccessBroadcast(String id, String timeStamp) {
        Intent intent = new Intent("cn.com.belterix.clover.xm.send.success");
        intent.putExtra("uuid", id);
        intent.putExtra("timeStamp", timeStamp);
        intent.setPackage(appContext.getPackageName());
        appContext.sendBroadcast(intent);
    }

    /**
     * 处理系统通知消息
     *
     * @param xmppMsg
     */
    private boolean doSysMessageAction(XmppMsg xmppMsg, boolean isOffline) {
        /**
         * 是否是系统通知消息
         */
        if (xmppMsg.getSys() > 0) {
            /**
             * 如果是群组相关的系统消息
             * 1、如果是在群组中踢出人
             * 2、如果是群被删除
             * 3、如果是群昵称被更改
             */
            if (SysType.GROUP_MEM_REMOVE.getSysTypeValue().equals(xmppMsg.getSysType())) {
                if (!TextUtils.isEmpty(xmppMsg.getExtras())) {
                    ApplyExtra extra = new Gson().fromJson(xmppMsg.getExtras(), ApplyExtra.class);
                    if (NativeUtils.getInstance(appContext).getHost().getId().equals(extra.getUid())) {
                        try {
                            /**
                             *  unread message count is decremented
                             */
                            int num = (int)dbEngine.countOneChatUnreadMsg(xmppMsg.getGroupId(), null);
                            LogUtils.e("xmpp body 已存：" + num + ";角标：" + XmppMsgController.msgCounter.get());
                            if (num > 1) num--;
                            num = XmppMsgController.msgCounter.addAndGet(-num);
                            LogUtils.e("xmpp body 最终角标：" + num);
                        } catch (DbException e) {

                        }
                        dbEngine.deleteOneConversation(xmppMsg);
                        GroupInfoModel.sInstance.get().setNeedLoadCache(true);
                        if (!TextUtils.isEmpty(xmppMsg.getGroupId())) {
                            dbEngine.deleteGroupById(xmppMsg.getGroupId());
                        }
                        return true;
                    }
                }

            } else if (SysType.GROUP_REMOVE.getSysTypeValue().equals(xmppMsg.getSysType())) {
                try {
                    /**
                     *  unread message count is decremented
                     */
                    int num = (int) dbEngine.countOneChatUnreadMsg(xmppMsg.getGroupId(), null);
                    if (num > 1) num--;
                    XmppMsgController.msgCounter.addAndGet(-num);
                    GroupInfoModel.sInstance.get().setNeedLoadCache(true);
                } catch (DbException e) {

                }
                dbEngine.deleteOneConversation(xmppMsg);
                if (!TextUtils.isEmpty(xmppMsg.getGroupId())) {
                    dbEngine.deleteGroupById(xmppMsg.getGroupId());
                }
                return true;
            } else if (SysType.GROUP_NAME_CHANGE.getSysTypeValue().equals(xmppMsg.getSysType())) {
                if(!TextUtils.isEmpty(xmppMsg.getGroupId()) && !TextUtils.isEmpty(xmppMsg.getGroupName())){
                    dbEngine.groupNamesChange(xmppMsg.getGroupId(), xmppMsg.getGroupName());
                    GroupInfoModel.sInstance.get().setNeedLoadCache(true);
                }
            } else if (SysType.GROUP_MEN_ADD.getSysTypeValue().equals(xmppMsg.getSysType())) {
                GroupInfoModel.sInstance.get().setNeedLoadCache(true);
            } else if (SysType.FRIEND_REMOVE.getSysTypeValue().equals(xmppMsg.getSysType())) {
                if (!TextUtils.isEmpty(xmppMsg.getExtras())) {
                    NewApply user = new Gson().fromJson(xmppMsg.getExtras(), NewApply.class);
                    List<ContactGroup> grouplist = appContext.getGroupList();
                    if (!CollectionUtils.isEmpty(grouplist)) {
                        ContactGroup contactGroup = grouplist.get(0);
                        for (User mUser : contactGroup.getList()) {
                            if (mUser.getUserId() == Long.valueOf(user.getUid())) {
                                contactGroup.getList().remove(mUser);
                                contactGroup.refreshCount(mUser, false);
                                DBContactsHelper.getInstance().delete(user.getUid());
                                break;
                            }
                        }

                    }
                    Intent mIntent = new Intent("cn.com.belterix.Message.APPLY_FRIEND");
                    mIntent.setPackage(appContext.getPackageName());
                    appContext.sendBroadcast(mIntent);
                }
            } else if (SysType.APPLY_SUCCESS.getSysTypeValue().equals(xmppMsg.getSysType())) {
            	  if (StringUtils.isJson(xmppMsg.getExtras())) {
	                ApplyExtra user = new Gson().fromJson(xmppMsg.getExtras(), ApplyExtra.class);
	                if (!CollectionUtils.isEmpty(appContext.getGroupList())) {
	                    ContactGroup contactGroup = null;
	                    for (ContactGroup group : appContext.getGroupList()) {
	                        if (5L == group.getId()) {
	                            contactGroup = group;
	                            break;
	                        }
	                    }
	                    if (contactGroup != null) {
	                        User newFriend = new User();
	                        newFriend.setName(user.getuName());
	                        newFriend.setUserId(Long.valueOf(user.getUid()));
	
	                        List<User> users = contactGroup.getList();
	                        if (users == null) {
	                            users = new ArrayList<User>();
	                            contactGroup.setList(users);
	                        }
	                        users.add(newFriend);
	                        contactGroup.refreshCount(newFriend, true);
	                    }
	                }
            	}
                Intent intent = new Intent("cn.com.belterix.Message.APPLY_FRIEND");
                intent.setPackage(appContext.getPackageName());
                appContext.sendBroadcast(intent);

            } else if (SysType.MAIL_CHANGE.getSysTypeValue().equals(xmppMsg.getSysType())) {
                Intent intent = new Intent();
                intent.setAction("action_mail_change");
                intent.setPackage(appContext.getPackageName());
                appContext.sendBroadcast(intent);
            } else if (SysType.USER_REMOVED.getSysTypeValue().equals(xmppMsg.getSysType())) {
                Intent intent = new Intent();
                intent.setAction("cn.com.belterix.Settings.USER_REMOVED");
                intent.putExtra("msg", xmppMsg.getMessage());
                intent.setPackage(appContext.getPackageName());
                appContext.sendBroadcast(intent);
            } else if (!isOffline && SysType.CHANGE_PASSWORD.getSysTypeValue().equals(xmppMsg.getSysType())) {
                Intent intent = new Intent();
                intent.setAction("action.main.logout");
                intent.putExtra("msg", xmppMsg.getMessage());
                intent.setPackage(appContext.getPackageName());
                appContext.sendBroadcast(intent);

            } else if (SysType.FORBID_LOGIN.getSysTypeValue().equals(xmppMsg.getSysType())) {
                Intent intent = new Intent();
                intent.setAction("cn.com.belterix.Settings.forbid_login");
                intent.putExtra("msg", xmppMsg.getMessage());
                intent.setPackage(appContext.getPackageName());
                appContext.sendBroadcast(intent);
            }
        }
        return false;
    }
}
