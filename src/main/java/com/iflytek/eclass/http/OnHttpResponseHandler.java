package com.iflytek.eclass.http;

import org.json.JSONException;

/** Told, on the main thread, the answer of a DataHttp request. */
public interface OnHttpResponseHandler {
    /** A JSONException thrown here turns into onFailure. */
    void onSuccess(int statusCode, DataHttp dataHttp) throws JSONException;

    void onFailure(int statusCode, DataHttp dataHttp);
}
