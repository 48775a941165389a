/*
 * Shows the name and id of a scanned group in a plain text view built in code. The activity has no
 * layout of its own, and both values come from the GroupQRModel passed as the "groupCode" intent
 * extra.
 */
package cn.com.belterix.groupcenter;

import android.os.Bundle;
import android.widget.TextView;

import cn.com.belterix.clover.R;
import cn.com.belterix.groupcenter.bean.GroupQRModel;

import com.ioc.view.BaseActivity;

/**
 * The group whose QR code was scanned (extra "groupCode", a GroupQRModel).
 */
public class QRGroupActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GroupQRModel group = (GroupQRModel) getIntent().getSerializableExtra("groupCode");
		TextView text = new TextView(this);
		text.setText(getString(R.string.qr_group, group.getName(), group.getId()));
		setContentView(text);
	}
}
