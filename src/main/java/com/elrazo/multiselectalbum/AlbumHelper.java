package com.elrazo.multiselectalbum;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

/** Reads the pictures and videos of the phone (newest first) into one bucket. */
public class AlbumHelper {
    private static AlbumHelper instance;

    /** The pictures and videos the picker shows. */
    public static class ImageBucket {
        public final List<ImageItem> imageList = new ArrayList<ImageItem>();
    }

    public ImageBucket curBucket = new ImageBucket();
    private boolean loaded;
    /** Date added of each entry of curBucket.imageList, in the same order. */
    private final List<Long> addedDates = new ArrayList<Long>();

    public static synchronized AlbumHelper getHelper() {
        if (instance == null) {
            instance = new AlbumHelper();
        }
        return instance;
    }

    /** Scans the media store once; later calls keep the list (and its selections). */
    public void init(Context context) {
        if (loaded) {
            return;
        }
        loaded = true;
        read(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false);
        read(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true);
    }

    private void read(Context context, android.net.Uri uri, boolean video) {
        Cursor c = context.getContentResolver().query(uri,
                new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DATE_ADDED},
                null, null, MediaStore.MediaColumns.DATE_ADDED + " DESC");
        if (c == null) {
            return;
        }
        try {
            int pos = 0;
            while (c.moveToNext()) {
                long added = c.getLong(1);
                while (pos < addedDates.size() && addedDates.get(pos) >= added) {
                    pos++;
                }
                ImageItem item = new ImageItem();
                item.imagePath = c.getString(0);
                item.isVideo = video;
                addedDates.add(pos, added);
                curBucket.imageList.add(pos, item);
            }
        } finally {
            c.close();
        }
    }
}
