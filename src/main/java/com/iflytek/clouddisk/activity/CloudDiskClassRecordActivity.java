package com.iflytek.clouddisk.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.iflytek.cyhl.sz.R;
import com.ioc.view.BaseActivity;

/**
 * The class records app.
 */
public class CloudDiskClassRecordActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.header_list);
        ((TextView) findViewById(R.id.header_title)).setText(R.string.clouddisk_class_record);
        findViewById(R.id.header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.emptyView).setVisibility(View.VISIBLE);
    }
}
