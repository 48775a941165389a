/*
 * Builds a POST request whose body is either a form or a JSON object of the parameters. setType
 * chooses between them, and the default is a form.
 */
package http.request;

import java.util.Map;

import org.json.JSONObject;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/** POST request; the parameters go in a form body or a JSON body. */
public class PostRequestBuilder<T> extends OkHttpRequestBuilder<T> {

    public enum BodyType {
        form, json
    }

    private BodyType type = BodyType.form;

    public PostRequestBuilder<T> setType(BodyType type) {
        this.type = type;
        return this;
    }

    @Override
    public RequestCall build() {
        RequestBody body;
        if (type == BodyType.json) {
            // addParams has already turned every value into a string, so params {id=5} become
            // {"id":"5"} here and id=5 in a form body.
            body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                    new JSONObject(params).toString());
        } else {
            FormBody.Builder f = new FormBody.Builder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                f.add(e.getKey(), e.getValue());
            }
            body = f.build();
        }
        // The tag set here is what OkHttpUtils.cancelTag compares against.
        Request.Builder b = new Request.Builder().url(url).post(body).tag(tag);
        for (Map.Entry<String, String> e : headers.entrySet()) {
            b.header(e.getKey(), e.getValue());
        }
        return new RequestCall(b.build(), callback);
    }
}
