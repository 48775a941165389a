/*
 * Opened for a result with a hint and some starting text, the page builds a vertical layout in
 * code holding an EditText and an OK button. On OK it returns the typed text to the caller under
 * "data" with RESULT_OK.
 */
package cn.com.belterix.clover;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ioc.view.BaseActivity;

/**
 * A full-screen text input; the text comes back as extra "data".
 */
public class InputView extends BaseActivity {

	/**
	 * Request code given to startActivityForResult; the caller matches it in onActivityResult to
	 * pick up the text.
	 */
	public static final int REQUEST_INPUT = 3;

	/** What the input page shows. */
	public static class Builder {
		private String hintText;
		private String content;
		private boolean noSendAction;

		public Builder setHintText(String hintText) {
			this.hintText = hintText;
			return this;
		}

		public Builder setContent(String content) {
			this.content = content;
			return this;
		}

		/** The text is only taken back, not sent (the only way this page works). */
		public Builder setNoSendAction(boolean noSendAction) {
			this.noSendAction = noSendAction;
			return this;
		}
	}

	/**
	 * The builder's hint and content reach the page as the intent extras "hint" and "content";
	 * null values leave the field without hint or text.
	 */
	public static void launcher(Activity activity, Builder builder) {
		Intent intent = new Intent(activity, InputView.class);
		intent.putExtra("hint", builder.hintText);
		intent.putExtra("content", builder.content);
		activity.startActivityForResult(intent, REQUEST_INPUT);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		final EditText input = new EditText(this);
		input.setHint(getIntent().getStringExtra("hint"));
		input.setText(getIntent().getStringExtra("content"));
		layout.addView(input);
		Button done = new Button(this);
		done.setText(android.R.string.ok);
		done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Leaving with back sets no result, so the caller gets RESULT_CANCELED and no
				// "data" extra.
				setResult(RESULT_OK, new Intent().putExtra("data", input.getText().toString()));
				finish();
			}
		});
		layout.addView(done);
		setContentView(layout);
	}
}
