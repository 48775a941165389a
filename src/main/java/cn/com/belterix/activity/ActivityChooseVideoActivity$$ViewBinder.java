/*
 * Binds the required grid view into the activity's field by id with a cast when bind runs, and
 * unbind sets that field back to null so the view is no longer held.
 */
package cn.com.belterix.activity;

import android.view.View;
import android.widget.GridView;

import butterknife.ButterKnife;

import com.iflytek.cyhl.sz.R;

public class ActivityChooseVideoActivity$$ViewBinder<T extends ActivityChooseVideoActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.gv_main, "field 'gv_main'");
    target.gv_main = finder.castView(view, R.id.gv_main, "field 'gv_main'");
  }

  @Override public void unbind(T target) {
    target.gv_main = null;
  }
}
