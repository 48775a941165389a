package com.iflytek.clouddisk.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.iflytek.cyhl.sz.R;
import com.ioc.view.BaseActivity;

/**
 * The district cloud disk app (Constants.leXueHost is the district host).
 */
public class HallActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.header_list);
        ((TextView) findViewById(R.id.header_title)).setText(R.string.clouddisk_hall);
        findViewById(R.id.header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.emptyView).setVisibility(View.VISIBLE);
    }
}
