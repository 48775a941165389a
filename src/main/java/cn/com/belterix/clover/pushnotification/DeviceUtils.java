package cn.com.belterix.clover.pushnotification;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * The phone's maker (it picks the push service) and its app settings page.
 */
public class DeviceUtils {

	public static String getBrand() {
		return Build.MANUFACTURER;
	}

	public static boolean isHuaweiMobile() {
		return "huawei".equalsIgnoreCase(Build.MANUFACTURER);
	}

	public static boolean isXiaomiMobile() {
		return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
	}

	/** Opens this app's page in the system settings (to grant permissions). */
	public static void launcherSetting(Activity activity) {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
		activity.startActivity(intent);
	}
}
