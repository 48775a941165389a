/*
 * Connects the fragment's four view fields and its back-button click to views looked up by id in
 * the given source, and clears those fields on unbind. bind casts the search box and list to their
 * field types, and it attaches a debounced click listener to the back button that calls
 * onBackPressed.
 */
package cn.com.belterix.search;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.iflytek.cyhl.sz.R;

public class SearchListFragment$$ViewBinder<T extends cn.com.belterix.search.SearchListFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.search, "field 'searchView'");
    target.searchView = finder.castView(view, R.id.search, "field 'searchView'");
    view = finder.findRequiredView(source, R.id.list_view, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.list_view, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.no_result, "field 'noResultView'");
    target.noResultView = view;
    view = finder.findRequiredView(source, R.id.header, "field 'header'");
    target.header = view;
    view = finder.findRequiredView(source, R.id.header_back, "method 'onBackPressed'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onBackPressed();
        }
      });
  }

  @Override
  public void unbind(T target) {
    // unbind only nulls the fields; the click listener set in bind stays on the back-button view.
    target.searchView = null;
    target.recyclerView = null;
    target.noResultView = null;
    target.header = null;
  }
}
