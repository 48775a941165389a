package cn.com.belterix.clover.common;

import android.view.View;

/**
 * A tab that was already selected was tapped again.
 */
public interface OnDoubleClickLister {

	void onDoubleClick(View v, int position);
}
