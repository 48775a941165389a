package cn.com.belterix.clover;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.com.belterix.account.LoginView;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.view.IntroduceView;
import cn.com.belterix.util.SharedPreferenceUtils;

/**
 * The launcher. The first run shows the guide, which comes back here; then a saved login opens
 * the main screen, otherwise the login. A relogin or account transfer from the main screen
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
		Intent intent;
		if ("cn.com.belterix.Settings.ACCOUNT_RELOGIN".equals(action) || "cn.com.belterix.ACCOUNT_TRANS".equals(action)) {
			String username = prefer.getString("key_username");
			appContext.clearAllContextData();
			intent = new Intent(this, LoginView.class);
			intent.putExtra("key_username", username);
		} else if (!prefer.getBoolean(KEY_GUIDE_SHOWN)) {
			prefer.put(KEY_GUIDE_SHOWN, true);
			intent = new Intent(this, IntroduceView.class);
			intent.putExtra("key_welcome_back", true);
		} else if (!TextUtils.isEmpty(prefer.getString("key_user_id")) && !TextUtils.isEmpty(prefer.getString("key_password"))) {
			intent = new Intent(this, Constants.getMainClazz());
		} else {
			intent = new Intent(this, LoginView.class);
		}
		startActivity(intent);
		finish();
	}
}
