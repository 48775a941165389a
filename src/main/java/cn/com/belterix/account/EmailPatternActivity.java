/*
 * Shows the account's e-mail and a send button. The button asks the server, through a BaseTask, to
 * send a password reset to that address. The activity needs the PasscodeRetrieve extra, which
 * supplies the user id and the address. The button stays disabled while a request runs. A
 * successful send closes the screen; a refusal or a network failure enables the button again.
 */
package cn.com.belterix.account;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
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
 * Forgotten password: a reset is sent to the account's e-mail address (extra PasscodeRetrieve).
 */
public class EmailPatternActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final PasscodeRetrieve retrieve = (PasscodeRetrieve) getIntent().getSerializableExtra("PasscodeRetrieve");
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView email = new TextView(this);
		email.setText(retrieve.getEmail());
		layout.addView(email);
		final Button send = new Button(this);
		send.setText(R.string.passcode_send_email);
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabled before the task starts so a second tap cannot start a second request;
				// each listener branch either finishes the screen or turns the button back on.
				send.setEnabled(false);
				BaseTask<Void, Result> task = new BaseTask<Void, Result>() {
					@Override
					protected Result doInBackground(Void... params) {
						try {
							return new AccountApiImpl().retrievePasswordByMail(retrieve.getUserId(), retrieve.getEmail());
						} catch (HttpConnectException e) {
							// The connection failure goes out through publishProgress, and null is
							// returned instead of a Result.
							publishProgress(e);
							return null;
						}
					}
				};
				task.setTaskListener(new BaseTask.TaskListener<Result>() {
					@Override
					public void onSuccess(Result result) {
						// On success the toast shows the fixed sent text; on a refusal it shows
						// the server's message and the button comes back for a retry.
						FoxToast.showToast(EmailPatternActivity.this, result.isSuccess()
								? getString(R.string.passcode_email_sent) : result.getMessage(), Toast.LENGTH_SHORT);
						if (result.isSuccess()) {
							finish();
						} else {
							send.setEnabled(true);
						}
					}

					@Override
					public void onFailed(HttpConnectException exception) {
						send.setEnabled(true);
						FoxToast.showException(EmailPatternActivity.this, R.string.ex_network_error, Toast.LENGTH_SHORT);
					}
				});
				task.asyncExecute();
			}
		});
		layout.addView(send);
		setContentView(layout);
	}
}
