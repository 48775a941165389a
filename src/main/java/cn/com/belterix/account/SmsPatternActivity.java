/*
 * Resets a forgotten password over SMS in two steps that share request(). The get-code button
 * calls it with null to have a code sent to the mobile in the PasscodeRetrieve extra. The reset
 * button calls it with the typed code. Both run on a BaseTask with the extra's user id and mobile.
 * A refusal toasts the server's message; a successful reset toasts success and closes the screen,
 * while a successful code request shows nothing.
 */
package cn.com.belterix.account;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.belterix.account.api.AccountApiImpl;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.entity.Result;
import cn.com.belterix.clover.model.PasscodeRetrieve;
import cn.com.belterix.clover.widget.FoxToast;

import com.iflytek.cyhl.sz.R;
import com.ioc.view.BaseActivity;

/**
 * Forgotten password: a code is sent by SMS to the account's mobile and the password is reset
 * with it (extra PasscodeRetrieve).
 */
public class SmsPatternActivity extends BaseActivity {

	/**
	 * Set once in onCreate and read from the background task in request(), so onCreate must run
	 * before any button is tapped.
	 */
	private PasscodeRetrieve retrieve;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		retrieve = (PasscodeRetrieve) getIntent().getSerializableExtra("PasscodeRetrieve");
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView mobile = new TextView(this);
		mobile.setText(retrieve.getMobile());
		layout.addView(mobile);
		Button getCode = new Button(this);
		getCode.setText(R.string.passcode_get_captcha);
		getCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				request(null);
			}
		});
		layout.addView(getCode);
		final EditText captcha = new EditText(this);
		// Only the keyboard is numeric; an empty field is still sent as an empty string, not null,
		// so it reaches the reset call.
		captcha.setInputType(InputType.TYPE_CLASS_NUMBER);
		layout.addView(captcha);
		Button reset = new Button(this);
		reset.setText(R.string.account_passcode_reset);
		reset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				request(captcha.getText().toString());
			}
		});
		layout.addView(reset);
		setContentView(layout);
	}

	/** Without a code asks for one; with a code resets the password (the new one comes by SMS). */
	private void request(final String captcha) {
		BaseTask<Void, Result> task = new BaseTask<Void, Result>() {
			@Override
			protected Result doInBackground(Void... params) {
				try {
					AccountApiImpl api = new AccountApiImpl();
					// null selects the code request; any string, even an empty one, selects the
					// reset. The code request passes no flag, where PerfectInfoFragment passes
					// one.
					return captcha == null ? api.requestCaptcha(null, retrieve.getUserId(), retrieve.getMobile())
							: api.retrievePasswordBySms(retrieve.getUserId(), retrieve.getMobile(), captcha);
				} catch (HttpConnectException e) {
					publishProgress(e);
					return null;
				}
			}
		};
		task.setTaskListener(new BaseTask.TaskListener<Result>() {
			@Override
			public void onSuccess(Result result) {
				if (!result.isSuccess()) {
					FoxToast.showToast(SmsPatternActivity.this, result.getMessage(), Toast.LENGTH_SHORT);
				} else if (captcha != null) {
					FoxToast.showToast(SmsPatternActivity.this, R.string.dialog_passcode_reset_success, Toast.LENGTH_SHORT);
					finish();
				}
			}

			@Override
			public void onFailed(HttpConnectException exception) {
				FoxToast.showException(SmsPatternActivity.this, R.string.ex_network_error, Toast.LENGTH_SHORT);
			}
		});
		task.asyncExecute();
	}
}
