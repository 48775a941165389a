/*
 * Binds the result screen's header back button, title, course list and empty placeholder onto the
 * activity's fields by resource id, and clears them again on unbind.
 */
package cn.com.belterix.courseelective;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.iflytek.cyhl.sz.R;
import com.widget.RotateImageView;

public class CourseElectiveCourseResultActivity$$ViewBinder<T extends cn.com.belterix.courseelective.CourseElectiveCourseResultActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A required lookup fails with an error naming the quoted field when the layout lacks this id,
    // so a layout change surfaces here rather than as a later null.
    view = (View) finder.findRequiredView(source, R.id.widget_header_back, "field 'headerBack'");
    target.headerBack = finder.castView(view, R.id.widget_header_back, "field 'headerBack'");
    view = (View) finder.findRequiredView(source, R.id.widget_header_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.widget_header_title, "field 'tvTitle'");
    view = (View) finder.findRequiredView(source, R.id.lv_course, "field 'lvCourse'");
    target.lvCourse = finder.castView(view, R.id.lv_course, "field 'lvCourse'");
    view = (View) finder.findRequiredView(source, R.id.empty_view, "field 'emptyView'");
    // The empty view is stored as a plain View, so no cast is needed.
    target.emptyView = view;
  }

  @Override
  public void unbind(T target) {
    // Clearing the fields releases the activity's references to the inflated views.
    target.headerBack = null;
    target.tvTitle = null;
    target.lvCourse = null;
    target.emptyView = null;
  }
}
