/*
 * A search bar inflated from search_view: an EditText, a clear button, a search/cancel button and
 * an optional voice view. Every text edit goes through mTextWatcher to onTextChanged, which
 * updates button visibility and forwards changes that differ from the last text to the
 * OnQueryTextListener. The IME search action, the Enter key and the search button all lead to
 * onSearchClicked, which hides the keyboard and submits non-empty text. After supportCancel,
 * search-button clicks go to onCancelClicked instead. The keyboard state is tracked in isShowIme,
 * and setImeVisibility posts or cancels mShowImeRunnable.
 */
package cn.com.belterix.clover.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.tools.UIhelper;

public class FleafSearchView extends LinearLayout {

	private boolean hasVoice;
	private boolean hasOper = true;
	private View searchLayout;
	private TextView mSearchButton;
	private ImageView mClearButton;
	private EditText mQueryTextView;
	private CharSequence mOldQueryText;
	private View voiceU;
	private OnQueryTextListener mOnQueryChangeListener;
	private View.OnClickListener cancelClickListener;

	private boolean fromKTSL = false;

	private boolean showSearchBtn;//是否显示搜索按钮

	private TextView.OnEditorActionListener mEditorActionListener = new TextView.OnEditorActionListener() {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			boolean flag = false;
			// 如果actionId是搜索的id，则进行下一步的操作
			if (actionId == EditorInfo.IME_ACTION_SEARCH
					|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
				// An Enter key press delivers both a down and an up event. Submitting only on
				// ACTION_DOWN, or when there is no event for a pure IME action, submits once per
				// press. Returning true consumes both events.
				if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
					FleafSearchView.this.onSearchClicked();
				}
				flag = true;
			}
			return flag;
		}
	};
	private TextWatcher mTextWatcher = new TextWatcher() {

		public void afterTextChanged(Editable s) {
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			FleafSearchView.this.onTextChanged(s);
		}
	};

	private boolean isShowIme;

	private final View.OnClickListener mOnClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			// Once a cancel listener exists, the cancel handling takes priority over searching.
			if (v == mSearchButton) {
				if (cancelClickListener != null) {
					onCancelClicked();
				} else {
					onSearchClicked();
				}
			} else if (v == mClearButton) {
				onClearClicked();
			} else if (v == mQueryTextView) {
				onTextClicked();
			}
		}
	};
	/**
	 * This runnable is posted instead of being called directly. setImeVisibility(false) removes
	 * it, so a pending show cannot undo a later hide.
	 */
	private final Runnable mShowImeRunnable = new Runnable() {
		public void run() {
			android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager) getContext()
					.getSystemService("input_method");

			if (imm != null) {
				imm.showSoftInput(FleafSearchView.this.mQueryTextView, 0);
			}
		}
	};

	public FleafSearchView(Context context) {
		this(context, null);
	}
	public void setBackground(int id){
		searchLayout.setBackgroundResource(id);
	}
	public FleafSearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		View.inflate(getContext(), R.layout.search_view, this);
		// Padding is 5 multiplied by UIhelper.getDensity(). For example, a density of 2.0 gives 10
		// px on each side.
		int padding = (int) (5 * UIhelper.getDensity());
		setPadding(padding, padding, padding, padding);
		this.mSearchButton = ((TextView) findViewById(R.id.search_button));
		this.mClearButton = ((ImageView) findViewById(R.id.search_clear_button));
		this.mSearchButton.setOnClickListener(this.mOnClickListener);
		this.mClearButton.setOnClickListener(this.mOnClickListener);
		this.mQueryTextView = ((EditText) findViewById(R.id.search_src_text));
		this.mQueryTextView.setOnClickListener(this.mOnClickListener);
		this.mQueryTextView.addTextChangedListener(this.mTextWatcher);
		this.mQueryTextView
				.setOnEditorActionListener(this.mEditorActionListener);
		searchLayout = findViewById(R.id.search_layout);
		voiceU = findViewById(R.id.voiceImg);
		// Attributes are read by index from the FleafSearchView styleable. A color of 0 and a null
		// drawable are treated as absent. showSearchBtn defaults to true, and the array is
		// recycled once read.
		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.FleafSearchView);
		int textColor = ta.getColor(3, 0);
		if (textColor != 0) {
			this.mQueryTextView.setTextColor(textColor);
		}

		int textHintColor = ta.getColor(4, 0);
		if (textHintColor != 0){
			mQueryTextView.setHintTextColor(textHintColor);
		}

		Drawable leftDrawable = ta.getDrawable(1);
		if (leftDrawable != null) {
			this.mQueryTextView.setCompoundDrawablesWithIntrinsicBounds(
					leftDrawable, null, null, null);
		}

		Drawable rightDrawable = ta.getDrawable(0);
		if (rightDrawable != null) {
			mClearButton.setImageDrawable(rightDrawable);
		}

		showSearchBtn = ta.getBoolean(2, true);
		ta.recycle();
	}

	public void setHasOper(boolean has) {
		this.hasOper = has;
	}

	public void supportCancel(View.OnClickListener onClick) {
		// A null listener is ignored, which leaves the button's current role unchanged.
		if (onClick != null) {
			cancelClickListener = onClick;
			mSearchButton.setText(R.string.cancel);
			mSearchButton.setVisibility(View.VISIBLE);
		}
	}

	public void supportCancel(View.OnClickListener onClick, boolean isKTSL) {
		if (onClick != null) {
			// When isKTSL is true, onCancelClicked keeps the typed text instead of clearing it.
			this.fromKTSL = isKTSL;
			cancelClickListener = onClick;
			mSearchButton.setText(R.string.cancel);
			mSearchButton.setVisibility(View.VISIBLE);
		}
	}

	public void setOnQueryTextListener(OnQueryTextListener listener) {
		mOnQueryChangeListener = listener;
	}

	public void setHintText(int resid) {
		mQueryTextView.setHint(resid);
	}

	public void setHintText(String hint) {
		mQueryTextView.setHint(hint);
	}

	public void setText(String text) {
		// Null becomes the empty string so that length() is safe. The cursor is then placed at the
		// end of the text.
		if (text == null) {
			text = "";
		}
		mQueryTextView.setText(text);
		mQueryTextView.setSelection(text.length());
	}

	public void setVoiceClickListener(OnClickListener l) {
		voiceU.setVisibility(View.VISIBLE);
		voiceU.setOnClickListener(l);
		// With hasVoice set, empty text shows the voice view in place of the clear button.
		hasVoice = true;
	}

	public void getEditFocus() {
		this.mQueryTextView.requestFocus();
		InputMethodManager imm = (InputMethodManager) getContext()
				.getSystemService("input_method");
		if (imm != null) {
			imm.toggleSoftInput(0, 2);
		}
	}

	public void clearSearchText() {
		mQueryTextView.setText("");
	}

	public String getSearchText() {
		return mQueryTextView.getText().toString();
	}

	private void updateSearchButton(boolean hasText) {
		// The button is shown only when there is text, the view has focus and hasOper is true. For
		// example, text "a" while focused with hasOper true gives VISIBLE. This visibility is only
		// applied when no cancel listener is set and showSearchBtn is true.
		int visible = (hasText && this.hasFocus() && this.hasOper) ? View.VISIBLE : View.GONE;
		if(cancelClickListener == null && showSearchBtn){
			mSearchButton.setVisibility(visible);
		}
		if (hasText) {
			mClearButton.setVisibility(View.VISIBLE);
			voiceU.setVisibility(View.GONE);
		} else {
			// With empty text and no voice view, the clear button's visibility is left as it was.
			if (hasVoice) {
				mClearButton.setVisibility(View.GONE);
				voiceU.setVisibility(View.VISIBLE);
			}
		}
	}

	private void onTextClicked() {
		if (!isShowIme) {
			setImeVisibility(true);
		}
	}

	private void onCancelClicked() {
		// Both branches hide the keyboard and reset the buttons before calling back. The other
		// branch also clears the text, which fires onTextChanged and its listener.
		if (fromKTSL) {
			setImeVisibility(false);
			updateSearchButton(false);
			cancelClickListener.onClick(mSearchButton);
		} else {
			setImeVisibility(false);
			mQueryTextView.setText("");
			updateSearchButton(false);
			cancelClickListener.onClick(mSearchButton);
		}
	}

	private void onSearchClicked() {
		setImeVisibility(false);
		String query = mQueryTextView.getText().toString();
		// The keyboard is hidden even when nothing is submitted. An empty query never reaches
		// onQueryTextSubmit.
		if (mOnQueryChangeListener != null) {
			if (!TextUtils.isEmpty(query)) {
				mOnQueryChangeListener.onQueryTextSubmit(query);
			}
		}
	}

	@Override
	public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
		// Focus requests on the container are redirected to the EditText.
		return mQueryTextView.requestFocus(direction, previouslyFocusedRect);
	}

	public void onClearClicked() {
		mQueryTextView.setText("");
	}

	private void onTextChanged(CharSequence newText) {
		CharSequence text = mQueryTextView.getText();
		// Visibility is computed from the field's current text. mOldQueryText suppresses repeats,
		// so setting "ab" while "ab" was the last text sends no onQueryTextChange.
		updateSearchButton(!TextUtils.isEmpty(text));
		if ((this.mOnQueryChangeListener != null)
				&& (!TextUtils.equals(newText, this.mOldQueryText))) {
			this.mOnQueryChangeListener
					.onQueryTextChange(newText.toString());
		}
		mOldQueryText = newText.toString();
	}

	public void setImeVisibility(boolean visible) {
		// The flag is recorded immediately, even though showing the keyboard happens later through
		// the posted runnable.
		this.isShowIme = visible;
		if (visible) {
			post(this.mShowImeRunnable);
		} else {
			removeCallbacks(this.mShowImeRunnable);
			InputMethodManager imm = (InputMethodManager) getContext()
					.getSystemService("input_method");

			if (imm != null) {
				imm.hideSoftInputFromWindow(getWindowToken(), 0);
			}
		}
	}

	public static interface OnQueryTextListener {
		boolean onQueryTextSubmit(String query);
		boolean onQueryTextChange(String newText);
	}

}
