/*
 * Holds one request's address and parameters and, once HttpRequester has run it, either the answer
 * body or the failure message that the handler then reads.
 */
package com.iflytek.eclass.http;

import java.util.Map;

/** One request of the class platform and, once answered, its body. */
public class DataHttp {
    private String url;
    private Map<String, Object> requestParams;
    private String response;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Map<String, Object> getRequestParams() {
        return requestParams;
    }

    public void setRequestParams(Map<String, Object> requestParams) {
        this.requestParams = requestParams;
    }

    public String getResponse() {
        return response;
    }

    /**
     * Package-private, so only code in this package, such as HttpRequester, fills in the answer
     * before the handler is called.
     */
    void setResponse(String response) {
        this.response = response;
    }
}
