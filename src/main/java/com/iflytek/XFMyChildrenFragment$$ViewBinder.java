/*
 * Connects an XFMyChildrenFragment to its inflated layout. bind looks up the list and header title
 * views by id, stores them in the fragment's fields and makes the back header call onBackPressed.
 * unbind clears the two fields so the fragment stops holding those views.
 */
package com.iflytek;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.iflytek.cyhl.sz.R;

public class XFMyChildrenFragment$$ViewBinder<T extends XFMyChildrenFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description if the id is not in the layout, so each
    // bound view must exist in the fragment's layout.
    view = finder.findRequiredView(source, R.id.list_view, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.list_view, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.header_title, "field 'title'");
    target.title = finder.castView(view, R.id.header_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.header_back, "method 'onBackPressed'");
    // Butter Knife's debouncing listener ignores clicks that come too quickly after one another,
    // so a rapid double tap pops the back stack only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackPressed();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.mListView = null;
    target.title = null;
  }
}
