package com.iflytek.clouddisk;

/**
 * Listener of a platform request: its result, an empty result, a failure, or no network.
 */
public abstract class BaseAsyncListener<T> {

    public abstract void onSuccess(T result);

    public void onDataEmpty(T result) {
    }

    public void onLoadDataFail(String message) {
    }

    public void onNoNet() {
    }
}
