/*
 * Two-button alert dialog whose message and button texts are fixed at construction.
 */
package com.iflytek.eclass.views.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A question with two answers: left (negative) and right (positive).
 */
public class ChooseDialog extends AlertDialog {

	/**
	 * The left text and listener go on the negative button, and the right text and listener on the
	 * positive one.
	 */
	public ChooseDialog(Context context, String message, String leftText, String rightText,
			DialogInterface.OnClickListener leftListener, DialogInterface.OnClickListener rightListener) {
		super(context);
		setMessage(message);
		setButton(BUTTON_NEGATIVE, leftText, leftListener);
		setButton(BUTTON_POSITIVE, rightText, rightListener);
	}
}
