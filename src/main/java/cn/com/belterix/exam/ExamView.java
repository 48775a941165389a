package cn.com.belterix.exam;

import android.os.Bundle;
import android.widget.TextView;

import cn.com.belterix.clover.R;

import com.ioc.view.BaseActivity;

/**
 * The tests (exams) of the user, opened from the exam message row.
 */
public class ExamView extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText(R.string.msg_score);
		setContentView(text);
	}
}
