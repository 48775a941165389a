/*
 * Binds the search screen's views to the matching fields of a SearchActivity and wires the header
 * back button to its onBack method. unbind clears the same fields afterwards. Each description
 * string such as "field 'emptyView'" names the target when ButterKnife reports a missing required
 * view.
 */
package cn.com.belterix.search;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.iflytek.cyhl.sz.R;

public class SearchActivity$$ViewBinder<T extends SearchActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Fields typed as plain View, such as emptyView, noResultText, header and voiceLayout, are
    // assigned directly. Fields with a narrower type go through castView.
    view = finder.findRequiredView(source, R.id.web_search, "field 'emptyView'");
    target.emptyView = view;
    view = finder.findRequiredView(source, R.id.search, "field 'searchView'");
    target.searchView = finder.castView(view, R.id.search, "field 'searchView'");
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.no_content_layout, "field 'noResultText'");
    target.noResultText = view;
    view = finder.findRequiredView(source, R.id.header, "field 'header'");
    target.header = view;
    view = finder.findRequiredView(source, R.id.appmsg_label, "field 'appmsgLabel'");
    target.appmsgLabel = finder.castView(view, R.id.appmsg_label, "field 'appmsgLabel'");
    view = finder.findRequiredView(source, R.id.jxLabel, "field 'jxLabel'");
    target.jxLabel = finder.castView(view, R.id.jxLabel, "field 'jxLabel'");
    view = finder.findRequiredView(source, R.id.record, "field 'voiceImg'");
    target.voiceImg = finder.castView(view, R.id.record, "field 'voiceImg'");
    view = finder.findRequiredView(source, R.id.voiceLayout, "field 'voiceLayout'");
    target.voiceLayout = view;
    view = finder.findRequiredView(source, R.id.header_back, "method 'onBack'");
    // ButterKnife's debouncing listener ignores a second click that arrives right after the first,
    // so a double tap finishes the activity only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onBack();
      }
    });
  }

  /**
   * This clears all nine bound fields but leaves the click listener on header_back in place.
   */
  @Override public void unbind(T target) {
    target.emptyView = null;
    target.searchView = null;
    target.recyclerView = null;
    target.noResultText = null;
    target.header = null;
    target.appmsgLabel = null;
    target.jxLabel = null;
    target.voiceImg = null;
    target.voiceLayout = null;
  }
}
