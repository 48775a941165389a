/*
 * Full-screen editor for one chat message. The text arrives in the EXTRA_STREAM extra and goes
 * back to FleafChatView in the same extra: ACTION_ANSWER when sent, ACTION_ATTACH_DATA when the
 * user backs out. The keyboard, emotion, voice and send buttons swap each other's visibility. The
 * emotion and voice panels open and close through Runnables posted on mHandler, and each Runnable
 * is removed before it is reposted, so only the latest request of a kind runs. A shrinking
 * container closes both panels.
 */
package cn.com.belterix.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import cn.com.belterix.chat.widget.VoiceInputLayout;
import cn.com.belterix.clover.common.InputHelper;
import cn.com.belterix.clover.utils.SpeechHelper;
import cn.com.belterix.clover.widget.EmotionSelector;

import com.iflytek.cyhl.sz.R;
import com.ioc.view.BaseActivity;
import com.widget.ChatMsgLinearLayout;

public class MsgEditAct extends BaseActivity {

    @Bind(R.id.header_title)
    TextView           titleText;
    @Bind(R.id.content)
    EditText           etContent;
    @Bind(R.id.send)
    View               send;
    @Bind(R.id.widget_chat_input_attachments_emotions)
    View               emotion;
    @Bind(R.id.widget_chat_input_use_voice)
    View               voice;
    @Bind(R.id.widget_chat_input_keybord)
    View               keyboard;
    @Bind(R.id.voiceInput)
    VoiceInputLayout   voiceInput;
    @Bind(R.id.container)
    ChatMsgLinearLayout linearLayout;

    /**
     * Time of the last accepted speech result, used to drop results that follow within 100 ms.
     */
    private long           lastCallTime;
    private InputMethodManager imm;
    /**
     * Created with the activity, so posted Runnables run on the thread that built it and may touch
     * views.
     */
    private Handler mHandler = new Handler();

    private EmotionSelector    emotionSelector;
    private EmotionSelector.EmotionActionListener emotionActionListener = new EmotionSelector.EmotionActionListener() {
        @Override
        public void onEmotionSelect(SpannableString emotion) {
            // Inserts at the selection start without removing any selected text.
            etContent.getText().insert(etContent.getSelectionStart(), emotion);
        }

        @Override
        public void onEmotionDelete() {
            int selectionStart = etContent.getSelectionStart();
            String msg = etContent.getText().toString();
            // At cursor position 0 there is nothing before the cursor, so nothing is deleted.
            if(selectionStart>0){
                // an emotion tag "[...]" before the cursor is removed as a whole
                String strEndTag = msg.substring(selectionStart - 1, selectionStart);
                // Example: in "hi[smile]" with the cursor at 9, the char before is "]" and "[" is
                // found at 2, so 2..9 is deleted and "hi" remains; in "a]" there is no "[" and
                // start is -1, so only "]" is removed.
                int start = msg.lastIndexOf("[", selectionStart - 1);
                if("]".equals(strEndTag) && start >= 0){
                    etContent.getText().delete(start, selectionStart);
                }else{
                    etContent.getText().delete(selectionStart-1, selectionStart);
                }
            }
        }

        @Override
        public void onBlankEmotionSelect() {

        }
    };

    private Runnable showVoiceInput = new Runnable() {
        @Override
        public void run() {
            voiceInput.setVisibility(View.VISIBLE);
        }
    };

    private Runnable hideVoiceInput = new Runnable() {
        @Override
        public void run() {
            voiceInput.setVisibility(View.GONE);
        }
    };

    private Runnable showAttachInput = new Runnable() {
        @Override
        public void run() {
            emotionSelector.show();
        }
    };

    /**
     * Closes both panels, since either may be open when the keyboard returns.
     */
    private Runnable hideAttachInput = new Runnable() {
        @Override
        public void run() {
            voiceInput.setVisibility(View.GONE);
            emotionSelector.hide();
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.msg_edit_act);
        // On KitKat and later, InputHelper is attached with etContent as the view to keep focused.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT) {
            InputHelper bugWork = InputHelper.assistActivity(this);
            bugWork.setTarget(new InputHelper.FocusTarget() {
                @Override
                public View getFocusView() {
                    return etContent;
                }
            });
        }

        titleText.setText(R.string.edit_content);
        String stream = getIntent().getStringExtra(Intent.EXTRA_STREAM);
        etContent.setText(stream);
        // The cursor starts at the end of the incoming text.
        etContent.setSelection(stream.length());

