// Plain stand-in for the WeChat SDK (com.tencent.mm.sdk), a host app that cannot be had here.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {

    /** False when the app could not be registered with WeChat. */
    boolean registerApp(String appId);
}
