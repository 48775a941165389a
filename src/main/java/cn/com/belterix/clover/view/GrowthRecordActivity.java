/*
 * Shows a single text view holding the growth record string as the whole screen; it loads no data
 * and has no other controls.
 */
package cn.com.belterix.clover.view;

import android.os.Bundle;
import android.widget.TextView;

import cn.com.belterix.clover.R;
import com.ioc.view.BaseActivity;

/**
 * The growth record app.
 */
public class GrowthRecordActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText(R.string.growth_record);
		setContentView(text);
	}
}
