/*
 * Shows the scanned "classCode" extra as plain text, filled into the qr_class_code string, inside
 * a TextView created in code instead of a layout.
 */
package cn.com.belterix.classcenter;

import android.os.Bundle;
import android.widget.TextView;

import cn.com.belterix.clover.R;

import com.ioc.view.BaseActivity;

/**
 * The class whose QR code was scanned (extra "classCode").
 */
public class QRClassActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText(getString(R.string.qr_class_code, getIntent().getStringExtra("classCode")));
		setContentView(text);
	}
}
