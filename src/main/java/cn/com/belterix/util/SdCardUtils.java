package cn.com.belterix.util;

import android.os.Environment;

/**
 * Tells whether external storage is present.
 */
public class SdCardUtils {

    public static boolean isSdCardExist() {
        // This is true only for the read-write mounted state; read-only media gives false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
