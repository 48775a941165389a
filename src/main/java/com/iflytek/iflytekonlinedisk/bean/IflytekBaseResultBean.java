package com.iflytek.iflytekonlinedisk.bean;

/**
 * The frame of the disk's answers: whether the call succeeded, its message and its data.
 */
public class IflytekBaseResultBean<T> {

    private boolean success;

    private String msg;

    private T data;

    public boolean isSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
