/*
 * Keeps a single OkHttpClient with a 10 s connect timeout, a 25 s read timeout and an in-memory
 * cookie jar, and offers static entry points for GET and POST builders. Every RequestCall sends
 * through this client, so a cookie a server sets on one response goes with later matching requests
 * for the rest of the process. Cancelling works on the client's dispatcher, either by request tag
 * or all at once.
 */
package http;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import cn.com.belterix.clover.utils.Singleton;
import http.request.GetRequestBuilder;
import http.request.PostRequestBuilder;
import okhttp3.Call;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

/**
 * Holds the one OkHttpClient of the app (with the session cookies of the platform) and starts
 * request builders.
 */
public class OkHttpUtils {

    public static final Singleton<OkHttpUtils> INSTANCE = new Singleton<OkHttpUtils>() {
        @Override
        protected OkHttpUtils create() {
            return new OkHttpUtils();
        }
    };

    private final OkHttpClient client;

    private OkHttpUtils() {
        client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(25, TimeUnit.SECONDS)
                .cookieJar(new MemoryCookieJar())
                .build();
    }

    public OkHttpClient getClient() {
        return client;
    }

    public static <T> GetRequestBuilder<T> get() {
        return new GetRequestBuilder<T>();
    }

    public static <T> PostRequestBuilder<T> post() {
        return new PostRequestBuilder<T>();
    }

    /**
     * Both queued and running calls are checked, since a call can be in either list. Tags are
     * compared with equals, so two equal tag objects match.
     */
    public void cancelTag(Object tag) {
        if (tag == null) {
            return;
        }
        for (Call call : client.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
    }

    public void cancelAll() {
        client.dispatcher().cancelAll();
    }

    /** Keeps the cookies the servers set for as long as the process lives. */
    private static class MemoryCookieJar implements CookieJar {
        private final List<Cookie> cookies = new ArrayList<Cookie>();

        @Override
        public synchronized void saveFromResponse(HttpUrl url, List<Cookie> list) {
            // A new cookie replaces any stored one with the same name, domain and path, so when a
            // server renews its session cookie only one copy is kept.
            for (Cookie c : list) {
                for (int i = cookies.size() - 1; i >= 0; i--) {
                    Cookie old = cookies.get(i);
                    if (old.name().equals(c.name()) && old.domain().equals(c.domain()) && old.path().equals(c.path())) {
                        cookies.remove(i);
                    }
                }
                cookies.add(c);
            }
        }

        @Override
        public synchronized List<Cookie> loadForRequest(HttpUrl url) {
            List<Cookie> result = new ArrayList<Cookie>();
            for (Cookie c : cookies) {
                // Expired cookies are skipped here but are not removed from the list.
                if (c.matches(url) && c.expiresAt() > System.currentTimeMillis()) result.add(c);
            }
            return result;
        }
    }
}
