/*
 * Shows short toasts through FoxToast: notices by text or resource id, and errors by text.
 */
package com.iflytek.eclass.utilities;

import android.content.Context;
import android.widget.Toast;

import cn.com.belterix.clover.widget.FoxToast;

/** Short messages of the class platform screens: notices and errors. */
public class ToastUtil {

    public static void showNoticeToast(Context context, String text) {
        FoxToast.showToast(context, text, Toast.LENGTH_SHORT);
    }

    public static void showNoticeToast(Context context, int resId) {
        FoxToast.showToast(context, resId, Toast.LENGTH_SHORT);
    }

    public static void showErrorToast(Context context, String text) {
        // Uses the same short duration as the notices, but goes through showException instead of
        // showToast.
        FoxToast.showException(context, text, Toast.LENGTH_SHORT);
    }
}
