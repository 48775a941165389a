/*
 * Builds outgoing chat messages for forwarding and for withdraw notices, stores them in the local
 * chat database and hands them to XmppChatService for asynchronous delivery. Both send paths
 * create a new XmppMsg with a fresh uuid, resolve the target friend id, save the row through
 * XmppDbTool and call sendMessage. sendMessage packs the message, target id, send type and
 * optional reserve map into a "send_norm_msg" Intent whose extra keys must match those read by the
 * service's send task. The outcome is reported later by the service, through the stored send
 * status and a failure broadcast.
 */
package cn.com.belterix.chat.manager;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.com.belterix.chat.ChatUtils;
import cn.com.belterix.chat.bean.SysType;
import cn.com.belterix.chat.bean.XmppMsg;
import cn.com.belterix.chat.db.XmppDbTool;
import cn.com.belterix.chat.service.XmppChatService;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.util.LogUtils;
import cn.com.belterix.util.StringUtils;

import com.tools.HttpUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ChatModel {

    /**
     * Query value added under key "t" to a forwarded message's thumbnail URL.
     */
    public static final String TYPE_TRANS     = "type_trans";

    /**
     * 文字
     */
    public static final int TYPE_TEXT          = 0;
    /**
     * 图片
     */
    public static final int TYPE_PICTURE       = 1;
    /**
     * 语音
     */
    public static final int TYPE_VOICE         = 2;
    /**
     * 文件
     */
    public static final int TYPE_FILE          = 3;
    /**
     * 文件夹
     */
    public static final int TYPE_FOLDER        = 4;
    /**
     * 留档
     */
    public static final int TYPE_SHOOT         = 99;


    /**
     * 接收
     */
    public final static int RECEIVE_TYPE            = 0;
    /**
     * 发送 消息
     */
    public final static int SEND_TYPE               = 1;
    /**
     * 我方续期回执 消息
     */
    public final static int SYSTEM_TYPE             = 2;
    /**
     * 第三方系统 留档消息
     */
    public final static int CUS_SYSTEM_TYPE         = 3;
    /**
     * 接收 文件提醒消息
     */
    public final static int REC_FILE_TYPE           = 4;
    /**
     * 发送 文件提醒消息
     */
    public final static int SEN_FILE_TYPE           = 5;

    /**
     * 接收 视频提醒消息
     */
    public final static int REC_VIDEO_TYPE         = 6;
    /**
     * 发送 视频提醒消息
     */
    public final static int SEN_VIDEO_TYPE         = 7;

    /**
     * 类型无效或者未标记类型
     */
    public static final int INVALID_SYS    =  -1;
    /**
     * 外部ID
     */
    public static final int ID_OUTER    =  -1;
    public static final int IOS_WITHDRAW =  9;
    private Context  mContext;
    /**
     * Database helper fetched once in the constructor; only sendMessage uses it, other methods
     * fetch the instance again.
     */
    private XmppDbTool dbProxy;
    private ChatUtils      builder;

    public ChatModel(Context context) {
        super();
        this.mContext    = context;
        this.dbProxy     = XmppDbTool.getInstance(context);
        this.builder     = new ChatUtils();
    }

    /**
     * 发送转发消息
     */
    public void sendForwardMsg(final XmppMsg forwardContent,final String fId,final String fName,
                               final String groupId,final String groupName){
        // Fresh uuid, so the forwarded copy gets its own row and send status, separate from the
        // source message.
        String uuid = StringUtils.getUUID();

        // A group target without a friend id falls back to builder.getGroupFriendId(); a non-null
        // fId is kept even when a group is given.
        String friendId = fId;
        if(groupId != null && fId == null)
            friendId = builder.getGroupFriendId();

        // The copy keeps only the source text and message type; date and sender account are those
        // of the current send.
        XmppMsg xMsg = new XmppMsg(uuid, builder.getAccountName(),groupId, groupName,
                friendId, forwardContent.getMessage(), new Date(), 1, 0,ID_OUTER,
                forwardContent.getMessageType());

        xMsg.setXmppBean(forwardContent.getXmppBean());

        // TextUtils.isEmpty also covers null, so messages with no thumbnail skip the URL rewrite.
        if(!TextUtils.isEmpty(xMsg.getThumb())){
            Map<String, Object> params = new HashMap<>();
            params.put("t",TYPE_TRANS);
            xMsg.setThumb(HttpUtils.formatUrl(xMsg.getThumb(),params));
        }

        // An archived message (99) is forwarded as an ordinary file (3); sendMessage repeats this
        // mapping for every caller.
        if(xMsg.getMessageType()==TYPE_SHOOT){//转发过来留档消息
            xMsg.setMessageType(TYPE_FILE);
        }
        xMsg.setUserName(fName);
        if(AppContext.getInstance().getHost().isTeacher()&& groupId==null){
            xMsg.setR(-1);
        }
        // Saved before the service is started, so the row exists when the send task later reads
        // and updates its status by uuid.
        XmppDbTool.getInstance(mContext).insertInnerMessage(xMsg);
        sendMessage(xMsg, friendId, null,0);
    }

    /**
     * Sends a notice that withdraws message msgId and returns the notice's own uuid; the reserve
     * map carries the withdrawn uuid and the WITHDRAW sysType, which the send task uses to delete
     * this notice row after its send loop.
     */
    public String sendWithDrawInfo(final String msgId, final String fid,
                                   final String groupId, final String groupName){
        String uuid = StringUtils.getUUID();
        String friendId = fid;
        if(groupId != null && fid == null)
            friendId = builder.getGroupFriendId();
        XmppMsg xMsg = new XmppMsg(uuid, builder.getAccountName(),groupId, groupName,
                friendId, "当前版本不支持此类型消息", new Date(), 1, 0,ID_OUTER,TYPE_TEXT);
        xMsg.setUserName(AppContext.getInstance().getHost().getName());
        xMsg.setShieldStatus(5);
        xMsg.setSys(1);
        String sysTypeValue = SysType.WITHDRAW.getSysTypeValue();
        HashMap<String, String> reserve = new HashMap<>(2);
        reserve.put("uuid",msgId);
        reserve.put("sysType",sysTypeValue);
        sendMessage(xMsg, friendId,reserve,0);

        // Stored after dispatch; the service later removes this row once sending ends normally.
        XmppDbTool.getInstance(mContext).insertInnerMessage(xMsg);

        return uuid;
    }

    /**
     * 交给 XmppChatService 异步发送消息
     */
    public void sendMessage(final XmppMsg xMsg,final String fid,final HashMap<String,String> reserve,
                            final int sendType) {
        LogUtils.e("sendMessage...");
        // Media details are written to the database first when getType() is non-zero.
        if(xMsg.getType()!=0)
            dbProxy.updateMediaMessage(xMsg);
        if(xMsg.getMessageType()==TYPE_SHOOT){
            xMsg.setMessageType(TYPE_FILE);
        }
        // Extra keys "m", "f", "s" and "extras" and the action string must stay in step with
        // XmppChatService and its send task.
        Intent intent = new Intent(mContext, XmppChatService.class);
        intent.putExtra("m",xMsg);
        intent.putExtra("f",fid);
        intent.putExtra("s",sendType);
        // Without a reserve map the extra is left out, and the task passes null to buildMessage.
        if(reserve!=null)
            intent.putExtra("extras",reserve);
        intent.setAction("send_norm_msg");
        mContext.startService(intent);
    }
}
