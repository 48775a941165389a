/*
 * Binds nine views from the album screen's layout onto the fields of a PictureAlbumView, and
 * clears those same fields on unbind. bind looks up each id through the ButterKnife Finder, and
 * findRequiredView throws when an id is missing from the layout. For the grid and button fields,
 * castView narrows the found view to the field's declared type, while the plain View fields take
 * the lookup result as is. The quoted descriptions name the target field in error messages, and
 * bind needs the layout to be inflated already.
 */
package cn.com.belterix.classcenter;

import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.widget.PullToRefreshGridView;

import com.iflytek.cyhl.sz.R;

public class PictureAlbumView$$ViewBinder<T extends PictureAlbumView> implements ButterKnife.ViewBinder<T> {

  /**
   * One local is reused for every lookup; each id is looked up independently, so the order of the
   * pairs has no effect on the result.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.widget_class_pics_album_gridview, "field 'gridView'");
    target.gridView = finder.castView(view, R.id.widget_class_pics_album_gridview, "field 'gridView'");
    view = finder.findRequiredView(source, R.id.class_picture_pulltofresh, "field 'pullToRefreshGridView'");
    target.pullToRefreshGridView = finder.castView(view, R.id.class_picture_pulltofresh, "field 'pullToRefreshGridView'");
    view = finder.findRequiredView(source, R.id.widget_album_bottom_cancle, "field 'cancleButton'");
    target.cancleButton = finder.castView(view, R.id.widget_album_bottom_cancle, "field 'cancleButton'");
    view = finder.findRequiredView(source, R.id.widget_album_bottom_delete, "field 'deleteButton'");
    target.deleteButton = finder.castView(view, R.id.widget_album_bottom_delete, "field 'deleteButton'");
    view = finder.findRequiredView(source, R.id.widget_album_bottom, "field 'editLinearLayout'");
    target.editLinearLayout = view;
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
   * Nulls every field that bind set, so the activity holds no references to its views after
   * unbinding.
   */
  @Override public void unbind(T target) {
    target.gridView = null;
    target.pullToRefreshGridView = null;
    target.cancleButton = null;
    target.deleteButton = null;
    target.editLinearLayout = null;
    target.gridViewContainer = null;
    target.nodataView = null;
    target.erroView = null;
    target.errFreshView = null;
  }
}
