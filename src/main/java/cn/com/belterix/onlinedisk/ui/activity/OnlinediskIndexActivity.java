package cn.com.belterix.onlinedisk.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.iflytek.cyhl.sz.R;
import com.ioc.view.BaseActivity;

/**
 * The school cloud disk, or the district one with "isCloud" (Constants.leXueHost is set to that
 * host by the opener). It has no files of its own to show here, so it has no edit mode and no
 * bottom bar: the share picker it hosts closes with nothing to reset.
 */
public class OnlinediskIndexActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.header_list);
        boolean isCloud = getIntent().getBooleanExtra("isCloud", false);
        ((TextView) findViewById(R.id.header_title)).setText(isCloud ? R.string.onlinedisk_district : R.string.onlinedisk_school);
        findViewById(R.id.header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.emptyView).setVisibility(View.VISIBLE);
    }

    /**
     * Leaves the edit mode of the file list (none here).
     */
    public void cancelEditModel() {
    }

    /**
     * Hides the bottom bar of the file operations (none here).
     */
    public void dismissBottom() {
    }
}
