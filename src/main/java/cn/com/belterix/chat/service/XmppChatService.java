/*
 * Delivers chat messages and read receipts over XMPP, logging in first when needed. onHandleIntent
 * handles "send_norm_msg" and "send_receipt_msg" intents: without network a normal message is
 * marked failed at once, otherwise it logs in synchronously and hands the intent to SendMsgTask on
 * the application executor. SendMsgTask builds the body, sends it through a Smack chat, then polls
 * the stored send status every 10 seconds and resends up to three times in all. Any other action
 * only checks the host and login state, running a login or reporting SUCCESS to LoginObservable.
 * Failures are recorded as status 1 and announced through the SEND_MESSAGE_FAIL broadcast carrying
 * the message uuid.
 */
package cn.com.belterix.chat.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.IBinder;

import cn.com.belterix.chat.ChatUtils;
import cn.com.belterix.chat.bean.SysType;
import cn.com.belterix.chat.bean.XmppMsg;
import cn.com.belterix.chat.db.XmppDbTool;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.service.xmpp.LoginObservable;
import cn.com.belterix.clover.service.xmpp.LoginTask;
import cn.com.belterix.clover.service.xmpp.XmppConnectTool;
import cn.com.belterix.clover.utils.NativeUtils;
import cn.com.belterix.contact.bean.ContactItem;
import cn.com.belterix.util.LogUtils;
import cn.com.belterix.util.NetWorkUtils;
import cn.com.belterix.util.StringUtils;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManager;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;

/**
 * 发送 xmpp 消息及回执，并在需要时登录 xmpp
 */
public class XmppChatService extends IntentService {

    /**
     * Broadcast action for a failed send; the intent carries the message id under "uuid" and goes
     * only to this app's package.
     */
    public static final  String  SEND_MESSAGE_FAIL         = "cn.com.belterix.clover.xm.send.fail";

    /**
     * Replaced by a new LoginTask whenever a login is needed; its run() is called directly, so
     * login finishes on the handling thread.
     */
    protected LoginTask          loginTask;

    public static final  String  INVALID_CREDENTIALS_ERROR_CODE = "401";


    /**
     * Worker thread named "xmppService"; intents are handled one at a time in arrival order.
     */
    public XmppChatService() {
        super("xmppService");
    }

    public XmppChatService(String name) {
        super(name);
    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.e("XmppService onStartCommand"+this);
        return super.onStartCommand(intent,flags, startId);
    }

    public void onDestroy(){
        super.onDestroy();
    }

    public void onLowMemory(){
        super.onLowMemory();
    }

