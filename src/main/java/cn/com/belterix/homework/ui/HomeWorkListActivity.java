package cn.com.belterix.homework.ui;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.iflytek.cyhl.sz.R;
import com.ioc.view.BaseActivity;

/**
 * Hosts the homework list, for a teacher or a student or parent.
 */
public class HomeWorkListActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout container = new FrameLayout(this);
		container.setId(R.id.fragment_container);
		setContentView(container);
		if (savedInstanceState == null) {
			// "homeworkId": the homework to open once the list is in
			HomeWorkListFragment list = new HomeWorkListFragment();
			list.setArguments(getIntent().getExtras());
			getSupportFragmentManager().beginTransaction().add(container.getId(), list).commit();
		}
	}
}
