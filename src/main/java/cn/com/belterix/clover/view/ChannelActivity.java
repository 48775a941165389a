package cn.com.belterix.clover.view;

import android.os.Bundle;
import android.widget.TextView;

import cn.com.belterix.clover.R;
import com.ioc.view.BaseActivity;

/**
 * The teachers' or the parents' channel (extra "channel_type" teacher or parent).
 */
public class ChannelActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText("parent".equals(getIntent().getStringExtra("channel_type")) ? R.string.channel_parent : R.string.channel_teacher);
		setContentView(text);
	}
}
