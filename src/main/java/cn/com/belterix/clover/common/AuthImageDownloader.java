package cn.com.belterix.clover.common;

import android.content.Context;

import http.OkHttpUtils;

/**
 * Downloads pictures within the signed-in session of the platform (the app's shared client and
 * its cookies), plus the headers given as the options' extra.
 */
public class AuthImageDownloader extends OkImageDownloader {

    public AuthImageDownloader(Context context) {
        super(context, OkHttpUtils.INSTANCE.get().getClient());
    }
}
