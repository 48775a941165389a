package com.ioc.view;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.WindowManager;

import butterknife.ButterKnife;

/**
 * Base of the app's screens: binds the @Bind fields once the content view is set.
 * A screen that sets showTitleBar to false before setContentView shows full screen.
 */
public class BaseActivity extends FragmentActivity {

    protected boolean showTitleBar = true;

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
