/*
 * Wires the views of a document attachment screen into the activity's fields. bind looks up the
 * list, back button, title and empty view by resource id in the given source and casts each to its
 * field's type, and unbind clears the same four fields.
 */
package cn.com.belterix.document;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.iflytek.cyhl.sz.R;
import com.widget.RotateImageView;

public class DocumentFilesActivity$$ViewBinder<T extends cn.com.belterix.document.DocumentFilesActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when an id is absent from the layout, so the layout must contain all
    // four views.
    view = finder.findRequiredView(source, R.id.listview, "field 'listView'");
    target.listView = finder.castView(view, R.id.listview, "field 'listView'");
    view = finder.findRequiredView(source, R.id.header_back, "field 'headerBack'");
    target.headerBack = finder.castView(view, R.id.header_back, "field 'headerBack'");
    view = finder.findRequiredView(source, R.id.header_title, "field 'headerTitle'");
    target.headerTitle = finder.castView(view, R.id.header_title, "field 'headerTitle'");
    view = finder.findRequiredView(source, R.id.empty_view, "field 'empty_view'");
    target.empty_view = view;
  }

  @Override public void unbind(T target) {
    target.listView = null;
    target.headerBack = null;
    target.headerTitle = null;
    target.empty_view = null;
  }
}
