/*
 * Turns a Uri from the web view's file chooser into a file path: a file Uri gives its own path, a
 * content Uri is looked up through the content resolver, and any other scheme gives null.
 */
package cn.com.belterix.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/** File path behind a Uri picked for the web view's file chooser. */
public class WebvFileUtils {

    public static String getPath(Context context, Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            // Only the DATA column is asked for, so it is column 0 below; the result is null when
            // the query gives no cursor or no row.
            Cursor c = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (c != null) {
                try {
                    if (c.moveToFirst()) {
                        return c.getString(0);
                    }
                } finally {
                    c.close();
                }
            }
        }
        return null;
    }
}
