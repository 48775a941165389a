package cn.com.belterix.clover.model;

import android.content.Context;
import android.net.Uri;

import cn.com.belterix.util.WebvFileUtils;

/** File path of a picked file's Uri. */
public class PathParser {

    public static String getPath(Context context, Uri uri) {
        return uri == null ? null : WebvFileUtils.getPath(context, uri);
    }
}
