/*
 * Handles push events passed on by the receivers: it records the registration id and routes
 * notification clicks either into the running app or to a fresh launch of JXTMain. The Huawei
 * check in onClickMsg only changes which in-process test is used; both paths then build the same
 * intents.
 */
package cn.com.belterix.clover.pushnotification;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.com.belterix.clover.common.ActivityManager;
import cn.com.belterix.util.LogUtils;

import com.iflytek.JXTMain;

/**
 * BroadcastReceiver的消息回调和消息点击事件的回调的帮助类，便于在别的地方不必在一定要在BroadcastReceiver
 * 中实现消息回调和消息点击事件回调的处理
 */
class PushReceiverListener {
    /**
     * 注册成功，保存regid
     *
     * @param regid
     */
     void onRegistSuccess(String regid) {
        // Kept in a static field of PushUtils, so each call overwrites the previous value.
        PushUtils.PUSH_REG_ID=regid;
        LogUtils.d("regid = " + regid);

    }


    /**
     * 监听透传消息，当前不做处理
     *
     * @param message
     */
    void onReceivePassThroughMsg(PushMessageDTO message) {

    }

    /**
     * 监听普通的消息，当前不做处理
     * 跟onReceivePassThroughMsg类似
     *
     * @param message
     */
    void onReceiveMsg(PushMessageDTO message) {

    }


    /**
     * 消息点击事件：应用在运行时发送广播，否则启动主界面
     *
     * @param context
     * @param message
     */
     void onClickMsg(Context context, PushMessageDTO message) {
        if(DeviceUtils.isHuaweiMobile()){
            if (ActivityManager.getInstance().isAppInProcessHuawei(context)) {
                Intent jumpIntent = new Intent("cn.com.belterix.NOTIFICATION_OPENED");
                // The merged intent-extra map travels under EXTRA_STREAM in both the broadcast and
                // the launch intent.
                jumpIntent.putExtra(Intent.EXTRA_STREAM, message.getIntentExtra());
                // Setting the package limits delivery of the broadcast and its extras map to this
                // app's own receivers.
                jumpIntent.setPackage(context.getPackageName());
                context.sendBroadcast(jumpIntent);
                Log.d("PushClick","sssssssssss");
            } else {
                Intent intent = new Intent(context, JXTMain.class);
                // FLAG_ACTIVITY_NEW_TASK is needed because the context here may belong to a
                // receiver rather than an Activity; the new task is also kept out of recents.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                intent.putExtra(Intent.EXTRA_STREAM, message.getIntentExtra());
                context.startActivity(intent);
                Log.d("PushClick","qqqqqqqq");
            }
        }else {
            if (ActivityManager.getInstance().isAppInProcess(context)) {
                Intent jumpIntent = new Intent("cn.com.belterix.NOTIFICATION_OPENED");
                jumpIntent.putExtra(Intent.EXTRA_STREAM, message.getIntentExtra());
                jumpIntent.setPackage(context.getPackageName());
                context.sendBroadcast(jumpIntent);
                Log.d("PushClick","sssssssssss");
            } else {
                Intent intent = new Intent(context, JXTMain.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                intent.putExtra(Intent.EXTRA_STREAM, message.getIntentExtra());
                context.startActivity(intent);
                Log.d("PushClick","qqqqqqqq");
            }
        }

    }

}
