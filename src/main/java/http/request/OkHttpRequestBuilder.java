package http.request;

import java.util.LinkedHashMap;
import java.util.Map;

import http.WebCallback;

/**
 * Common part of the request builders: url, parameters, headers, tag and callback.
 */
public abstract class OkHttpRequestBuilder<T> {
    protected String url;
    protected Object tag;
    protected Map<String, String> params = new LinkedHashMap<String, String>();
    protected Map<String, String> headers = new LinkedHashMap<String, String>();
    protected WebCallback<?> callback;

    public OkHttpRequestBuilder<T> url(String url) {
        this.url = url;
        return this;
    }

    public OkHttpRequestBuilder<T> tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public OkHttpRequestBuilder<T> addParams(Map<String, ?> params) {
        if (params != null) {
            for (Map.Entry<String, ?> e : params.entrySet()) {
                this.params.put(e.getKey(), e.getValue() == null ? "" : String.valueOf(e.getValue()));
            }
        }
        return this;
    }

    public OkHttpRequestBuilder<T> addHeader(String name, String value) {
        headers.put(name, value);
        return this;
    }

    /** The callback; its result type need not be T (the builder may have been made untyped). */
    public OkHttpRequestBuilder<T> callback(WebCallback<?> callback) {
        this.callback = callback;
        return this;
    }

    public abstract RequestCall build();
}
