/*
 * Binds the seven annotated view fields of the odd/even course list activity to views found in a
 * layout source, and clears them again. bind must run once the layout is in place, as the activity
 * does by calling ButterKnife.bind right after setContentView. unbind sets every field to null so
 * the target no longer holds references to views.
 */
package cn.com.belterix.courseelective;

import android.view.View;

import com.iflytek.cyhl.sz.R;

public class CourseElectiveOddEvenCourseListActivity$$ViewBinder<T extends cn.com.belterix.courseelective.CourseElectiveOddEvenCourseListActivity> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each required lookup fails with the quoted field description when the id is absent from the
    // layout, rather than leaving the field null.
    view = finder.findRequiredView(source, R.id.widget_header_back, "field 'headerBack'");
    target.headerBack = finder.castView(view, R.id.widget_header_back, "field 'headerBack'");
    view = finder.findRequiredView(source, R.id.widget_header_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.widget_header_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.tv_op, "field 'tvOp'");
    target.tvOp = finder.castView(view, R.id.tv_op, "field 'tvOp'");
    // divider is declared as a plain View, so the found view is assigned directly without
    // castView; view_empty below works the same way.
    view = finder.findRequiredView(source, R.id.divider, "field 'divider'");
    target.divider = view;
    view = finder.findRequiredView(source, R.id.tv_tip, "field 'tvTip'");
    target.tvTip = finder.castView(view, R.id.tv_tip, "field 'tvTip'");
    view = finder.findRequiredView(source, R.id.lv_course, "field 'lvCourse'");
    target.lvCourse = finder.castView(view, R.id.lv_course, "field 'lvCourse'");
    view = finder.findRequiredView(source, R.id.view_empty, "field 'view_empty'");
    target.view_empty = view;
  }

  @Override public void unbind(T target) {
    target.headerBack = null;
    target.tvTitle = null;
    target.tvOp = null;
    target.divider = null;
    target.tvTip = null;
    target.lvCourse = null;
    target.view_empty = null;
  }
}
