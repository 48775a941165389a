// Plain stand-in for the iFlytek speech SDK (com.iflytek.cloud), a cloud service that cannot be
// had here.
package com.iflytek.cloud;

public interface InitListener {

    void onInit(int code);
}
