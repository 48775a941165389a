package com.iflytek.eclass.views.dialogs;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A spinner with a text while something is being sent.
 */
public class LoadingDialog extends ProgressDialog {

	public LoadingDialog(Context context, String text) {
		super(context);
		setMessage(text);
		setCancelable(false);
	}
}
