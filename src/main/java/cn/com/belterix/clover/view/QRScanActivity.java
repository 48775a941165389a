package cn.com.belterix.clover.view;

import android.os.Bundle;
import android.widget.TextView;

import com.ioc.view.BaseActivity;

/**
 * Shows a scanned QR code that is neither a class, a group nor a web address (extra "text").
 */
public class QRScanActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setTextIsSelectable(true);
		text.setText(getIntent().getStringExtra("text"));
		setContentView(text);
	}
}
