package cn.com.belterix.clover.view;

import android.os.Bundle;
import android.widget.TextView;

import cn.com.belterix.clover.R;
import com.ioc.view.BaseActivity;

/**
 * The medals of a user (extra "key_user_center_id").
 */
public class HonourWallActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText(getString(R.string.honour_wall, getIntent().getStringExtra("key_user_center_id")));
		setContentView(text);
	}
}
