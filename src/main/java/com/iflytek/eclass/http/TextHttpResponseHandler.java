package com.iflytek.eclass.http;

/** Receives the text answer of a request, or its failure, on the main thread. */
public abstract class TextHttpResponseHandler {

    public abstract void onSuccess(int statusCode, String responseString);

    public abstract void onFailure(int statusCode, Throwable error);
}
