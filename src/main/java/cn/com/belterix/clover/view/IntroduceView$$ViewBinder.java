/*
 * Binds an IntroduceView's view pager and its row of dots to their layout ids, casting each to the
 * field's type, and unbind nulls both fields.
 */
package cn.com.belterix.clover.view;

import android.view.View;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

public class IntroduceView$$ViewBinder<T extends IntroduceView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Both views are required, so a layout lacking either id makes binding fail.
    view = finder.findRequiredView(source, R.id.view_introduce_viewpage, "field 'viewpager'");
    target.viewpager = finder.castView(view, R.id.view_introduce_viewpage, "field 'viewpager'");
    view = finder.findRequiredView(source, R.id.view_introduce_ll, "field 'llDots'");
    target.llDots = finder.castView(view, R.id.view_introduce_ll, "field 'llDots'");
  }

  @Override public void unbind(T target) {
    target.viewpager = null;
    target.llDots = null;
  }
}
