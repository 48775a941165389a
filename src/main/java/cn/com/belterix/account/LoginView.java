/*
 * Signs the user in. The name field comes from the key_username extra, or else from the saved
 * key_username setting. The message line shows the msg extra, or the relogin text when the
 * xmpp-mail-change flag is set. login() checks both fields and calls AccountApiImpl.login on a
 * BaseTask. On success it stores the account, with the typed password, and the login name in
 * SettingManager, then opens the main class from Constants and closes. A refused login enables the
 * button again and shows the exception's message.
 */
package cn.com.belterix.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.belterix.account.api.AccountApiImpl;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.common.SettingManager;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.lechat.core.exception.ContactLoginException;

import com.iflytek.cyhl.sz.R;
import com.ioc.view.BaseActivity;

/**
 * Sign-in with user name and password (with the links to a forgotten password and to the login
 * help). A refused login shows the server's message; the main
 * screen sends the user here with the reason (extra "msg") when the login has to be done again.
 */
public class LoginView extends BaseActivity {

	private EditText etUsername;
	private EditText etPassword;
	private Button btnLogin;
	private TextView tvMessage;

	private SettingManager setting;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_login);
		etUsername = (EditText) findViewById(R.id.login_username);
		etPassword = (EditText) findViewById(R.id.login_password);
		btnLogin = (Button) findViewById(R.id.login_button);
		tvMessage = (TextView) findViewById(R.id.login_message);
		setting = AppContext.getInstance().getSettingManager();

		Intent intent = getIntent();
		String username = intent.getStringExtra("key_username");
		if (TextUtils.isEmpty(username)) {
			username = setting.getString("key_username");
		}
		etUsername.setText(username);
		// msg wins: the xmpp-mail-change text appears only when msg is null or empty.
		String msg = intent.getStringExtra("msg");
		if (!TextUtils.isEmpty(msg)) {
			tvMessage.setText(msg);
		} else if (intent.getBooleanExtra("xmpp-mail-change", false)) {
			tvMessage.setText(R.string.relogin_dialog_content);
		}

		findViewById(R.id.login_forget_password).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginView.this, PasscodeResetActivity.class);
				// Passes the trimmed name typed so far, possibly empty, to the reset screen as
				// extra account.
				intent.putExtra("account", etUsername.getText().toString().trim());
				startActivity(intent);
			}
		});
		findViewById(R.id.login_help).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(LoginView.this, QALoginActivity.class));
			}
		});
		btnLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				login();
			}
		});
	}

	private void login() {
		final String username = etUsername.getText().toString().trim();
		// Unlike the name, the password is not trimmed, so leading or trailing spaces are sent as
		// typed.
		final String password = etPassword.getText().toString();
		if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
			tvMessage.setText(R.string.login_input_empty);
			return;
		}
		// The button stays disabled until the task reports back, so one tap starts at most one
		// login.
		btnLogin.setEnabled(false);
		tvMessage.setText(R.string.login_progress);
		BaseTask<Void, Account> task = new BaseTask<Void, Account>() {
			@Override
			protected Account doInBackground(Void... params) {
				try {
					return new AccountApiImpl().login(username, password, mContext);
				} catch (ContactLoginException e) {
					// The login exception is wrapped in HttpConnectException with the same
					// message, so onFailed can show the server's refusal text in tvMessage.
					publishProgress(new HttpConnectException(e.getMessage()));
					return null;
				}
			}
		};
		task.setTaskListener(new BaseTask.TaskListener<Account>() {
			@Override
			public void onSuccess(Account account) {
				// The password is stored as typed into the field. The account, then the user id to
				// login name pair, are saved before the main screen starts.
				account.setPassword(password);
				setting.setDefaultAccount(account);
				setting.saveLoginName(account.getUserId(), username);
				startActivity(new Intent(LoginView.this, Constants.getMainClazz()));
				finish();
			}

			@Override
			public void onFailed(HttpConnectException exception) {
				btnLogin.setEnabled(true);
				tvMessage.setText(exception.getMessage());
			}
		});
		task.asyncExecute();
	}
}
