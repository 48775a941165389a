/*
 * Posts or replaces a status-bar notification. On Android 8 and later it first makes sure the
 * shared "messages" channel exists.
 */
package cn.com.belterix.clover.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/** Notifications in the status bar. */
public class NotificationUtils {
    private static final String CHANNEL = "messages";

    /** Shows (or replaces) notification id with the text; a tap opens the intent. */
    public static void showMsgState(int id, String text, Intent intent, Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder b;
        if (Build.VERSION.SDK_INT >= 26) {
            // A channel is required from API 26 on. Creating it again with the same id keeps a
            // single channel.
            nm.createNotificationChannel(new NotificationChannel(CHANNEL, CHANNEL, NotificationManager.IMPORTANCE_DEFAULT));
            b = new Notification.Builder(context, CHANNEL);
        } else {
            b = new Notification.Builder(context);
        }
        // The notification id doubles as the request code, so each id gets its own PendingIntent.
        // FLAG_UPDATE_CURRENT swaps in the new intent's extras, and FLAG_IMMUTABLE is required by
        // recent Android targets.
        PendingIntent pi = PendingIntent.getActivity(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // The title is always the app's label and the icon the app's icon. Auto-cancel clears the
        // notification when it is tapped.
        b.setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                .setContentText(text)
                .setContentIntent(pi)
                .setAutoCancel(true);
        // Notifying with an id that is already shown replaces that notification.
        nm.notify(id, b.build());
    }
}
