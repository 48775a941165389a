/*
 * Fetches picture bytes for the image loader with one blocking OkHttp call per URI, turns a Map
 * extra into request headers and turns any non-2xx status into an IOException.
 */
package cn.com.belterix.clover.common;

import android.content.Context;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads pictures with OkHttp; the headers given as the options' extra are sent along.
 */
public class OkImageDownloader extends BaseImageDownloader {
    private final OkHttpClient client;

    public OkImageDownloader(Context context) {
        this(context, new OkHttpClient());
    }

    OkImageDownloader(Context context, OkHttpClient client) {
        super(context);
        this.client = client;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
        Request.Builder b = new Request.Builder().url(imageUri);
        // Any other extra, null included, is ignored, and header() replaces an earlier value of
        // the same name.
        if (extra instanceof Map) {
            for (Map.Entry<String, String> e : ((Map<String, String>) extra).entrySet()) {
                b.header(e.getKey(), e.getValue());
            }
        }
        Response response = client.newCall(b.build()).execute();
        if (!response.isSuccessful()) {
            // Closing releases the connection, and the status code can still be read afterwards.
            response.close();
            throw new IOException("HTTP " + response.code() + " for " + imageUri);
        }
        // The body stays open until the caller closes this stream.
        return response.body().byteStream();
    }
}
