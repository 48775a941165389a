// Plain stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk), a vendor service that cannot be
// had here: registering reaches no push server, so no registration id is ever issued.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {

    /** Null: the app was never given a registration id. */
    public static String getRegId(Context context) {
        return null;
    }

    public static void registerPush(Context context, String appId, String appKey) {
    }

    public static void unregisterPush(Context context) {
    }

    public static void setLocalNotificationType(Context context, int notifyType) {
    }

    public static void clearNotification(Context context) {
    }
}
