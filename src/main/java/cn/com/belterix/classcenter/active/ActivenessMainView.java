package cn.com.belterix.classcenter.active;

import android.os.Bundle;
import android.widget.TextView;

import cn.com.belterix.clover.R;
import com.ioc.view.BaseActivity;

/**
 * The class activeness screen, opened from the "me" tab and from the activeness-rank ad.
 */
public class ActivenessMainView extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText(R.string.activeness_title);
		setContentView(text);
	}
}
