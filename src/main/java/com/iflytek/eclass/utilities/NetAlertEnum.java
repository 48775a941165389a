package com.iflytek.eclass.utilities;

import cn.com.belterix.clover.AppContext;

/** The messages shown when a request to the platform fails. */
public enum NetAlertEnum {
    NO_NET("网络不可用，请检查网络设置"),
    RESPONSE_INCORRECT("服务器返回数据异常"),
    REQUEST_FAILED("请求失败，请稍后重试"),
    SERVER_ERROR("服务器异常，请稍后重试");

    private final String text;

    NetAlertEnum(String text) {
        this.text = text;
    }

    public void showToast() {
        ToastUtil.showErrorToast(AppContext.getInstance(), text);
    }

    /** The message for a failed request's HTTP status (0: no connection). */
    public static void showHttpFailureToast(int statusCode) {
        if (statusCode == 0) {
            NO_NET.showToast();
        } else if (statusCode >= 500) {
            SERVER_ERROR.showToast();
        } else {
            REQUEST_FAILED.showToast();
        }
    }
}
