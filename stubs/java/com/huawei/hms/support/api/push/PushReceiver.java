// Plain stand-in for the Huawei HMS push receiver (com.huawei.hms.support.api.push), a vendor
// service that cannot be had here. It hands the callbacks the payload of the broadcast it gets, and
// shows a notification message the callbacks leave unhandled, as the push service does.
package com.huawei.hms.support.api.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public abstract class PushReceiver extends BroadcastReceiver {

    /** A new push token: extra "device_token" (String). */
    public static final String ACTION_TOKEN = "com.huawei.android.push.intent.REGISTRATION";
    /**
     * A message: extra "msg_data" (byte[]). Left unhandled by onPushMsg, a notification message
     * (extras "title", "content", "pushMsg") is then shown by the push service itself.
     */
    public static final String ACTION_PUSH_MESSAGE = "com.huawei.android.push.intent.RECEIVE";
    /** A notification event: extra "event_type" (an Event name), the other extras as given. */
    public static final String ACTION_EVENT = "com.huawei.android.push.intent.CLICK";
    /** The push channel came up or went down: extra "push_state" (boolean). */
    public static final String ACTION_PUSH_STATE = "com.huawei.intent.action.PUSH_STATE";

    public enum Event {
        NOTIFICATION_OPENED, NOTIFICATION_CLICK_BTN
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras() != null ? intent.getExtras() : new Bundle();
        String action = intent.getAction();
        if (ACTION_TOKEN.equals(action)) {
            onToken(context, extras.getString("device_token"), extras);
        } else if (ACTION_PUSH_MESSAGE.equals(action)) {
            if (!onPushMsg(context, extras.getByteArray("msg_data"), extras) && extras.containsKey("title")) {
                showNotification(context, extras);
            }
        } else if (ACTION_EVENT.equals(action)) {
            onEvent(context, Event.valueOf(extras.getString("event_type", Event.NOTIFICATION_OPENED.name())), extras);
        } else if (ACTION_PUSH_STATE.equals(action)) {
            onPushState(context, extras.getBoolean("push_state"));
        }
    }

    private static int lastNotifyId;

    /** Shown in the app's name; opening it sends ACTION_EVENT with its "pushNotifyId" and "pushMsg". */
    private static void showNotification(Context context, Bundle extras) {
        int id = ++lastNotifyId;
        Intent open = new Intent(ACTION_EVENT).setPackage(context.getPackageName())
                .putExtra("event_type", Event.NOTIFICATION_OPENED.name())
                .putExtra("pushNotifyId", id).putExtra("pushMsg", extras.getString("pushMsg"));
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.createNotificationChannel(new NotificationChannel("push", "push", NotificationManager.IMPORTANCE_DEFAULT));
        nm.notify(id, new Notification.Builder(context, "push")
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(extras.getString("title"))
                .setContentText(extras.getString("content"))
                .setContentIntent(PendingIntent.getBroadcast(context, id, open,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                .build());
    }

    public void onToken(Context context, String token, Bundle extras) {
    }

    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        return false;
    }

    public void onEvent(Context context, Event event, Bundle extras) {
    }

    public void onPushState(Context context, boolean pushState) {
    }
}
