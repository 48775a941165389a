// Plain stand-in for the iFlytek analytics SDK (com.iflytek.sunflower), a service that cannot be
// had here: events are not sent anywhere.
package com.iflytek.sunflower;

import android.content.Context;

import java.util.Map;

public class FlowerCollector {

    public static void onEvent(Context context, String eventId, Map<String, String> params) {
    }

    public static void setUserID(Context context, String userId) {
    }
}
