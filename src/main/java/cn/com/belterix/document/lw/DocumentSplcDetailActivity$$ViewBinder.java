/*
 * Binds the detail screen's header, list and empty view into its annotated fields by id, and
 * clears them on unbind.
 */
package cn.com.belterix.document.lw;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.iflytek.cyhl.sz.R;
import com.widget.RotateImageView;

public class DocumentSplcDetailActivity$$ViewBinder<T extends cn.com.belterix.document.lw.DocumentSplcDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * A missing id makes the required lookup throw, naming the quoted field. The list is cast to a
   * plain ListView here, and the empty view is kept uncast.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.header_back, "field 'headerBack'");
    target.headerBack = (RotateImageView) finder.castView(view, R.id.header_back, "field 'headerBack'");
    view = finder.findRequiredView(source, R.id.header_title, "field 'headerTitle'");
    target.headerTitle = (TextView) finder.castView(view, R.id.header_title, "field 'headerTitle'");
    view = finder.findRequiredView(source, R.id.listview, "field 'listView'");
    target.listView = (ListView) finder.castView(view, R.id.listview, "field 'listView'");
    view = finder.findRequiredView(source, R.id.view_empty, "field 'view_empty'");
    target.view_empty = view;
  }

  /**
   * Leaves no view references behind once the screen is unbound.
   */
  @Override public void unbind(T target) {
    target.headerBack = null;
    target.headerTitle = null;
    target.listView = null;
    target.view_empty = null;
  }
}
