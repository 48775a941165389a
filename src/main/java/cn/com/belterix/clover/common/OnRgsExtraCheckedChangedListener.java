package cn.com.belterix.clover.common;

import android.widget.LinearLayout;

/**
 * Hears a tab bar switch: before (the button id) and after (the tab shown).
 */
public interface OnRgsExtraCheckedChangedListener {

	void onPreChecked(int checkId);

	void OnRgsExtraCheckedChanged(LinearLayout group, int checkedId, int index);
}
