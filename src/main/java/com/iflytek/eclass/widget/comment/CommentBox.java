/*
 * Builds a horizontal bar of an input field and a send button, starts it gone, and lets the screen
 * bring it up with show(hint) and take it down with hide() or hideBox(). A tap on send trims the
 * text and passes it to the sent listener, while the state listener hears of each show and hide
 * after the visibility has changed. Typed text survives a hide, so setCommentText is the way to
 * replace or clear a draft from outside.
 */
package com.iflytek.eclass.widget.comment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.iflytek.cyhl.sz.R;

import java.util.ArrayList;

/**
 * The input bar at the bottom of a feed screen for writing a comment. It stays hidden until
 * show() and reports the text typed when sent.
 */
public class CommentBox extends LinearLayout {

	/** type 0: text (and pictures), 1: voice */
	public interface OnCommentSentListener {
		/**
		 * The send button always reports type 0 with an empty, non-null attachment list.
		 */
		void onCommentSent(int type, String comment, ArrayList<CommentAttachInfo> attachments);
	}

	public interface OnCommentBoxStateListener {
		void onHide(CommentBox box);

		void onShow(CommentBox box);
	}

	private EditText input;
	private OnCommentSentListener sentListener;
	private OnCommentBoxStateListener stateListener;

	public CommentBox(Context context) {
		super(context);
		init(context);
	}

	public CommentBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CommentBox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Called by all three constructors, so the bar gets its children however it is built or
	 * inflated.
	 */
	private void init(Context context) {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		input = new EditText(context);
		addView(input, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		Button send = new Button(context);
		send.setText(R.string.submit);
		addView(send, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		send.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text is trimmed, so a box of only spaces counts as empty; when it is empty
				// or no listener is set, nothing is sent and the text stays.
				String text = input.getText().toString().trim();
				if (text.length() > 0 && sentListener != null) {
					// The input is cleared before the listener is told, so text a listener puts
					// back with setCommentText is kept.
					input.setText("");
					sentListener.onCommentSent(0, text, new ArrayList<CommentAttachInfo>());
				}
			}
		});
		setVisibility(GONE);
	}

	public void setOnCommentSentListener(OnCommentSentListener l) {
		sentListener = l;
	}

	public void setOnCommentBoxStateListener(OnCommentBoxStateListener l) {
		stateListener = l;
	}

	public void setCommentText(String text) {
		input.setText(text);
	}

	public void show() {
		show(null);
	}

	/** Shows the box with this hint (e.g. "reply to ..."), focused with the keyboard up. */
	public void show(String hint) {
		// A null hint, as passed by show(), clears a hint left from an earlier reply.
		input.setHint(hint);
		setVisibility(VISIBLE);
		// Focus comes first so that the keyboard opened next types into the input.
		input.requestFocus();
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.showSoftInput(input, 0);
		}
		if (stateListener != null) {
			stateListener.onShow(this);
		}
	}

	/** Hides the box, keeping what was typed as a draft. */
	public void hide() {
		hideBox();
	}

	public void hideBox() {
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			// The keyboard is closed through the input's window token; the text is not cleared,
			// which keeps the draft.
			imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
		}
		setVisibility(GONE);
		if (stateListener != null) {
			stateListener.onHide(this);
		}
	}

	public boolean isShowing() {
		return getVisibility() == VISIBLE;
	}

	public boolean isEditingComment() {
		// True only while the bar is visible and the input holds focus.
		return isShowing() && input.hasFocus();
	}
}
