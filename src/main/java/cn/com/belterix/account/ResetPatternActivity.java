/*
 * Offers one button for each reset channel the account has: e-mail when the PasscodeRetrieve extra
 * has a non-empty e-mail, and SMS when it has a non-empty mobile. With neither, the screen is
 * empty. A choice opens the matching screen and closes this one.
 */
package cn.com.belterix.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.com.belterix.clover.model.PasscodeRetrieve;

import com.iflytek.cyhl.sz.R;
import com.ioc.view.BaseActivity;

/**
 * Forgotten password of an account given by user name: the user picks the e-mail or the mobile
 * the account has (extra PasscodeRetrieve).
 */
public class ResetPatternActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PasscodeRetrieve retrieve = (PasscodeRetrieve) getIntent().getSerializableExtra("PasscodeRetrieve");
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		if (!TextUtils.isEmpty(retrieve.getEmail())) {
			layout.addView(choice(R.string.passcode_send_email, EmailPatternActivity.class));
		}
		if (!TextUtils.isEmpty(retrieve.getMobile())) {
			layout.addView(choice(R.string.passcode_get_captcha, SmsPatternActivity.class));
		}
		setContentView(layout);
	}

	private Button choice(int text, final Class<?> next) {
		Button button = new Button(this);
		button.setText(text);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// putExtras(getIntent()) copies every extra, including PasscodeRetrieve, which the
				// next screen reads in onCreate.
				startActivity(new Intent(ResetPatternActivity.this, next).putExtras(getIntent()));
				finish();
			}
		});
		return button;
	}
}
