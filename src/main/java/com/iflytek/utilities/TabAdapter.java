package com.iflytek.utilities;

import android.view.View;

import cn.com.belterix.clover.common.OnDoubleClickLister;
import cn.com.belterix.clover.common.OnRgsExtraCheckedChangedListener;

/**
 * The main screen's tab bar: a click on a tab button shows its fragment.
 */
public interface TabAdapter extends View.OnClickListener {

	void toPage(int index);

	/** Called after the homework tab was added to or removed from the fragment list. */
	void onChangeHWFragment(boolean init);

	void setDoubleClickListener(OnDoubleClickLister doubleClick);

	void setOnRgsExtraCheckedChangedListener(OnRgsExtraCheckedChangedListener listener);
}
