package com.iflytek.eclass.views;

import com.ioc.view.BaseActivity;

/**
 * Base of the class-platform screens shown inside the app.
 */
public class InsideActivity extends BaseActivity {
}
