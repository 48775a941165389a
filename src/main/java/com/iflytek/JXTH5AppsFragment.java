package com.iflytek;

import com.ioc.view.BaseFragment;

/**
 * The H5 apps of the school and the district; their hosts are set when the app list loads.
 */
public class JXTH5AppsFragment extends BaseFragment {

	/** Base URLs of the school's and the district's app servers. */
	public static String schoolhost;
	public static String districthost;
}
