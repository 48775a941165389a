/*
 * Every public method goes through the one private show. show drops a null context or text, uses
 * the application context when there is one, and makes the toast on the main thread. Calls from
 * other threads are posted through a handler bound to the main looper. The warning, toast and
 * exception variants differ only in name.
 */
package cn.com.belterix.clover.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import cn.com.belterix.clover.AppContext;

/**
 * The app's short messages: information, warnings and errors. Can be called from any thread.
 */
public class FoxToast {
    /**
     * Created when the class loads, on the main looper, so it can be used to post from any thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void showToast(Context context, int resId, int duration) {
        show(context, context.getString(resId), duration);
    }

    public static void showToast(Context context, String text, int duration) {
        show(context, text, duration);
    }

    public static void showWarning(Context context, int resId, int duration) {
        show(context, context.getString(resId), duration);
    }

    public static void showWarning(Context context, String text, int duration) {
        show(context, text, duration);
    }

    /** A warning shown through the application context. */
    public static void showWarning(String text, int duration) {
        show(AppContext.getInstance(), text, duration);
    }

    public static void showException(Context context, int resId, int duration) {
        show(context, context.getString(resId), duration);
    }

    public static void showException(Context context, String text, int duration) {
        show(context, text, duration);
    }

    private static void show(final Context context, final String text, final int duration) {
        if (context == null || text == null) {
            return;
        }
        // The application context lives as long as the app, so a toast posted from a background
        // thread does not keep a finished activity alive.
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(app, text, duration).show();
        } else {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(app, text, duration).show();
                }
            });
        }
    }
}
