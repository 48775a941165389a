/*
 * Looks up the four views a ClassFilesDown screen needs in the given source by resource id, casts
 * each one and stores it in the matching field of the target. unbind sets the same four fields
 * back to null.
 */
package cn.com.belterix.classcenter;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.iflytek.cyhl.sz.R;
import com.widget.RotateImageView;

public class ClassFilesDown$$ViewBinder<T extends ClassFilesDown> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView requires the view to be present, and the quoted field description is passed
    // along for the error message when it is not.
    view = finder.findRequiredView(source, R.id.files_loading_listview, "field 'loadingListview'");
    target.loadingListview = finder.castView(view, R.id.files_loading_listview, "field 'loadingListview'");
    view = finder.findRequiredView(source, R.id.files_completed_listview, "field 'completedListview'");
    target.completedListview = finder.castView(view, R.id.files_completed_listview, "field 'completedListview'");
    view = finder.findRequiredView(source, R.id.widget_header_back, "field 'back'");
    target.back = finder.castView(view, R.id.widget_header_back, "field 'back'");
    view = finder.findRequiredView(source, R.id.widget_header_plus, "field 'clearButton'");
    target.clearButton = finder.castView(view, R.id.widget_header_plus, "field 'clearButton'");
  }

  /**
   * Clearing the fields drops the target's references to views from a layout it no longer uses.
   */
  @Override public void unbind(T target) {
    target.loadingListview = null;
    target.completedListview = null;
    target.back = null;
    target.clearButton = null;
  }
}
