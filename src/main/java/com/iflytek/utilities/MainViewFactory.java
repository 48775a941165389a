package com.iflytek.utilities;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;

import com.ioc.view.BaseFragment;

import java.util.List;

/**
 * Supplies the main screen's tab fragments and the tab bar that switches them.
 */
public interface MainViewFactory {

	List<BaseFragment> getFragmentList();

	TabAdapter getTabAdapter(FragmentActivity act, ViewGroup container);

	Fragment getRecentMessage();

	Fragment getTweetView();

	class Creator {
		public static MainViewFactory create() {
			return new XFMainFactory();
		}
	}
}
