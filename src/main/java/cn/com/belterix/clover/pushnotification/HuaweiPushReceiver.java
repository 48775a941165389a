/*
 * Receives Huawei push callbacks and hands them to a PushReceiverListener. A new token is saved in
 * shared preferences and passed on as the registration id. Pass-through payloads are wrapped as
 * text. A notification open or button click cancels the notification, turns the pushMsg extra into
 * a PushMessageDTO and triggers the listener's click handling.
 */
package cn.com.belterix.clover.pushnotification;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.util.LogUtils;
import cn.com.belterix.util.StringUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.huawei.hms.support.api.push.PushReceiver;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HuaweiPushReceiver extends PushReceiver {
    /**
     * TAG
     */
    public static final String TAG = "HuaweiPushRevicer";

    PushReceiverListener helper=new PushReceiverListener();

    /**
     * 当更新push token时回调。由于token是在客户端第一次启动华为PUSH服务时，与华为PUSH服务器交互获得token，因此该方法会在客户端第一次启动华为PUSH服务时被系统异步回调，
     * 提供token信息给调用方，因此使用华为PUSH服务的客户端APP开发者需要在实现PushReceiver#onToken。
     *
     * @param context
     * @param token
     * @param extras
     */
    @Override
    public void onToken(Context context, String token, Bundle extras) {
        String belongId = extras.getString("belongId");
        Log.i(TAG, "belongId为:" + belongId);
        Log.i(TAG, "Token为:" + token);
        // Stored under the key huaweipushtoken before the listener copies it into
        // PushUtils.PUSH_REG_ID.
        AppContext.getSharedPreferenceUtils().put("huaweipushtoken",token);
        helper.onRegistSuccess(token);
    }

    /**
     * 当收到透传消息时，系统异步回调该方法，提供给调用方处理，，使用该方法接收透传消息的客户端APP开发者需要实现PushReceiver#onPushMsg
     *
     * @param context
     * @param msg
     * @param bundle
     * @return 是否已处理该push消息，false:会根据push消息类型时进行下一步处理
     */
    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        try {
            // CP可以自己解析消息内容，然后做相应的处理
            String content = "收到一条Push透传消息： " + new String(msg, "UTF-8");
            PushMessageDTO message = new PushMessageDTO();
            // Push type 2 is also used for the click messages built in
            // HuaweiPushMsg2PushMessageDTO.
            message.setPushType(2);
            message.setContent(content);
            helper.onReceivePassThroughMsg(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns false even when the payload was decoded; a decoding error is printed and also
        // returns false.
        return false;
    }

    /**
     * 当客户端向华为Push服务上报事件信息时，系统异步回调该方法，提供给调用方处理，
     *
     * @param context
     * @param event
     * @param extras
     */
    @Override
    public void onEvent(Context context, Event event, Bundle extras) {
        if (Event.NOTIFICATION_OPENED.equals(event) || Event.NOTIFICATION_CLICK_BTN.equals(event)) {
            int notifyId = extras.getInt("pushNotifyId", 0);
            // A missing pushNotifyId reads as 0, in which case no notification is cancelled.
            if (0 != notifyId) {
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                manager.cancel(notifyId);
            }
            String content = "收到通知附加消息： " + extras.getString("pushMsg");
            //用于点推送时
            PushMessageDTO message = HuaweiPushMsg2PushMessageDTO(extras);
            helper.onClickMsg(context,message);
        }
        extras.getString("pushMsg");
        // The parent receiver sees every event, including the ones handled above.
        super.onEvent(context, event, extras);
    }

    /**
     * 连接状态改变时回调。
     *
     * @param context
     * @param pushState true-连接上，false-连接断开，此时消息通道不可用
     */
    @Override
    public void onPushState(Context context, boolean pushState) {
        Log.i("TAG","Push连接状态为:"+pushState);
    }
    /**
     * Expects pushMsg to be a JSON array of string-to-string objects and merges them into one map,
     * with later keys overwriting earlier ones. Example: [{"sys":"3"},{"sysType":"a"}] gives sys 3
     * and sysType a. A null or unparseable pushMsg leaves the map empty, so setSys is skipped and
     * sysType is set to null.
     */
    private PushMessageDTO  HuaweiPushMsg2PushMessageDTO(Bundle mapAll){
        PushMessageDTO dto = new PushMessageDTO();
        dto.setPushType(2);
        dto.setTitle("");
        dto.setDescription("");
        dto.setContent("");
        String content= mapAll.getString("pushMsg");
        LogUtils.d("huawei receiver: "+content);
        Gson gson=new Gson();
        List<Map<String,String>>list=null;
        try {
            list=gson.fromJson(content,new TypeToken<List<Map<String,String>>>(){}.getType());
        } catch (JsonParseException e) {
            LogUtils.d("huawei receiver: cannot parse pushMsg");
        }
        HashMap<String,String>mapAll2=new HashMap<>(5);
        for (int i=0;list!=null&&i<list.size();i++){
            mapAll2.putAll(list.get(i));
        }
        dto.setIntentExtra(mapAll2);
        String sys=mapAll2.get("sys");
        // A non-empty sys must be a decimal integer; otherwise Integer.parseInt throws
        // NumberFormatException, and nothing here catches it.
        if (!StringUtils.isEmpty(sys))
            dto.setSys(Integer.parseInt(sys));
           String sysType=mapAll2.get("sysType");
        dto.setSysType(sysType);
        return dto;
    }
}
