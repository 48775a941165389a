/*
 * Periodically syncs one conversation's recent local messages with the server's chat history. The
 * Builder sets the friend or group id, the view, the batch size and timing; scheduleSynTask starts
 * a one-thread scheduler running ServerSynTask at a fixed rate, and stopSynTask cancels it. Each
 * run reads the newest mesCount non-system messages of that chat from the local database, drops
 * those whose sysType is in Constants.filters, and sends the oldest and newest uuids with the
 * count to ChatApi.synChatRecord. ChatUtils.parseMsgRecord applies the reply, and when it returns
 * true the still-alive view reloads its list. The view is held weakly, so runs do nothing once it
 * is collected.
 */
package cn.com.belterix.chat.task;

import android.text.TextUtils;

import cn.com.belterix.chat.ChatUtils;
import cn.com.belterix.chat.ChatView;
import cn.com.belterix.chat.api.ChatApi;
import cn.com.belterix.chat.api.ChatApiImpl;
import cn.com.belterix.chat.bean.XmppMsg;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.LogUtils;

import com.lidroid.xutils.db.DbException;
import com.lidroid.xutils.db.DbManager;
import com.lidroid.xutils.db.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 服务器历史消息同步
 */
public class ChatPresider {

    private ChatApi service;
    private DbUtils db;
    private ChatUtils chatUtils;

    /**
     * Both in seconds; the Builder defaults are 0 for the delay and 30 for the interval.
     */
    private long initialDelay;
    private long interval;

    private String toUserId;
    private String groupId;

    /**
     * Maximum number of local messages read per run; defaults to 10.
     */
    private int mesCount;
    private WeakReference<ChatView> mView;

    private ScheduledExecutorService synExecutor;
    private ScheduledFuture<?> synTask;

    private ChatPresider(Builder builder) {
        this.service = new ChatApiImpl();
        this.db      = DbManager.getChatDbUtils(null);
        this.chatUtils = new ChatUtils();
        this.interval = builder.interval;
        this.initialDelay = builder.initialDelay;
        this.toUserId = builder.toUserId;
        this.groupId = builder.groupId;
        this.mView = builder.mView;
        this.mesCount = builder.mesCount;
    }


    /**
     * cancel(true) interrupts a run in progress; fields are nulled so a second call does nothing
     * and scheduling can start again.
     */
    public void stopSynTask() {
        if(synTask != null){
            synTask.cancel(true);
            synTask = null;
        }
        if(synExecutor != null){
            synExecutor.shutdownNow();
            synExecutor = null;
        }
    }

    public void scheduleSynTask(){
        // Without a friend or group id there is no conversation to query, so nothing is scheduled.
        if(toUserId == null && groupId == null)
            return;
        synExecutor = new ScheduledThreadPoolExecutor(1);
        // Fixed rate on one thread: with delay 0 and interval 30 runs start at 0, 30, 60 seconds;
        // a run that overruns delays the next, and runs never overlap.
        synTask = synExecutor.scheduleAtFixedRate(new ServerSynTask(),initialDelay,interval, TimeUnit.SECONDS);
    }

    private class ServerSynTask implements Runnable{

        @Override
        public void run() {
            if (checkActive()) {
                List<XmppMsg> msgList;
                String toUserId = null;
                Selector selector;

                // An empty or null group id selects the private chat with toUserId, excluding
                // group rows and rows whose sys is not 0.
                if(TextUtils.isEmpty(ChatPresider.this.groupId)){
                    selector = Selector.from(XmppMsg.class).where(WhereBuilder.b())
                            .and("userid", "=", chatUtils.getAccountName())
                            .and("groupid", "=", null)
                            .and("friendId", "=", ChatPresider.this.toUserId)
                            .and("sys", "=", 0)
                            .orderBy("transtime",true).limit(mesCount);
                    // Only the private branch sets toUserId, trimmed; group syncs pass null.
                    toUserId = chatUtils.trimFriendId(ChatPresider.this.toUserId);
                }else{
                    selector = Selector.from(XmppMsg.class).where(WhereBuilder.b())
                            .and("userid", "=", chatUtils.getAccountName())
                            .and("groupId", "=", ChatPresider.this.groupId)
                            .and("sys", "=", 0)
                            .orderBy("transtime",true).limit(mesCount);
                }

                try {
                    msgList = db.findAll(selector);
                    List<XmppMsg> tmp = new ArrayList<>();
                    for(XmppMsg msgItem : msgList){
                        // Filtered rows are collected first and removed afterwards, so 10 rows
                        // with 2 filtered leave 8 to sync.
                        if (Constants.filters.contains(msgItem.getSysType())){
                            tmp.add(msgItem); //不添加过滤的消息
                        }
                    }
                    msgList.removeAll(tmp);
                } catch (DbException e) {
                    // A database error skips this run; the next scheduled run tries again.
                    return;
                }
                if (!CollectionUtils.isEmpty(msgList)) {
                    try {

                        // The list is newest first, so for messages m10 down to m1 this passes
                        // m1's uuid, m10's uuid and 10.
                        String result = service.synChatRecord(msgList.get(msgList.size()-1).getUuid(),
                                msgList.get(0).getUuid(),msgList.size(),ChatPresider.this.groupId,toUserId);
                        LogUtils.e("chat syn result:"+result);
                        if (parseResult(result)) {
                            // The view may have been collected during the network call, so it is
                            // checked again; reloadList is called on the scheduler thread.
                            if (checkActive()){
                                mView.get().reloadList();
                                LogUtils.e("chat syn reload");
                            }
                        }

                    } catch (Exception e) {
                        // Caught so the periodic task keeps running, since an uncaught exception
                        // would stop later fixed-rate runs.
                        LogUtils.e("chat syn error:"+e.getMessage());
                    }
                }
            }
        }

        private boolean checkActive(){
           return mView.get() != null;
        }

        private boolean parseResult(String json) throws DbException {
            // DbException reaches the run's catch block and is only logged.
            return chatUtils.parseMsgRecord(json);
        }

    }


    public static class Builder{

        private long initialDelay;
        private long interval;

        private String toUserId;
        private String groupId;
        private int mesCount;
        private WeakReference<ChatView> mView;

        /**
         * initialDelay stays 0 unless set.
         */
        public Builder() {
            mesCount = 10;
            interval = 30;
        }

        public Builder setGroupId(String groupId) {
            this.groupId = groupId;
            return this;
        }

        public Builder setInitialDelay(long initialDelay) {
            this.initialDelay = initialDelay;
            return this;
        }

        public Builder setInterval(long interval) {
            this.interval = interval;
            return this;
        }

        public Builder setView(ChatView view) {
            // Wrapped weakly, so the presider does not keep the view alive.
            this.mView = new WeakReference<>(view);
            return this;
        }

        public Builder setToUserId(String toUserId){
            this.toUserId = toUserId;
            return this;
        }

        public Builder setMesCount(int count){
            this.mesCount = count;
            return this;
        }

        public ChatPresider build(){
            return new ChatPresider(this);
        }

    }
}
