/*
 * Activity that shows the micro course list fragment in a single fragment container.
 */
package cn.com.belterix.weike;

import android.os.Bundle;

import cn.com.belterix.course.CourseListFragment;

import com.iflytek.cyhl.sz.R;
import com.ioc.view.BaseActivity;

/**
 * The micro lessons app: hosts the micro course list.
 */
public class WeikeIndexActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container);
        // The fragment is only added on a fresh start, because after recreation the fragment
        // manager restores the existing one and adding again would stack a second list.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, new CourseListFragment())
                    .commit();
        }
    }
}