        emotionSelector = new EmotionSelector(this);
        emotionSelector.onCreate(savedInstanceState);
        emotionSelector.setEmotionActionListener(emotionActionListener);

        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        voiceInput.registerCallback(new SpeechHelper.SpeechCallback() {
            @Override
            public void callback(String result, boolean last) {
                long now = System.currentTimeMillis();
                // Results within 100 ms of the last accepted one are dropped: at 0, 50 and 150 ms,
                // the 50 ms result is lost. Accepted text is appended to the end, not at the
                // cursor, and the cursor moves to the end.
                if(now-lastCallTime > 100){
                    String msg = etContent.getText().toString()+ result;
                    etContent.setText(msg);
                    etContent.setSelection(msg.length());
                    lastCallTime = now;
                }
            }
        });

        voiceInput.setOnDismissListener(new VoiceInputLayout.OnDismissListener() {
            @Override
            public void onDismiss() {

            }

            @Override
            public void onSend(String result) {
                // Sending from the voice panel follows the same path as the send button.
                onSendClick();
            }
        });

        linearLayout.setOnResizeListener(new ChatMsgLinearLayout.OnResizeListener() {
            @Override
            public void onSizeChanged(int w, int h, int oldw, int oldh) {
                // A smaller height means the layout was squeezed, as when the soft keyboard opens;
                // the panels are hidden on the next loop pass with no delay.
                if(h<oldh){
                    mHandler.removeCallbacks(hideAttachInput);
                    mHandler.post(hideAttachInput);
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode){
            case KeyEvent.KEYCODE_BACK:
                // Back is routed through onBackClick so the edited text is returned; returning
                // true stops the default finish.
                onBackClick();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @OnClick(R.id.widget_chat_input_attachments_emotions)
    void onEmotionClick(){
        keyboard.setVisibility(View.VISIBLE);
        emotion.setVisibility(View.GONE);
        mHandler.removeCallbacks(showAttachInput);
        // The panel opens 200 ms later, after the hide-keyboard request below has been made.
        mHandler.postDelayed(showAttachInput, 200);
        if(getCurrentFocus()!=null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @OnClick(R.id.widget_chat_input_use_voice)
    void onVoiceClick(){
        if(getCurrentFocus()!=null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
        // Voice mode hides the emotion panel and the emotion and send buttons, leaving the
        // keyboard toggle as the way out.
        emotionSelector.hide();
        keyboard.setVisibility(View.VISIBLE);
        emotion.setVisibility(View.GONE);
        send.setVisibility(View.GONE);

        mHandler.removeCallbacks(showVoiceInput);
        mHandler.postDelayed(showVoiceInput, 200);
    }

    @OnClick(R.id.widget_chat_input_keybord)
    void onKeyboardClick(){
        send.setVisibility(View.VISIBLE);
        keyboard.setVisibility(View.GONE);
        emotion.setVisibility(View.VISIBLE);
        voice.setVisibility(View.VISIBLE);

        View focus = getCurrentFocus();
        // With nothing focused, the editor takes focus so showSoftInput has a view to attach the
        // keyboard to.
        if(focus==null){
            focus = etContent;
            focus.requestFocus();
        }
        // Called directly so both panels close at once, while the keyboard is requested; the
        // delayed hideVoiceInput repeats the voice hide after 200 ms.
        hideAttachInput.run();
        imm.showSoftInput(focus, InputMethodManager.SHOW_IMPLICIT);

        mHandler.removeCallbacks(hideVoiceInput);
        mHandler.postDelayed(hideVoiceInput, 200);
    }

    @OnClick(R.id.send)
    void onSendClick() {
        Intent intent = new Intent(this,FleafChatView.class);
        // Send and back differ only in the action, which FleafChatView receives alongside the
        // text.
        intent.setAction(Intent.ACTION_ANSWER);
        String stream = etContent.getText().toString();
        intent.putExtra(Intent.EXTRA_STREAM,stream);
        startActivity(intent);
        // Finishing leaves FleafChatView as the sole receiver of the text; this editor does not
        // stay on the back stack.
        finish();
    }

    @OnClick(R.id.header_back)
    void onBackClick() {
        Intent intent = new Intent(this, FleafChatView.class);
        intent.setAction(Intent.ACTION_ATTACH_DATA);
        String stream = etContent.getText().toString();
        intent.putExtra(Intent.EXTRA_STREAM, stream);
        startActivity(intent);
        finish();
    }
}
