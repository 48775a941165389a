/*
 * Binds the views of ClassPicturesFragement's layout into its package-visible fields, and clears
 * them again when released. bind looks up each id as a required view. Where a field has a specific
 * type (the grid view, the pull-to-refresh grid and the loading image), the view is cast to that
 * type. The four container and status views are stored as plain View. unbind sets the same seven
 * fields back to null.
 */
package cn.com.belterix.classcenter;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.widget.PullToRefreshGridView;

import com.iflytek.cyhl.sz.R;

public class ClassPicturesFragement$$ViewBinder<T extends ClassPicturesFragement> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.widget_class_pics_fragement_gridview, "field 'gridView'");
    target.gridView = finder.castView(view, R.id.widget_class_pics_fragement_gridview, "field 'gridView'");
    view = finder.findRequiredView(source, R.id.class_picture_pulltofresh, "field 'pullToRefreshGridView'");
    target.pullToRefreshGridView = finder.castView(view, R.id.class_picture_pulltofresh, "field 'pullToRefreshGridView'");
    view = finder.findRequiredView(source, R.id.loading, "field 'loading'");
    target.loading = finder.castView(view, R.id.loading, "field 'loading'");
    view = finder.findRequiredView(source, R.id.gridview_container, "field 'gridViewContainer'");
    target.gridViewContainer = view;
    view = finder.findRequiredView(source, R.id.view_load_fail, "field 'nodataView'");
    target.nodataView = view;
    view = finder.findRequiredView(source, R.id.view_http_err, "field 'erroView'");
    target.erroView = view;
    view = finder.findRequiredView(source, R.id.refresh_page, "field 'errFreshView'");
    target.errFreshView = view;
  }

  /**
   * Mirrors bind field for field, so that after release the fragment no longer references any of
   * the layout's views.
   */
  @Override public void unbind(T target) {
    target.gridView = null;
    target.pullToRefreshGridView = null;
    target.loading = null;
    target.gridViewContainer = null;
    target.nodataView = null;
    target.erroView = null;
    target.errFreshView = null;
  }
}
