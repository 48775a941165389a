/*
 * Adapter over Universal Image Loader's ImageLoadingListener whose callbacks do nothing by
 * default, so a subclass overrides only the stages it needs.
 */
package com.utils;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/** Stages of loading a picture; a failure comes with its cause. */
public abstract class ImageloadingListener implements ImageLoadingListener {

    @Override
    public void onLoadingStarted(String imageUri, View view) {
    }

    /**
     * Final so that every failure reaches the Throwable overload; a null FailReason arrives there
     * as null.
     */
    @Override
    public final void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        onLoadingFailed(imageUri, view, failReason == null ? null : failReason.getCause());
    }

    public void onLoadingFailed(String imageUri, View view, Throwable failReason) {
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
    }
}
