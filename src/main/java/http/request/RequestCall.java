/*
 * Wraps a built request so it can be sent through the shared client, either blocking with execute
 * or queued with asyncExecute. The async path parses the response on the network thread. It then
 * posts onSuccess or onFailure to the main thread through one static Handler.
 */
package http.request;

import java.io.IOException;

import android.os.Handler;
import android.os.Looper;

import http.OkHttpUtils;
import http.WebCallback;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A built request. asyncExecute sends it on the client's threads and reports to the callback on
 * the main thread; a status outside 2xx fails with the body as the message.
 */
public class RequestCall {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final Request request;
    @SuppressWarnings("rawtypes")
    private final WebCallback callback;

    RequestCall(Request request, WebCallback<?> callback) {
        this.request = request;
        this.callback = callback;
    }

    public Response execute() throws IOException {
        // The caller owns the returned Response and must close it.
        return OkHttpUtils.INSTANCE.get().getClient().newCall(request).execute();
    }

    public void asyncExecute() {
        OkHttpUtils.INSTANCE.get().getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // Without a callback the response is only closed, in the finally block.
                    if (callback == null) {
                        return;
                    }
                    if (!response.isSuccessful()) {
                        // setResponseCode is called only for a status outside 2xx, and it runs on
                        // the network thread.
                        callback.setResponseCode(response.code());
                        fail(new IOException(response.body().string()));
                        return;
                    }
                    // Parsing finishes before the finally block closes the response, so the
                    // callback must read the body here and not later.
                    final Object result = callback.parseNetworkResponse(response);
                    MAIN.post(new Runnable() {
                        @SuppressWarnings("unchecked")
                        @Override
                        public void run() {
                            callback.onSuccess(result);
                        }
                    });
                } catch (Exception e) {
                    fail(e);
                } finally {
                    response.close();
                }
            }
        });
    }

    /**
     * Network errors, bad statuses and parse exceptions all end up here; nothing is posted when
     * there is no callback.
     */
    private void fail(final Exception e) {
        if (callback == null) {
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(e);
            }
        });
    }
}
