// Plain stand-in for the iFlytek speech SDK (com.iflytek.cloud), a cloud service that cannot be
// had here.
package com.iflytek.cloud;

public class ErrorCode {

    public static final int SUCCESS = 0;
    /** The speech service could not be reached. */
    public static final int ERROR_NO_NETWORK = 20001;
}
