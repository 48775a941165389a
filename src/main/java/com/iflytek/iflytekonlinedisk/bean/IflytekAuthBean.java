package com.iflytek.iflytekonlinedisk.bean;

/**
 * The disk login answer: the access token and the user's open id for the disk calls, and the
 * token of the platform's contact calls.
 */
public class IflytekAuthBean {

    private boolean success;

    private String msg;

    private String access_token;

    private String openId;

    private String token;

    public boolean isSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }

    public String getAccess_token() {
        return access_token;
    }

    public String getOpenId() {
        return openId;
    }

    public String getToken() {
        return token;
    }
}
