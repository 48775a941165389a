package com.iflytek.clouddisk.bean;

/**
 * The answer to a homework report url: code 0 and the url as data.
 */
public class HomeWorkReportUrlGet {

    private int code;

    private String data;

    public int getCode() {
        return code;
    }

    public String getData() {
        return data;
    }
}
