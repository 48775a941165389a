/*
 * Wraps a VoiceImage in a panel that shows recognised speech as text, or a tip when there is none,
 * plus hide, clear and send buttons. By default each recognition result is appended to the text; a
 * caller may register its own result callback instead. A text watcher shows the hide button for
 * empty text and clear plus send for non-empty text, and OnDismissListener reports hiding and
 * sending. Tapping the text opens MsgEditAct and closes the speech helper. The helper is rebuilt
 * with the same callback once the window regains focus, and detaching frees the bitmap and helper.
 */
package cn.com.belterix.chat.widget;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.com.belterix.chat.MsgEditAct;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.utils.SpeechHelper;

/**
 * 语音输入
 */
public class VoiceInputLayout extends LinearLayout implements View.OnClickListener {

    private View hideAction;

    private TextView editText;

    private VoiceImage voiceImage;
    private View clearAction;
    private ScrollView scrollView;
    private TextView tips;

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    private OnDismissListener onDismissListener;
    private View sendAction;
    private SpeechHelper.SpeechCallback speechCallback;
    /**
     * Set once the speech helper was closed for MsgEditAct, so the next window focus registers the
     * callback again.
     */
    private boolean speechReleased;

    public interface OnDismissListener {
        void onDismiss();

        void onSend(String text);
    }

    /**
     * With appendFlag the new piece follows the current text, so "hello" then " world" gives
     * "hello world"; without it the text is replaced. Non-empty text shows the scroll view, and
     * empty text shows the tip instead.
     */
    public void append(CharSequence speech, boolean appendFlag) {
        if (appendFlag) {
            speech = editText.getText().toString() + speech;
        }
        editText.setText(speech);
        if (speech.length() > 0) {
            scrollView.setVisibility(VISIBLE);
            tips.setVisibility(GONE);
        } else {
            scrollView.setVisibility(GONE);
            tips.setVisibility(VISIBLE);
        }
    }

    public CharSequence getText() {
        return this.editText.getText();
    }

    public VoiceInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.VoiceInputLayout);
        // Attributes are read by index: 0 feeds hasClearBtn, 1 hasHide and 2 hasText, and each
        // defaults to true when absent.
        boolean hasClearBtn = typedArray.getBoolean(0, true);
        boolean hasText = typedArray.getBoolean(2, true);
        boolean hasHide = typedArray.getBoolean(1, true);
        typedArray.recycle();

        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        // Inflates the children into this layout, so every findViewById below depends on this
        // coming first.
        inflate(getContext(), com.iflytek.cyhl.sz.R.layout.voice_input_layout, this);

        scrollView = (ScrollView) findViewById(com.iflytek.cyhl.sz.R.id.scrollView);

        tips = (TextView) findViewById(com.iflytek.cyhl.sz.R.id.tips);
        hideAction = findViewById(com.iflytek.cyhl.sz.R.id.hide);
        if (hasHide) {
            hideAction.setOnClickListener(this);
        } else {
            hideAction.setVisibility(GONE);
        }

        clearAction = findViewById(com.iflytek.cyhl.sz.R.id.clear);
        if (hasClearBtn) {
            clearAction.setOnClickListener(this);
        } else {
            clearAction.setVisibility(GONE);
        }

        sendAction = findViewById(com.iflytek.cyhl.sz.R.id.send);
        sendAction.setOnClickListener(this);

        voiceImage = (VoiceImage) findViewById(com.iflytek.cyhl.sz.R.id.record);
        // The listener reads editText only when speech starts or ends, after init has assigned it
        // below. While the text is empty, recording swaps the tip for the scroll view and ending
        // swaps it back.
        voiceImage.setSpeechListener(new VoiceImage.OnSpeechListener() {
            @Override
            public void onSpeechStart() {
                if (TextUtils.isEmpty(editText.getText())) {
                    tips.setVisibility(GONE);
                    scrollView.setVisibility(VISIBLE);
                }
            }

            @Override
            public void onSpeechEnd() {
                if (TextUtils.isEmpty(editText.getText())) {
                    tips.setVisibility(VISIBLE);
                    scrollView.setVisibility(GONE);
                }
            }
        });
        editText = (TextView) findViewById(com.iflytek.cyhl.sz.R.id.input_Editext);

        // With hasText false neither the watcher nor a speech callback is set here, so the owner
        // must call registerCallback before the record button is touched.
        if (hasText) {
            editText.setOnClickListener(this);
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                // Also fires on setText from append and reset, so button visibility follows every
                // change of the text.
                @Override
                public void afterTextChanged(Editable s) {
                    if (TextUtils.isEmpty(s.toString())) {
                        hideAction.setVisibility(VISIBLE);
                        clearAction.setVisibility(GONE);
                        sendAction.setVisibility(GONE);
                    } else {
                        hideAction.setVisibility(GONE);
                        clearAction.setVisibility(VISIBLE);
                        sendAction.setVisibility(VISIBLE);
                    }
                }
            });
            registerCallback(null);
        }

    }

    public void registerCallback(SpeechHelper.SpeechCallback callback) {
        speechCallback = callback;
        // A null callback selects the default that appends each result to the text. The value is
        // stored either way so onWindowFocusChanged can restore the same choice.
        if (callback == null) {
            voiceImage.setSpeechCallback(new SpeechHelper.SpeechCallback() {
                @Override
                public void callback(String result, boolean isLast) {
                    VoiceInputLayout.this.append(result, true);
                }
            });
        } else {
            voiceImage.setSpeechCallback(callback);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.iflytek.cyhl.sz.R.id.input_Editext:
                String imagePath = editText.getText().toString();
                // Empty text does nothing. After launching, the speech helper is closed and
                // registered again when the window regains focus.
                if (TextUtils.isEmpty(imagePath))
                    return;
                Intent intent = new Intent(getContext(), MsgEditAct.class);
                // The text itself, not a file, travels as EXTRA_STREAM.
                intent.putExtra(Intent.EXTRA_STREAM, imagePath);
                getContext().startActivity(intent);
                /*释放*/
                voiceImage.onDestroy();
                speechReleased = true;
                break;
            case com.iflytek.cyhl.sz.R.id.hide:
                setVisibility(View.GONE);
                if (onDismissListener != null) {
                    onDismissListener.onDismiss();
                }
                break;

            case com.iflytek.cyhl.sz.R.id.send:
                // reset only runs when a listener took the text, so without one the text stays in
                // place.
                if (onDismissListener != null) {
                    onDismissListener.onSend(editText.getText().toString());
                    reset();
                }
                break;

            case com.iflytek.cyhl.sz.R.id.clear:
                reset();
                break;
        }
    }

    public void show() {
        setVisibility(VISIBLE);
        reset();
    }

    /**
     * Returns the panel to its empty state; when the watcher is attached, setText("") also fires
     * it, which sets the same button visibility.
     */
    public void reset() {
        editText.setText("");
        hideAction.setVisibility(VISIBLE);
        sendAction.setVisibility(GONE);
        clearAction.setVisibility(GONE);
        scrollView.setVisibility(GONE);
        tips.setVisibility(VISIBLE);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Only the first focus after a release re-registers, because the flag is cleared at once.
        if (hasWindowFocus && speechReleased) {
            speechReleased = false;
            registerCallback(speechCallback);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Frees the record button's bitmap and closes its speech helper when the panel leaves the
        // window.
        voiceImage.cleanDrawCache();
        voiceImage.onDestroy();
    }
}
