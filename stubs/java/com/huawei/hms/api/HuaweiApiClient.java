// Plain stand-in for the Huawei HMS client (com.huawei.hms.api), a vendor service that cannot be
// had here: there is no HMS connection, so there is nothing to disconnect.
package com.huawei.hms.api;

public class HuaweiApiClient {

    public void disconnect() {
    }
}
