/*
 * Binds the four views of CourseElectiveResultFragment's layout into the fragment's fields, and
 * clears them again on unbind. bind looks up each view by id through the ButterKnife finder, which
 * requires the view to exist, then casts it to the field's type. unbind nulls the same four fields
 * so the fragment keeps no view references after its layout is gone.
 */
package cn.com.belterix.courseelective;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.iflytek.cyhl.sz.R;

public class CourseElectiveResultFragment$$ViewBinder<T extends CourseElectiveResultFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv_course, "field 'lvCourse'");
    target.lvCourse = (ListView) finder.castView(view, R.id.lv_course, "field 'lvCourse'");
    view = finder.findRequiredView(source, R.id.empty_view, "field 'emptyView'");
    // emptyView is declared as a plain View, so it is assigned without a cast.
    target.emptyView = view;
    view = finder.findRequiredView(source, R.id.ll_kont, "field 'llKont'");
    target.llKont = (LinearLayout) finder.castView(view, R.id.ll_kont, "field 'llKont'");
    view = finder.findRequiredView(source, R.id.hs_kont, "field 'hsKont'");
    target.hsKont = (HorizontalScrollView) finder.castView(view, R.id.hs_kont, "field 'hsKont'");
  }

  @Override public void unbind(T target) {
    target.lvCourse = null;
    target.emptyView = null;
    target.llKont = null;
    target.hsKont = null;
  }
}
