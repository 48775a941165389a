package com.elrazo.multiselectalbum;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The pictures picked in the album picker, shared with the screens that attach them: drr holds
 * their paths, bmp their loaded bitmaps, imageItems the picked videos.
 */
public class Bimp {
    public static List<String> drr = new ArrayList<String>();
    public static List<Bitmap> bmp = new ArrayList<Bitmap>();
    public static List<ImageItem> imageItems = new ArrayList<ImageItem>();

    /** Decodes the picture scaled down until both sides are at most 1000 pixels. */
    public static Bitmap revitionImageSize(String path) throws IOException {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        if (o.outWidth <= 0) {
            throw new IOException("not a picture: " + path);
        }
        int sample = 1;
        while (o.outWidth / sample > 1000 || o.outHeight / sample > 1000) {
            sample *= 2;
        }
        o = new BitmapFactory.Options();
        o.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, o);
    }

    /** Forgets the picks. */
    public static void clearRecords() {
        drr.clear();
        bmp.clear();
        imageItems.clear();
    }

    /** Forgets the picks and frees their bitmaps. */
    public static void destory() {
        for (Bitmap b : bmp) {
            if (b != null) b.recycle();
        }
        clearRecords();
    }

    /** Tells the media store about a new picture file so galleries show it. */
    public static void scanPhoto(Context context, String path) {
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
    }
}
