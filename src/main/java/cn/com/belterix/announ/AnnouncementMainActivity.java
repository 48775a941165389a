/*
 * Shows the announcements screen. The header reads district or school announcements according to
 * the intent's isCloud extra, which is false when absent. The back button finishes the activity,
 * and the empty view is made visible, since nothing is loaded into the list.
 */
package cn.com.belterix.announ;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.iflytek.cyhl.sz.R;
import com.ioc.view.BaseActivity;

/**
 * The announcements app of the school, or of the district with "isCloud".
 */
public class AnnouncementMainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.header_list);
        boolean isCloud = getIntent().getBooleanExtra("isCloud", false);
        ((TextView) findViewById(R.id.header_title)).setText(isCloud ? R.string.announcement_district : R.string.announcement_school);
        findViewById(R.id.header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.emptyView).setVisibility(View.VISIBLE);
    }
}
