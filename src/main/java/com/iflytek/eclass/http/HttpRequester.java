/*
 * Runs a DataHttp request as an asynchronous GET on the shared OkHttpUtils client and reports back
 * through an OnHttpResponseHandler. The callback records the HTTP status and stores either the
 * body or the failure message in the DataHttp. It then calls the handler with both, so handlers
 * read results from the DataHttp rather than from arguments.
 */
package com.iflytek.eclass.http;

import android.content.Context;

import http.OkHttpUtils;
import http.WebCallback;
import okhttp3.Response;

import com.iflytek.eclass.common.UrlConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Sends DataHttp requests of the class platform with the app's HTTP client. */
public class HttpRequester {
    /**
     * Created eagerly when the class loads; getInstance returns this one shared object.
     */
    private static final HttpRequester instance = new HttpRequester();

    public static HttpRequester getInstance() {
        return instance;
    }

    /** GET with the request's parameters in the query. */
    public void get(Context context, final DataHttp dataHttp, final OnHttpResponseHandler handler) {
        // The parameter map goes into the query string, and asyncExecute returns at once; results
        // arrive through the callback below.
        OkHttpUtils.<String>get().url(dataHttp.getUrl()).addParams(dataHttp.getRequestParams())
                .callback(new WebCallback.SimpleCallback<String>() {
                    // Status of this call, passed to the handler; it stays 0 if the failure comes
                    // before any status was set.
                    private int code;

                    @Override
                    public void setResponseCode(int statusCode) {
                        code = statusCode;
                    }

                    @Override
                    public String parseNetworkResponse(Response response) throws Exception {
                        code = response.code();
                        return response.body().string();
                    }

                    /** An open-interface answer comes unwrapped to its "data" when that is an object or array. */
                    @Override
                    public void onSuccess(String body) {
                        try {
                            // Example: a checked open URL answering {"code":0,"data":{"id":1}}
                            // yields the body {"id":1}, while a scalar or absent "data" leaves the
                            // body whole.
                            Object data = UrlConfig.isCheckedOpenMethod(dataHttp.getUrl()) ? new JSONObject(body).opt("data") : null;
                            if (data instanceof JSONObject || data instanceof JSONArray) {
                                body = data.toString();
                            }
                        } catch (JSONException e) {
                            // not JSON: handed on as it is
                        }
                        // Set before the handler runs so that it reads the possibly unwrapped body
                        // from dataHttp.
                        dataHttp.setResponse(body);
                        try {
                            handler.onSuccess(code, dataHttp);
                        } catch (JSONException e) {
                            handler.onFailure(code, dataHttp);
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        // The exception message takes the body's place, so a failure handler
                        // calling getResponse gets that text, which may be null.
                        dataHttp.setResponse(e.getMessage());
                        handler.onFailure(code, dataHttp);
                    }
                }).build().asyncExecute();
    }
}
