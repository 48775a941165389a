package com.iflytek.eclass.fragments;

import android.support.v4.app.Fragment;

/**
 * Base of the class-platform fragments.
 */
public class BaseFragment extends Fragment {

	/** Returns 0 when the fragment handled the back key itself. */
	public int onBackKeyPressed() {
		return -1;
	}
}
