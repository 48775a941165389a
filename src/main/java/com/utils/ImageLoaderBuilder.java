package com.utils;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import cn.com.belterix.clover.common.gallery.BuildOption;

/**
 * Display options of a picture plus the size to decode it at and its listeners.
 */
public class ImageLoaderBuilder extends DisplayImageOptions.Builder {
    private int fixWidth;
    private int fixHeight;
    private ImageloadingListener imageloadingListener;
    private ImageProgressListener imageProgressListener;

    /** Cached in memory and on disk, in RGB_565. */
    public ImageLoaderBuilder build1() {
        cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565);
        return this;
    }

    /** As build1, with this picture while loading, for no address and on failure. */
    public ImageLoaderBuilder build1(int placeholder) {
        build1();
        showImageOnLoading(placeholder).showImageForEmptyUri(placeholder).showImageOnFail(placeholder);
        return this;
    }

    /** Options from a gallery picture's cache option (null: cache everywhere) and placeholder. */
    public static ImageLoaderBuilder build(BuildOption option, int placeholder) {
        ImageLoaderBuilder b = placeholder != 0 ? new ImageLoaderBuilder().build1(placeholder) : new ImageLoaderBuilder().build1();
        if (option != null) {
            b.cacheInMemory(option.isCacheInMemory()).cacheOnDisk(option.isCacheOnDisk());
        }
        return b;
    }

    public ImageLoaderBuilder fixWidth(int width) {
        this.fixWidth = width;
        return this;
    }

    public ImageLoaderBuilder fixHeight(int height) {
        this.fixHeight = height;
        return this;
    }

    public int getFixWidth() {
        return fixWidth;
    }

    public int getFixHeight() {
        return fixHeight;
    }

    public ImageLoaderBuilder imageloadingListener(ImageloadingListener listener) {
        this.imageloadingListener = listener;
        return this;
    }

    public ImageLoaderBuilder imageProgressListener(ImageProgressListener listener) {
        this.imageProgressListener = listener;
        return this;
    }

    public ImageloadingListener getImageloadingListener() {
        return imageloadingListener;
    }

    public ImageProgressListener getImageProgressListener() {
        return imageProgressListener;
    }
}
