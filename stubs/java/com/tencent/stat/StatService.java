// Plain stand-in for the Tencent MTA analytics SDK (com.tencent.stat), a service that cannot be
// had here: events are not sent anywhere.
package com.tencent.stat;

import android.content.Context;

import java.util.Properties;

public class StatService {

    public static void trackCustomKVEvent(Context context, String eventId, Properties properties) {
    }
}
