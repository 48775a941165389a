/*
 * Turns a URL, optional parameters and optional files into an OkHttp request, runs it
 * synchronously on the client from OkHttpUtils.INSTANCE and hands back the response body. Every
 * httpGetForString, httpPostForString and post overload ends in send, which adds the Authorization
 * and User-Agent headers, throws on a non-2xx status and wraps I/O failures as HttpException.
 * doPost skips those extra steps and returns whatever status came back. body picks a URL-encoded
 * form, or a multipart form once there are files, whose FileBody parts share one byte counter for
 * progress.
 */
package com.tools;

import android.content.Context;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.document.api.HttpRequestResult;
import cn.com.belterix.exception.HttpException;
import http.OkHttpUtils;
import http.WebCallback;
import http.request.PostRequestBuilder;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Blocking requests to the platform (call it off the main thread). Every host of the app comes
 * from {@link #getHost()}: the system property {@code clover.host}, by default this machine.
 * A token, when given, goes in the Authorization header; the platform session is kept in cookies.
 */
public class HttpUtils {

    /**
     * Read anew on each getHost call, so a value set with System.setProperty applies to the next
     * URL built; unset, DEFAULT_HOST is used.
     */
    public static final String HOST_PROPERTY = "clover.host";
    private static final String DEFAULT_HOST = "http://127.0.0.1:8080/";

    /** Base URL of the platform, ending with "/". */
    public String getHost() {
        String host = System.getProperty(HOST_PROPERTY, DEFAULT_HOST);
        return host.endsWith("/") ? host : host + "/";
    }

    /** Appends the parameters to the query of url (values are used as given). */
    public static String formatUrl(String url, Map<String, ?> params) {
        // Null or empty params return url untouched, with no "?" added.
        if (params == null || params.isEmpty()) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        // An existing query is continued with '&'; otherwise '?' opens it and every later pair
        // uses '&'.
        char sep = url.contains("?") ? '&' : '?';
        for (Map.Entry<String, ?> e : params.entrySet()) {
            // Keys and values go in unencoded, and a null value leaves an empty one: {a=1, b=null}
            // on "x?q=2" gives "x?q=2&a=1&b=", in the map's iteration order.
            sb.append(sep).append(e.getKey()).append('=').append(e.getValue() == null ? "" : e.getValue());
            sep = '&';
        }
        return sb.toString();
    }

    public String httpGetForString(String url) throws HttpException {
        return httpGetForString(null, null, url);
    }

    public String httpGetForString(Context context, String url) throws HttpException {
        return httpGetForString(null, context, url);
    }

    public String httpGetForString(String token, Context context, String url) throws HttpException {
        // Only the body is returned; send has already turned a non-2xx status into an
        // HttpException.
        return send(token, new Request.Builder().url(url).get()).jsonResult;
    }

    public String httpPostForString(String url, Map<String, ?> params) throws HttpException {
        return httpPostForString(null, null, url, params);
    }

    public String httpPostForString(Context context, String url, Map<String, ?> params) throws HttpException {
        return httpPostForString(null, context, url, params);
    }

    public String httpPostForString(String token, Context context, String url, Map<String, ?> params) throws HttpException {
        return send(token, new Request.Builder().url(url).post(body(params, null, null, null))).jsonResult;
    }

    public String httpPostForString(Context context, String url, Map<String, ?> params, Map<String, File> files) throws HttpException {
        return httpPostForString(null, context, url, params, files, null, null);
    }

    public String httpPostForString(Context context, String url, Map<String, ?> params, Map<String, File> files,
                                    List<String> fileNames) throws HttpException {
        return httpPostForString(null, context, url, params, files, fileNames, null);
    }

    /** Posts the parameters with the files as multipart parts named "file"; fileNames name them in order. */
    public String httpPostForString(String token, Context context, String url, Map<String, ?> params,
                                    Map<String, File> files, List<String> fileNames,
                                    WebCallback.SimpleCallback<Object> callback) throws HttpException {
        // A callback whose onProgress returns false stops the upload, which surfaces here as an
        // HttpException.
        return send(token, new Request.Builder().url(url).post(body(params, files, fileNames, callback))).jsonResult;
    }

    /** Posts and returns status and body without judging the status. */
    public HttpRequestResult doPost(String token, String url, Map<String, ?> params, Map<String, File> files,
                                    List<String> fileNames) throws HttpException {
        Request.Builder b = new Request.Builder().url(url).post(body(params, files, fileNames, null));
        // A null or empty token sends no Authorization header.
        if (token != null && token.length() > 0) {
            b.header("Authorization", token);
        }
        // Unlike send, this adds no User-Agent, does not rewrite the URL, and returns a non-2xx
        // response instead of throwing.
        try (Response response = OkHttpUtils.INSTANCE.get().getClient().newCall(b.build()).execute()) {
            HttpRequestResult result = new HttpRequestResult();
            result.status = response.code();
            // The body is read completely before try-with-resources closes the response.
            result.jsonResult = response.body().string();
            return result;
        } catch (IOException e) {
            throw new HttpException(e);
        }
    }

    public String post(String url, Map<String, ?> params, PostRequestBuilder.BodyType type) throws HttpException {
        // The json type serialises params as one JSONObject; any other type falls back to the
        // URL-encoded form from body.
        RequestBody body = type == PostRequestBuilder.BodyType.json
                ? RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new JSONObject(params).toString())
                : body(params, null, null, null);
        return send(null, new Request.Builder().url(url).post(body)).jsonResult;
    }

    private HttpRequestResult send(String token, Request.Builder b) throws HttpException {
        if (token != null && token.length() > 0) {
            b.header("Authorization", token);
        }
        AppContext app = AppContext.getInstance();
        // When AppContext is not available or has no user agent, the header is left to the client.
        if (app != null && app.getUserAgent() != null) {
            b.header("User-Agent", app.getUserAgent());
        }
        // the request target as URI rules allow it: OkHttp leaves characters such as '|' raw
        b.url(b.build().url().uri().toString());
        try (Response response = OkHttpUtils.INSTANCE.get().getClient().newCall(b.build()).execute()) {
            HttpRequestResult result = new HttpRequestResult();
            result.status = response.code();
            result.jsonResult = response.body().string();
            // The body is read before the status check so the exception message carries the
            // server's reply, for example "HTTP 500: {...}".
            if (!response.isSuccessful()) {
                throw new HttpException("HTTP " + result.status + ": " + result.jsonResult);
            }
            return result;
        } catch (IOException e) {
            // Connection and read errors, including an upload cancelled by FileBody, become
            // HttpException.
            throw new HttpException(e);
        }
    }

    private static RequestBody body(Map<String, ?> params, Map<String, File> files, List<String> fileNames,
                                    WebCallback.SimpleCallback<Object> callback) {
        // Without files the parameters go as application/x-www-form-urlencoded, and null values
        // become empty strings.
        if (files == null || files.isEmpty()) {
            FormBody.Builder f = new FormBody.Builder();
            if (params != null) {
                for (Map.Entry<String, ?> e : params.entrySet()) {
                    f.add(e.getKey(), e.getValue() == null ? "" : String.valueOf(e.getValue()));
                }
            }
            return f.build();
        }
        // With any file the whole request switches to multipart/form-data, and the parameters go
        // first as text parts.
        MultipartBody.Builder m = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (Map.Entry<String, ?> e : params.entrySet()) {
                m.addFormDataPart(e.getKey(), e.getValue() == null ? "" : String.valueOf(e.getValue()));
            }
        }
        // Sum of all file sizes, so progress covers the whole upload rather than each file on its
        // own.
        long total = 0;
        for (File f : files.values()) {
            total += f.length();
        }
        // One-element array shared by every FileBody of this request, so the counter keeps growing
        // across files.
        long[] sent = {0};
        int i = 0;
        for (Iterator<File> it = files.values().iterator(); it.hasNext(); i++) {
            File f = it.next();
            // fileNames match files by position in the map's iteration order; past its end, or
            // when it is null, the file's own name is used, so two files with fileNames ["a.jpg"]
            // go as "a.jpg" and the second file's name.
            String name = fileNames != null && i < fileNames.size() ? fileNames.get(i) : f.getName();
            // Every file goes under the same field name "file".
            m.addFormDataPart("file", name, new FileBody(f, total, sent, callback));
        }
        return m.build();
    }

    /** A file part that reports the bytes written so far of all files to the callback. */
    private static class FileBody extends RequestBody {
        private final File file;
        private final long total;
        private final long[] sent;
        private final WebCallback.SimpleCallback<Object> callback;

        FileBody(File file, long total, long[] sent, WebCallback.SimpleCallback<Object> callback) {
            this.file = file;
            this.total = total;
            this.sent = sent;
            this.callback = callback;
        }

        @Override
        public MediaType contentType() {
            return MediaType.parse("application/octet-stream");
        }

        @Override
        public long contentLength() {
            // A known length lets OkHttp work out the multipart body's length up front.
            return file.length();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            try (Source source = Okio.source(file)) {
                Buffer buf = new Buffer();
                long n;
                // Copies the file in chunks of at most 8192 bytes until it ends.
                while ((n = source.read(buf, 8192)) != -1) {
                    sink.write(buf, n);
                    sent[0] += n;
                    // After each chunk the callback gets (total, bytes sent so far); returning
                    // false aborts the write with an IOException.
                    if (callback != null && !callback.onProgress(total, sent[0])) {
                        throw new IOException("upload cancelled");
                    }
                }
            }
        }
    }
}
