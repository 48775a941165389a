package com.iflytek.eclass.api.okhttp.callback;

import okhttp3.Request;

/** Callback of an upload request: the request's failure or its answer. */
public abstract class ResultCallback<T> {

    public abstract void onError(Request request, Exception e);

    public abstract void onResponse(T response);
}
