package com.iflytek.eclass.api.okhttp.callback;

/** Told when adding pictures to an album fails, with the reason. */
public interface PicUploadListener {
    void onError(String message);
}
