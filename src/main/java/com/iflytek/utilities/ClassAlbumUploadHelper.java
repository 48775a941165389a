/*
 * Does the uploads one after another on its own thread once start() is called, collecting the
 * failed files, and hands the result to the main thread in a single callback after the last file.
 */
package com.iflytek.utilities;

import android.os.Handler;
import android.os.Looper;

import com.iflytek.eclass.common.UrlConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import cn.com.belterix.clover.AppContext;
import http.OkHttpUtils;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Adds pictures to a class album in the background, one request per file (album id, description,
 * file name and the file). Then tells the listener which files failed.
 */
public class ClassAlbumUploadHelper extends Thread {

    public interface Listener {
        /** On the main thread; an empty list means every file was added. */
        void done(List<File> errList);
    }

    private final String albumId;
    private final String description;
    private final List<File> files;
    private final Listener listener;

    /**
     * The list is kept as given and iterated later in run(), so it must not change while the
     * thread runs.
     */
    public ClassAlbumUploadHelper(String albumId, String description, List<File> files, Listener listener) {
        this.albumId = albumId;
        this.description = description;
        this.files = files;
        this.listener = listener;
    }

    @Override
    public void run() {
        final List<File> errList = new ArrayList<File>();
        // The token is fetched once for all files; when it is null, the access_token field is left
        // out of every request.
        String token = AppContext.getInstance().getAccess_Token(UrlConfig.ADD_CLASS_ALBUM);
        for (File f : files) {
            MultipartBody.Builder b = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("albumId", albumId)
                    .addFormDataPart("name", f.getName())
                    .addFormDataPart("file", f.getName(), RequestBody.create(MediaType.parse("image/*"), f));
            if (description != null) {
                b.addFormDataPart("description", description);
            }
            if (token != null) {
                b.addFormDataPart("access_token", token);
            }
            Request request = new Request.Builder().url(UrlConfig.ADD_CLASS_ALBUM).post(b.build()).build();
            // try-with-resources closes each response, so its connection is released before the
            // next file.
            try (Response response = OkHttpUtils.INSTANCE.get().getClient().newCall(request).execute()) {
                // A non-2xx status and any thrown exception both put the file in errList, and the
                // loop goes on with the next file.
                if (!response.isSuccessful()) {
                    errList.add(f);
                }
            } catch (Exception e) {
                errList.add(f);
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.done(errList);
            }
        });
    }
}
