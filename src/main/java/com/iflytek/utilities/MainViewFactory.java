package com.iflytek.utilities;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;

import cn.com.belterix.clover.enums.CustomVersion;
import cn.com.belterix.clover.manager.utils.Constants;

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

	/** The JXT build has its own apps and me tabs; every other build the XF ones. */
	class Creator {
		public static MainViewFactory create() {
			if (Constants.SCHOOL_TYPE == CustomVersion.JXT) {
				return new JXTMainFactory();
			}
			return new XFMainFactory();
		}
	}
}
