package com.iflytek.eclass.views;

import android.os.Handler;

import com.ioc.view.BaseActivity;

/**
 * Base of the class-platform screens shown inside the app.
 */
public class InsideActivity extends BaseActivity {
	private final Handler handler = new Handler();

	/** A handler of the main thread, for work posted from the screen. */
	public Handler getHandler() {
		return handler;
	}
}
