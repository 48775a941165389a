// Plain stand-in for the WeChat SDK (com.tencent.mm.sdk), a host app that cannot be had here:
// WeChat is not installed, so registering the app never succeeds.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String appId) {
                return false;
            }
        };
    }
}
