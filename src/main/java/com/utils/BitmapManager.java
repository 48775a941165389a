/*
 * Wraps the Universal Image Loader singleton with preset display options for the app's kinds of
 * images. The constructor configures the global loader first and then builds the reusable option
 * sets. Most display methods only pick or build a DisplayImageOptions and hand the URI to
 * ImageLoader, which loads asynchronously and fills the view. Local files, assets and drawables
 * take the same path once wrapped in the loader's file, assets and drawable URI schemes. The
 * remaining methods read or clear the memory and disk caches, whose memory keys combine URI and
 * target size, and pause, resume or cancel loading.
 */
package com.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.common.AuthImageDownloader;
import cn.com.belterix.clover.common.CircleBitmapDisplayer;
import cn.com.belterix.clover.common.CustomDecoder;
import cn.com.belterix.clover.common.OkImageDownloader;
import cn.com.belterix.clover.manager.utils.Constants;

import com.iflytek.cyhl.sz.R;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.tools.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BitmapManager {
    /**
     * These presets are built in the constructor. circleOptions and defaultAppLocalIconOptions are
     * instead built on first use and then reused.
     */
    private DisplayImageOptions defaultOptions;
    private DisplayImageOptions defaultOptionsWithSimpleHeader;
    private DisplayImageOptions defaultAvatarOptions;
    private DisplayImageOptions circleOptions;
    private DisplayImageOptions defaultForumAvatarOptions;
    private DisplayImageOptions defaultAppLocalIconOptions;
    public static final String TAG = "FoxUtils-BitmapManager";
    /**
     * Corner radius, in pixels, given to RoundedBitmapDisplayer by every rounded preset here.
     */
    private static final int corner_Radius = 12;

    /**
     * Must run before any display call, since every method goes through ImageLoader.getInstance().
     * The constructor calls it before building any options.
     */
    private void initImageLoader(Context context) {
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
        // NORM_PRIORITY - 2 gives loader threads priority 3, below normal threads.
        config.threadPriority(Thread.NORM_PRIORITY - 2);
        // Keeps at most one decoded size per URI in the memory cache, so caching a new size evicts
        // the old one.
        config.denyCacheImageMultipleSizesInMemory();
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        config.diskCacheSize(50 * 1024 * 1024); // 50 Mb
        // LIFO starts the most recently requested images first, which favors views just shown over
        // ones queued earlier.
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        // The downloader class depends on a build flag in Constants, and both downloaders receive
        // the context.
        if (Constants.isXunFeiVersion()) {
            config.imageDownloader(new AuthImageDownloader(context));
        } else {
            config.imageDownloader(new OkImageDownloader(context));
        }
        config.imageDecoder(new CustomDecoder(false));
        ImageLoader.getInstance().init(config.build());
    }

    public BitmapManager() {
        initImageLoader(AppContext.getInstance());
        // The avatar placeholder appears while loading, for a null or empty URI and on failure.
        // RGB_565 uses 2 bytes per pixel instead of ARGB_8888's 4 and has no alpha.
        defaultAvatarOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_avatar)
                .showImageForEmptyUri(R.drawable.default_avatar)
                .showImageOnFail(R.drawable.default_avatar)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(corner_Radius))
                .build();
        // 论坛默认头像
        defaultForumAvatarOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.interaction_group)
                .showImageForEmptyUri(R.drawable.interaction_group)
                .showImageOnFail(R.drawable.interaction_group)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(corner_Radius))
                .build();
        // The general preset also applies EXIF orientation, so rotated camera photos display
        // upright.
        defaultOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.half_rect_bg)
                .showImageForEmptyUri(R.drawable.half_rect_bg)
                .showImageOnFail(R.drawable.half_rect_bg)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        // This map reaches the configured downloader as its extra object. How it is used depends
        // on that downloader class.
        Map<String, String> simpleHeader = new HashMap<>();
        simpleHeader.put("Connection", "Keep-Alive");
        simpleHeader.put("User-Agent", "Mozilla/4.0 (compatible; MSIE 5.0; Windows NT; DigExt)");
        defaultOptionsWithSimpleHeader = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.half_rect_bg)
                .showImageForEmptyUri(R.drawable.half_rect_bg)
                .showImageOnFail(R.drawable.half_rect_bg)
                .extraForDownloader(simpleHeader)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    public void displayImageBySimpleHeader(String url, ImageView imageView) {
        ImageLoader.getInstance().displayImage(url, imageView, defaultOptionsWithSimpleHeader);
    }

    /**
     * Despite the parameter name, the caller supplies the complete set of display options.
     */
    public void displayImageByHeader(String url, ImageView imageView, DisplayImageOptions httpHeaders) {
        ImageLoader.getInstance().displayImage(url, imageView, httpHeaders);
    }

    public void displayImageFile(String filePath, ImageView imageView) {
        // Built on every call. Disk caching is off because the source is already a local file.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(false)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        displayImage(ImageDownloader.Scheme.FILE.wrap(filePath), imageView, options);
    }

    public void loadBitmapFromAssets(String filePath, ImageView imageView) {
        // Wrapped as an assets URI and shown with defaultOptions, including its placeholder and
        // disk caching.
        displayImage(ImageDownloader.Scheme.ASSETS.wrap(filePath), imageView);
    }

    public void loadBitmapFromDrawable(int resourceId, ImageView imageView) {
        // The resource id becomes a drawable URI, which the loader resolves back to that resource.
        displayImage(ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(resourceId)), imageView);
    }

    public void displayAvatarImage(String url, ImageView imageView) {
        ImageLoader.getInstance().displayImage(url, imageView, defaultAvatarOptions);
    }

    public void displayImage(String url, ImageView imageView, ImageLoaderBuilder builder) {
        DisplayImageOptions options = builder.build();
        ImageSize imageSize = null;
        // A fixed decode size applies only when both dimensions are positive. Otherwise null lets
        // the loader size the image from the view.
        if (builder.getFixHeight() > 0 && builder.getFixWidth() > 0) {
            imageSize = new ImageSize(builder.getFixWidth(), builder.getFixHeight());
        }
        ImageLoader.getInstance().displayImage(url, new ImageViewAware(imageView), options, imageSize, builder.getImageloadingListener(), builder.getImageProgressListener());
    }

    public void displayMemoryAvatar(String url, ImageView imageView) {
        // Built on every call, with memory-only caching and no image set for an empty URI.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_avatar)
                .showImageOnFail(R.drawable.default_avatar)
                .cacheInMemory(true)
                .cacheOnDisk(false)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(corner_Radius))
                .build();
        ImageLoader.getInstance().displayImage(url, imageView, options);
    }

    public void displayCircleAvatarImage(String url, ImageView imageView, final int def) {
        // Built once and kept. Unlike the other presets it has no placeholder, so the listener
        // below supplies one.
        if (circleOptions == null) {
            circleOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(false)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .displayer(new CircleBitmapDisplayer(0))
                    .build();
        }
        ImageLoader.getInstance().displayImage(url, imageView, circleOptions, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                ImageView imageView = (ImageView) view;
                // When loading starts, the def resource is decoded and shown as a circle. Each
                // call decodes that resource again.
                imageView.setImageDrawable(new CircleBitmapDisplayer.CircleDrawable(BitmapFactory.decodeResource(AppContext.getInstance().getResources(), def), 0));
            }
        });
    }

    public void displayForumAvatarImage(String url, ImageView imageView) {
        ImageLoader.getInstance().displayImage(url, imageView, defaultForumAvatarOptions);
    }

    public void displayImage(String url, ImageView imageView) {
        ImageLoader.getInstance().displayImage(url, imageView, defaultOptions);
    }

    public void displayImage(String url, ImageView imageView, int def) {
        // No loading placeholder is set, so def appears only for an empty URI or a failure.
        DisplayImageOptions defOption = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(def)
                .showImageOnFail(def)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        displayImage(url, imageView, defOption);
    }

    public void displayImage(String url, ImageView imageView, DisplayImageOptions options) {
        ImageLoader.getInstance().displayImage(url, imageView, options);
    }

    public void displayAppIcon(ImageView imageView, String url) {
        // Icons are decoded at a square size equal to the file_list_item_height dimension and
        // drawn as circles. app_default is passed to build1.
        int iconDefaultSize = AppContext.getInstance().getResources().getDimensionPixelSize(R.dimen.file_list_item_height);
        ImageLoaderBuilder builder = new ImageLoaderBuilder();
        builder.build1(R.drawable.app_default).fixWidth(iconDefaultSize).fixHeight(iconDefaultSize).displayer(new CircleBitmapDisplayer(0));
        displayImage(url, imageView, builder);
    }

    public void displayAppLocalIcon(ImageView imageView, String url) {
        // Lazily built and reused preset with memory-only caching and circular display.
        if (defaultAppLocalIconOptions == null) {
            defaultAppLocalIconOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.app_default)
                    .showImageForEmptyUri(R.drawable.app_default)
                    .showImageOnFail(R.drawable.app_default)
                    .cacheInMemory(true)
                    .cacheOnDisk(false)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .displayer(new CircleBitmapDisplayer(0))
                    .build();
        }
        ImageLoader.getInstance().displayImage(url, imageView, defaultAppLocalIconOptions);
    }

    public void loadNoCacheBitmap(String url, ImageView imageView) {
        // Nothing is cached in memory or on disk, so every call fetches and decodes the image
        // again.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisk(false)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(corner_Radius))
                .build();
        ImageLoader.getInstance().displayImage(url, imageView, options);
    }

    public void displayRoundImage(String url, ImageView imageView, int defResId) {
        // Android resource ids are non-zero, so 0 or less falls back to the default avatar preset.
        if (defResId > 0) {
            DisplayImageOptions defOption = new DisplayImageOptions.Builder()
                    .showImageOnLoading(defResId)
                    .showImageForEmptyUri(defResId)
                    .showImageOnFail(defResId)
                    .cacheInMemory(true)
                    .cacheOnDisk(false)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .displayer(new RoundedBitmapDisplayer(corner_Radius))
                    .build();
            ImageLoader.getInstance().displayImage(url, imageView, defOption);
        } else {
            ImageLoader.getInstance().displayImage(url, imageView, defaultAvatarOptions);
        }
    }

    public void clearFrontCache(Context context, String url) {
        // The memory key is built from the URL plus the screen-width by cover-height size that
        // loadFrontCover forces. Both methods must stay in step, or the entry is missed. The disk
        // entry is keyed by the URL alone.
        int w = UIhelper.getScreenWidth();
        int h = context.getResources().getDimensionPixelSize(R.dimen.personal_cover_height);
        ImageSize targetSize = new ImageSize(w, h);
        String memoryCacheKey = MemoryCacheUtils.generateKey(url, targetSize);
        ImageLoader.getInstance().getMemoryCache().remove(memoryCacheKey);
        ImageLoader.getInstance().getDiskCache().remove(url);
    }

    public boolean loadFrontCover(String url, String filePath, String fileName, ImageView imageView) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.preview_backgroud_4)
                .showImageForEmptyUri(R.drawable.preview_backgroud_4)
                .showImageOnFail(R.drawable.preview_backgroud_4)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        final int w = UIhelper.getScreenWidth();
        final int h = imageView.getContext().getResources().getDimensionPixelSize(R.dimen.personal_cover_height);
        // Overriding the size makes decoding and the memory-cache key use screen width by cover
        // height, whatever the view's layout state. The method always returns true.
        ImageAware ia = new ImageViewAware(imageView) {
            @Override
            public int getWidth() {
                return w;
            }

            @Override
            public int getHeight() {
                return h;
            }
        };
        ImageLoader.getInstance().displayImage(url, ia, options);
        return true;
    }

    public String getBitmapFilePathFromDiskCache(String uri) {
        // Returns null when the URI has no file in the disk cache.
        File file = ImageLoader.getInstance().getDiskCache().get(uri);
        if (file != null && file.exists()) {
            return file.getAbsolutePath();
        }
        return null;
    }

    public Bitmap getMemoryBitmap(String url, ImageSize targetSize) {
        // targetSize must equal the size used when the image was displayed, because it is part of
        // the key.
        String memoryCacheKey = MemoryCacheUtils.generateKey(url, targetSize);
        return ImageLoader.getInstance().getMemoryCache().get(memoryCacheKey);
    }

    public void clearMemoryCache(String uri) {
        ImageLoader.getInstance().getMemoryCache().remove(uri);
    }

    public void clearMemoryCache() {
        ImageLoader.getInstance().clearMemoryCache();
    }

    public void clearCache() {
        ImageLoader.getInstance().clearDiskCache();
    }

    public boolean imageExists(String uri) {
        if (uri == null) {
            return false;
        } else {
            // A cached bitmap of the URI at any size counts as present. The disk cache is checked
            // only when memory holds none.
            List<Bitmap> bm = MemoryCacheUtils.findCachedBitmapsForImageUri(uri, ImageLoader.getInstance().getMemoryCache());
            if (bm.isEmpty()) {
                File imageFile = ImageLoader.getInstance().getDiskCache().get(uri);
                return imageFile != null && imageFile.exists();
            } else {
                return true;
            }
        }
    }

    public void removeDiskCache(String uri) {
        DiskCache diskCache = ImageLoader.getInstance().getDiskCache();
        File imageFile = diskCache.get(uri);
        // Only non-empty files are deleted. A zero-length file is left in place, and the result of
        // delete is not checked.
        if (imageFile != null && imageFile.exists()) {
            if (imageFile.length() > 0) imageFile.delete();
        }
    }

    public void pause() {
        // While the loader is paused, new display tasks wait until resume is called.
        ImageLoader.getInstance().pause();
    }

    public void resume() {
        ImageLoader.getInstance().resume();
    }

    public void cancelDisplayTask(ImageView imageView) {
        ImageLoader.getInstance().cancelDisplayTask(imageView);
    }

    public void loadImage(String imageUrl, ImageloadingListener imageloadingListener) {
        // Loads without a target view, so the result goes only to the listener.
        ImageLoader.getInstance().loadImage(imageUrl, imageloadingListener);
    }

    public long getCacheSize() throws IOException {
        // Sums the disk cache directory. An IOException from that walk propagates to the caller.
        File dir = ImageLoader.getInstance().getDiskCache().getDirectory();
        return FileUtils.getDirSize(dir);
    }
}
