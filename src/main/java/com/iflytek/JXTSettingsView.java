/*
 * Builds a settings screen in code with two buttons, one opening the privacy settings and one
 * signing out. Signing out hands the push logout to the app executor, unregisters push, clears the
 * app context, broadcasts the logout within the package and restarts at the login screen.
 */
package com.iflytek;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.com.belterix.account.LoginView;
import cn.com.belterix.account.api.AccountApiImpl;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.pushnotification.PushUtils;
import cn.com.belterix.clover.view.SettingsPrivacyView;

import com.iflytek.cyhl.sz.R;
import com.ioc.view.BaseActivity;

/**
 * Settings of the me tab: the privacy settings and signing out.
 */
public class JXTSettingsView extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is built in code, not inflated, and the buttons stack vertically in the order
		// they are added.
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		Button privacy = new Button(this);
		privacy.setText(R.string.settings_privacy);
		privacy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(JXTSettingsView.this, SettingsPrivacyView.class));
			}
		});
		layout.addView(privacy);
		Button logout = new Button(this);
		logout.setText(R.string.settings_logout);
		logout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				logout();
			}
		});
		layout.addView(logout);
		setContentView(layout);
	}

	/** Tells the platform (off the main thread), forgets the session and opens the login. */
	private void logout() {
		final AppContext appContext = AppContext.getInstance();
		// The uid is read here on the main thread, so the background task never needs the host,
		// even if it runs after clearAllContextData.
		final String uid = appContext.getHost().getId();
		appContext.getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				try {
					new AccountApiImpl().logoutPush(uid);
				} catch (Exception e) {
					// signed out locally all the same
				}
			}
		});
		// The username is read before clearAllContextData so that the login screen can be
		// prefilled with it.
		String username = appContext.getSettingManager().getString("key_username");
		PushUtils.unregistPush(PushUtils.CUR_PUSH_TYPE);
		appContext.clearAllContextData();
		// setPackage keeps the logout broadcast inside this app's own receivers.
		sendBroadcast(new Intent("action.main.logout").setPackage(getPackageName()));
		Intent intent = new Intent(this, LoginView.class);
		// CLEAR_TASK with NEW_TASK drops every activity of the task, so going back from the login
		// screen cannot return to a signed-in screen.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent.putExtra("key_username", username);
		startActivity(intent);
		finish();
	}
}
