package cn.com.belterix.clover;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.com.belterix.account.Account;
import cn.com.belterix.account.LoginView;
import cn.com.belterix.account.api.AccountApiImpl;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.view.IntroduceView;
import cn.com.belterix.lechat.core.exception.ContactLoginException;
import cn.com.belterix.util.SharedPreferenceUtils;

/**
 * The launcher. The first run shows the guide, which comes back here. Then a saved login (user
 * name and password) signs in again and opens the main screen; without one, or when the
 * platform refuses it, the login opens. A relogin or account transfer from the main screen
 * forgets the password and asks for the login again.
 */
public class AppStart extends Activity {

	private static final String KEY_GUIDE_SHOWN = "key_guide_shown";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppContext appContext = (AppContext) getApplication();
		SharedPreferenceUtils prefer = AppContext.getSharedPreferenceUtils();
		String action = getIntent().getAction();
		String username = prefer.getString("key_username");
		String password = prefer.getString("key_password");
		if ("cn.com.belterix.Settings.ACCOUNT_RELOGIN".equals(action) || "cn.com.belterix.ACCOUNT_TRANS".equals(action)) {
			appContext.clearAllContextData();
			toLogin(username, null);
		} else if (!prefer.getBoolean(KEY_GUIDE_SHOWN)) {
			prefer.put(KEY_GUIDE_SHOWN, true);
			Intent intent = new Intent(this, IntroduceView.class);
			intent.putExtra("key_welcome_back", true);
			startActivity(intent);
			finish();
		} else if (!TextUtils.isEmpty(prefer.getString("key_user_id")) && !TextUtils.isEmpty(username)
				&& !TextUtils.isEmpty(password)) {
			login(username, password);
		} else {
			toLogin(username, null);
		}
	}

	/** Signs in with the saved account, off the main thread. */
	private void login(final String username, final String password) {
		BaseTask<Void, Account> task = new BaseTask<Void, Account>() {
			@Override
			protected Account doInBackground(Void... params) {
				try {
					return new AccountApiImpl().login(username, password, mContext);
				} catch (ContactLoginException e) {
					publishProgress(new HttpConnectException(e.getMessage()));
					return null;
				}
			}
		};
		task.setTaskListener(new BaseTask.TaskListener<Account>() {
			@Override
			public void onSuccess(Account account) {
				account.setPassword(password);
				AppContext.getInstance().getSettingManager().setDefaultAccount(account);
				startActivity(new Intent(AppStart.this, Constants.getMainClazz()));
				finish();
			}

			@Override
			public void onFailed(HttpConnectException exception) {
				toLogin(username, exception.getMessage());
			}
		});
		task.asyncExecute();
	}

	private void toLogin(String username, String msg) {
		Intent intent = new Intent(this, LoginView.class);
		intent.putExtra("key_username", username);
		intent.putExtra("msg", msg);
		startActivity(intent);
		finish();
	}
}
