/*
 * Copies the course list view and the empty placeholder from an inflated layout into the
 * fragment's fields on bind, and clears both fields on unbind.
 */
package cn.com.belterix.courseelective;

import android.view.View;

import butterknife.ButterKnife;

import cn.com.belterix.widget.xlistview.IXListView;

import com.iflytek.cyhl.sz.R;

public class CourseElectiveCourseItemFragment$$ViewBinder<T extends CourseElectiveCourseItemFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted field text names the field in the error ButterKnife raises when the view is
    // missing from the layout.
    view = finder.findRequiredView(source, R.id.lv_course, "field 'lvCourse'");
    target.lvCourse = finder.castView(view, R.id.lv_course, "field 'lvCourse'");
    view = finder.findRequiredView(source, R.id.view_empty, "field 'view_empty'");
    target.view_empty = view;
  }

  @Override public void unbind(T target) {
    target.lvCourse = null;
    target.view_empty = null;
  }
}
