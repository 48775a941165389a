package cn.com.belterix.course;

import android.os.Bundle;

import com.iflytek.cyhl.sz.R;
import com.ioc.view.BaseActivity;

/**
 * The parents' class app (local app 1031 "xueqing"): hosts the class circle of ClassAppFragment.
 */
public class LearningActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, new ClassAppFragment())
                    .commit();
        }
    }
}
