/*
 * Builds a GET request by appending each parameter to the URL's query string in the order it was
 * added, then sets the tag and headers.
 */
package http.request;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

/** GET request; the parameters go into the query string. */
public class GetRequestBuilder<T> extends OkHttpRequestBuilder<T> {

    @Override
    public RequestCall build() {
        // url must be an absolute http or https URL; HttpUrl.parse returns null for anything else.
        HttpUrl.Builder u = HttpUrl.parse(url).newBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            u.addQueryParameter(e.getKey(), e.getValue());
        }
        Request.Builder b = new Request.Builder().url(u.build()).tag(tag);
        for (Map.Entry<String, String> e : headers.entrySet()) {
            b.header(e.getKey(), e.getValue());
        }
        return new RequestCall(b.build(), callback);
    }
}
