package cn.com.belterix.clover.utils;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.FileProvider;
import android.view.View;

import com.tencent.mm.sdk.openapi.IWXAPI;

import java.io.File;

/**
 * Shares a web page: its title, text and address, with a picture when there is one, through the
 * share targets of the phone (type 1 includes WeChat, type 2 does not need it).
 */
public class FleafShareUtils {

    public FleafShareUtils(Activity activity, IWXAPI wxApi) {
    }

    public void doShare(Activity activity, View anchor, int type, String url, String title, String content,
                        String imagePath) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        send.putExtra(Intent.EXTRA_TEXT, (content == null ? "" : content + "\n") + url);
        File image = imagePath == null ? null : new File(imagePath);
        if (image != null && image.exists()) {
            send.setType("image/*");
            // a content URI with a read grant: a file URI may not leave the app (Android 7 and later)
            send.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", image));
            send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            send.setType("text/plain");
        }
        activity.startActivity(Intent.createChooser(send, title));
    }
}
