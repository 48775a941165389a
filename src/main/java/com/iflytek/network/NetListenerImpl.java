package com.iflytek.network;

/**
 * Listener of a platform request: the parsed result, or a network or parse error (ignored unless
 * overridden).
 */
public abstract class NetListenerImpl<T> {

    public abstract void handleSuccess(T result);

    public void onNetError(int statusCode, Throwable error) {
    }

    public void onJsonError(int statusCode, String response, Exception e) {
    }
}
