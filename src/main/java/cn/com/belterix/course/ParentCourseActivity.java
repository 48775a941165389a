/*
 * Hosts CourseListFragment in the fragment container and adds it only on a fresh start.
 */
package cn.com.belterix.course;

import android.os.Bundle;

import com.iflytek.cyhl.sz.R;
import com.ioc.view.BaseActivity;

/**
 * The courses app: hosts the micro course list.
 */
public class ParentCourseActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container);
        // On re-creation the fragment manager restores the fragment itself, so adding it again
        // would put a second copy in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, new CourseListFragment())
                    .commit();
        }
    }
}
