/*
 * Binds the list view and the no-data layout of ActivityAttendListActivity by resource id and
 * clears both on unbind. ButterKnife's findRequiredView fails with a message naming the field when
 * the view is absent from the layout.
 */
package cn.com.belterix.activity;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import cn.com.belterix.clover.widget.RefreshListView;

import com.iflytek.cyhl.sz.R;

public class ActivityAttendListActivity$$ViewBinder<T extends ActivityAttendListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rlv_attend_list, "field 'rlv_attend_list'");
    target.rlv_attend_list = finder.castView(view, R.id.rlv_attend_list, "field 'rlv_attend_list'");
    view = finder.findRequiredView(source, R.id.layout_no_data, "field 'layout_no_data'");
    target.layout_no_data = finder.castView(view, R.id.layout_no_data, "field 'layout_no_data'");
  }

  /**
   * Nulling both fields drops the target's references to the views of a layout no longer in use.
   */
  @Override public void unbind(T target) {
    target.rlv_attend_list = null;
    target.layout_no_data = null;
  }
}
