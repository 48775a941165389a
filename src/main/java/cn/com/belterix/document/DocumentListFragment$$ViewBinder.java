/*
 * Binds the document list fragment's pull-to-refresh list and its empty view by resource id from
 * the inflated layout; unbind sets both fields back to null.
 */
package cn.com.belterix.document;

import android.view.View;

import butterknife.ButterKnife;

import cn.com.belterix.widget.xlistview.IXListView;

import com.iflytek.cyhl.sz.R;

public class DocumentListFragment$$ViewBinder<T extends DocumentListFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listview, "field 'listView'");
    target.listView = (IXListView) finder.castView(view, R.id.listview, "field 'listView'");
    view = finder.findRequiredView(source, R.id.view_empty, "field 'view_empty'");
    target.view_empty = view;
  }

  /**
   * Clearing the fields drops the fragment's references to views of a layout it no longer shows.
   */
  @Override public void unbind(T target) {
    target.listView = null;
    target.view_empty = null;
  }
}
