package cn.com.belterix.util;

import android.content.Context;
import android.telephony.TelephonyManager;

public class SimUtils {

    /** Whether a ready SIM card can place calls and send messages. */
    public static boolean isCanUseSim(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY;
    }
}
