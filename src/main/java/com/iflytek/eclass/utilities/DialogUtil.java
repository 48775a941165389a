/*
 * Builds the loading and two-button dialogs of the class screens, and closes a dialog without
 * failing when there is none.
 */
package com.iflytek.eclass.utilities;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.iflytek.eclass.views.dialogs.ChooseDialog;
import com.iflytek.eclass.views.dialogs.LoadingDialog;

public class DialogUtil {

    /** Closes the dialog if it is showing. */
    public static void cancelDialog(Dialog dialog) {
        // A null or already hidden dialog is left alone, so this can be called whenever a request
        // ends.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Returns the dialog without calling show on it here.
     */
    public static LoadingDialog createLoadingDialog(Context context, String text) {
        return new LoadingDialog(context, text);
    }

    /** A question with two answers: left (negative) and right (positive). */
    public static ChooseDialog createChooseDialog(Context context, String message, String leftText, String rightText,
                                                  DialogInterface.OnClickListener leftListener,
                                                  DialogInterface.OnClickListener rightListener) {
        // Arguments pass through in order: message, left text, right text, then their two
        // listeners.
        return new ChooseDialog(context, message, leftText, rightText, leftListener, rightListener);
    }
}