    /**
     * 通知主界面发送消息失败
     */
    private void sendFail(String id){
        // Status 1 marks the message as failed before listeners are told.
        XmppDbTool.getInstance(null).updateSendMessageStatus(id,null,1);
        Intent intent = new Intent(XmppChatService.SEND_MESSAGE_FAIL);
        intent.putExtra("uuid", id);
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    /**
     * Only the two send actions reach the send task; every other action only checks the host and
     * login state.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        LogUtils.e("XmppService onHandleIntent");

        //发送消息或回执时异步发送，其余情况只检查登录
        if("send_norm_msg".equals(intent.getAction())
          || "send_receipt_msg".equals(intent.getAction())){
            if(!NetWorkUtils.hasNet(this)){
                // Receipt intents carry no "m" extra, so without network they are dropped without
                // marking anything.
                XmppMsg uxMsg = (XmppMsg) intent.getSerializableExtra("m");
                if(uxMsg != null)
                    sendFail(uxMsg.getUuid());
                return;
            }

            // Login completes before dispatch; if it fails, the task sees no login and fails the
            // message.
            if(!XmppConnectTool.getInstance(this).isXmppLogin()){
                loginTask = new LoginTask(this);
                loginTask.run();
            }
            // Sending runs on the shared executor, so this worker thread is not held for the retry
            // waits of up to 30 seconds.
            sendMsg(intent);
            return;
        }
        // Other actions stop here without network or when login was cancelled.
        if (!NetWorkUtils.hasNet(this)
                || LoginObservable.getInstance().getCurStatus() == LoginObservable.LoginStatus.CANCELD) {
            return;
        }
        ContactItem host = NativeUtils.getInstance(this).getHost();
        // No host id means no account to log in with.
        if (host ==null || StringUtils.isEmpty(host.getId())) {
            LogUtils.e("[host:为空]XmppService不做任何处理");
            return;
        }
        if(!XmppConnectTool.getInstance(this).isXmppLogin()){
            loginTask = new LoginTask(this);
            loginTask.run();
        }else{
            LoginObservable.getInstance().updateLoginStatus(LoginObservable.LoginStatus.SUCCESS);
        }
    }

    private void sendMsg(Intent intent){
        AppContext.getInstance().getExecutor().execute(new SendMsgTask(intent));
    }

    /**
     * Static and using AppContext rather than the service, because the IntentService stops itself
     * once its queue is empty while this task may still be retrying.
     */
    private static class SendMsgTask implements Runnable{

        Intent intent;
        AppContext context = AppContext.getInstance();
        private SendMsgTask(Intent intent) {
            super();
            this.intent = intent;
        }

        private void sendFail(String id){
            XmppDbTool.getInstance(null).updateSendMessageStatus(id,null,1);
            Intent intent = new Intent(XmppChatService.SEND_MESSAGE_FAIL);
            intent.putExtra("uuid", id);
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
        }

        /**
         * A new Chat is created for each send; when no ChatManager is available nothing is sent
         * and no exception is raised, so the caller's loop just waits and tries again.
         */
        private void sendMessage(String message, String friendId,String id,int type) throws XMPPException {
            Message msg = new Message();
            msg.setBody(message);
            msg.setProperty("id", id);
            msg.setProperty("type",type);
            ChatManager chatmanager = XmppConnectTool.getInstance(context).getChatManager();
            if(chatmanager != null){
                Chat newChat = chatmanager.createChat(friendId, null);
                newChat.sendMessage(msg);
            }
        }

        @Override
        public void run() {
            boolean recipt = false;
            String uuids = "";
            boolean withDraw = false;
            String message ;
            String id;
            int type = 0;
            String friendId;
            // For receipts the "message" extra is a comma-separated uuid list, sent as JSON with
            // "msg" and "sys" 2 and later split to update receipt status.
            if("send_receipt_msg".equals(intent.getAction())){
                recipt = true;
                uuids  = intent.getStringExtra("message");

                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("msg",uuids);
                jsonObject.addProperty("sys",2);
                message = jsonObject.toString();

                id = StringUtils.getUUID();
                type = intent.getIntExtra("type",0);
                friendId = intent.getStringExtra("fid");
                // Placeholder row with send status -1 under the new id, so the status polling
                // below has a row to read.
                XmppMsg msg = new XmppMsg();
                msg.setUuid(id);
                msg.setUserid(NativeUtils.getInstance(context).getXmppAccountId());
                msg.setSendStatus(-1);
                msg.setSys(2);
                XmppDbTool.getInstance(null).insertInnerMessage(msg);
            }else{
                XmppMsg xMsg = (XmppMsg) intent.getSerializableExtra("m");
                friendId = intent.getStringExtra("f");
                type = intent.getIntExtra("s",0);
                 // The uuid was stored by ChatModel before dispatch, so polling reads that row.
                 id = xMsg.getUuid();
                ChatUtils builder = new ChatUtils();
                @SuppressWarnings("unchecked")
                HashMap<String,String> reserve = (HashMap<String, String>) intent.getSerializableExtra("extras");
                message = builder.buildMessage(xMsg,reserve);
                // A withdraw notice is recognised by the reserve map's sysType, set in
                // sendWithDrawInfo.
                if(reserve!=null && SysType.WITHDRAW.getSysTypeValue().equals(reserve.get("sysType"))){
                    withDraw = true;
                }
            }

            // Not logged in: normal messages are marked failed, receipts are dropped.
            if(!XmppConnectTool.getInstance(AppContext.getInstance()).isXmppLogin()){
                if(!recipt)
                    sendFail(id);
            }else{
                try {

                    // 最多发送三次，-1 表示仍在发送中
                    int count = 1;
                    int state;
                    while (true){
                        sendMessage(message, friendId, id, type);
                        try {
                            TimeUnit.SECONDS.sleep(10);
                            state = XmppDbTool.getInstance(null).selectMessageSendStatus(id);
                        } catch (InterruptedException e) {
                            // An interrupt ends the task at once, skipping the receipt update and
                            // the withdraw deletion.
                            if (!recipt) sendFail(id);
                            return;
                        }
                        // Every resend carries type 1 whatever the first send used.
                        type = 1;
                        count ++ ;
                        if(state != -1 || count >= 4)
                            break;
                    }

                    if(recipt){
                        // Receipt status is updated for all listed uuids whatever the final send
                        // status was.
                        XmppDbTool.getInstance(null).updateReceiptStatus(uuids.split(","));
                    }else {
                        // Still -1 after the last try counts as a failure.
                        if(state == -1){
                            sendFail(id);
                        }
                    }
                    if(withDraw){
                        // The notice row is deleted once the loop ends normally; on an exception
                        // it stays.
                        XmppDbTool.getInstance(null).deleteOneMessage(id,true);
                    }
                }catch(Exception e){
                    // XMPP errors from any send attempt end the retries; normal messages are
                    // marked failed.
                    LogUtils.e("Exception:send_norm_msg"+e.getMessage());
                    if(!recipt)
                        sendFail(id);
                }
            }

        }
    }
}
