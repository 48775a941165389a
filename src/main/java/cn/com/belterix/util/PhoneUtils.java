package cn.com.belterix.util;

import android.app.Activity;
import android.media.ExifInterface;
import android.util.DisplayMetrics;

import java.io.IOException;

/**
 * Reads the current screen width and the rotation a photo's EXIF data asks for.
 */
public class PhoneUtils {

    public static int getWindowWidth(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        // The metrics are read each call, so the width follows the current orientation.
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /** The rotation in degrees that the photo's EXIF data asks for. */
    public static int readPictureDegree(String path) {
        // A file that can't be read throws IOException and gives 0, the same as no rotation.
        try {
            int o = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (o) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                // Flips, transposes and missing tags all give 0; only the three plain rotations
                // return an angle.
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }
}
