/*
 * Activity that shows the header-and-list layout with the upload title; the back button is its
 * only action and closes the activity.
 */
package cn.com.belterix.weike;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.iflytek.cyhl.sz.R;
import com.ioc.view.BaseActivity;

/**
 * Uploading a micro lesson (opened with the action "upload").
 */
public class WeikeUploadActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.header_list);
        ((TextView) findViewById(R.id.header_title)).setText(R.string.weike_upload);
        findViewById(R.id.header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the activity ends; nothing is passed back to the screen that opened it.
                finish();
            }
        });
    }
}
