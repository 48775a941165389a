/*
 * Asks the launcher to add a home-screen shortcut and records that it did so. CreateShot sets a
 * flag in the "account_settings" preference file, and hasShortcut reads it back, false until set.
 */
package cn.com.belterix.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/** The home screen shortcut of the app; whether it was made is kept in a preference. */
public class ShortcutUtils {
    private static final String KEY = "key_has_shortcut";

    public boolean hasShortcut(Context context) {
        return SharedPreferenceUtils.getInstances("account_settings", context).getBoolean(KEY);
    }

    public void CreateShot(Activity activity, int iconRes, Class<?> launch) {
        Intent launchIntent = new Intent(activity, launch);
        // MAIN and LAUNCHER make the shortcut start the activity the way the app icon does.
        launchIntent.setAction(Intent.ACTION_MAIN);
        launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, activity.getApplicationInfo().loadLabel(activity.getPackageManager()));
        // Asks the launcher not to add a second copy of the same shortcut.
        shortcut.putExtra("duplicate", false);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launchIntent);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(activity, iconRes));
        activity.sendBroadcast(shortcut);
        // The flag is set once the broadcast is sent, whether or not a launcher acted on it.
        SharedPreferenceUtils.getInstances("account_settings", activity).put(KEY, true);
    }
}
