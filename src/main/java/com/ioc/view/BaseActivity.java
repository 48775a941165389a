package com.ioc.view;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.WindowManager;

import butterknife.ButterKnife;

/**
 * Base of the app's screens: binds the @Bind fields once the content view is set.
 * A screen that sets showTitleBar to false before setContentView shows full screen.
 * getStatus() tells how far its life has gone: 1 created, 2 started, 3 resumed, 4 paused,
 * 5 stopped, 6 destroyed.
 */
public class BaseActivity extends FragmentActivity {

    protected boolean showTitleBar = true;
    private int status;

    public int getStatus() {
        return status;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        status = 1;
    }

    @Override
    protected void onStart() {
        super.onStart();
        status = 2;
    }

    @Override
    protected void onResume() {
        super.onResume();
        status = 3;
    }

    @Override
    protected void onPause() {
        super.onPause();
        status = 4;
    }

    @Override
    protected void onStop() {
        super.onStop();
        status = 5;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        status = 6;
    }

    /** Status bar colour a screen sets before setContentView; 0 keeps the theme's. */
    protected int tintColor;

    @Override
    public void setContentView(int layoutResID) {
        hideTitleBar();
        super.setContentView(layoutResID);
        ButterKnife.bind(this);
    }

    @Override
    public void setContentView(View view) {
        hideTitleBar();
        super.setContentView(view);
        ButterKnife.bind(this);
    }

    private void hideTitleBar() {
        if (tintColor != 0 && android.os.Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(tintColor);
        }
        if (!showTitleBar) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
