/*
 * Wires MsgEditAct's fields and click handlers to views from its layout. Each id is looked up with
 * findRequiredView, which throws if the view is absent. castView is used where the field needs a
 * concrete widget type, and plain View fields are assigned directly. Four of the handlers
 * (keyboard, emotion, voice, send) set a field and attach a listener. unbind clears the eight
 * fields but does not remove the listeners.
 */
package cn.com.belterix.chat;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.com.belterix.chat.widget.VoiceInputLayout;

import com.iflytek.cyhl.sz.R;
import com.widget.ChatMsgLinearLayout;

public class MsgEditAct$$ViewBinder<T extends cn.com.belterix.chat.MsgEditAct> implements ButterKnife.ViewBinder<T> {
	  @Override
	  public void bind(ButterKnife.Finder finder, final T target, Object source) {
	    View view;
	    // The description string only feeds the error message when the id is not found or the cast
	    // fails.
	    view = finder.findRequiredView(source, R.id.content, "field 'etContent'");
	    target.etContent = finder.castView(view, R.id.content, "field 'etContent'");
	    view = finder.findRequiredView(source, R.id.header_title, "field 'titleText'");
	    target.titleText = finder.castView(view, R.id.header_title, "field 'titleText'");
	    view = finder.findRequiredView(source, R.id.widget_chat_input_keybord, "field 'keyboard' and method 'onKeyboardClick'");
	    target.keyboard = view;
	    // DebouncingOnClickListener drops a click that arrives before clicks are re-enabled on the
	    // main thread, so a quick double tap runs the handler once.
	    view.setOnClickListener(new DebouncingOnClickListener() {
	      @Override
	      public void doClick(View p0) {
	        target.onKeyboardClick();
	      }
	    });
	    view = finder.findRequiredView(source, R.id.widget_chat_input_attachments_emotions, "field 'emotion' and method 'onEmotionClick'");
	    target.emotion = view;
	    view.setOnClickListener(new DebouncingOnClickListener() {
	      @Override
	      public void doClick(View p0) {
	        target.onEmotionClick();
	      }
	    });
	    view = finder.findRequiredView(source, R.id.voiceInput, "field 'voiceInput'");
	    target.voiceInput = finder.castView(view, R.id.voiceInput, "field 'voiceInput'");
	    view = finder.findRequiredView(source, R.id.widget_chat_input_use_voice, "field 'voice' and method 'onVoiceClick'");
	    target.voice = view;
	    view.setOnClickListener(new DebouncingOnClickListener() {
	      @Override
	      public void doClick(View p0) {
	        target.onVoiceClick();
	      }
	    });
	    view = finder.findRequiredView(source, R.id.send, "field 'send' and method 'onSendClick'");
	    target.send = view;
	    view.setOnClickListener(new DebouncingOnClickListener() {
	      @Override
	      public void doClick(View p0) {
	        target.onSendClick();
	      }
	    });
	    view = finder.findRequiredView(source, R.id.container, "field 'linearLayout'");
	    target.linearLayout = finder.castView(view, R.id.container, "field 'linearLayout'");
	    // The back header only needs a listener, so it sets no field and unbind has nothing to
	    // clear for it.
	    view = finder.findRequiredView(source, R.id.header_back, "method 'onBackClick'");
	    view.setOnClickListener(new DebouncingOnClickListener() {
	      @Override
	      public void doClick(View p0) {
	        target.onBackClick();
	      }
	    });
	  }

	  /**
	   * Only fields are nulled; the anonymous listeners still hold target until the views
	   * themselves are released.
	   */
	  @Override public void unbind(T target) {
	    target.etContent = null;
	    target.titleText = null;
	    target.keyboard = null;
	    target.emotion = null;
	    target.voiceInput = null;
	    target.voice = null;
	    target.send = null;
	    target.linearLayout = null;
	  }
	}
