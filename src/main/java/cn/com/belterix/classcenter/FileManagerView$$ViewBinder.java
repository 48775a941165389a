/*
 * Binds the activity's three annotated fields to views found by id in the given source, and sets
 * them back to null on unbind. Each lookup uses findRequiredView, so a layout without any of these
 * ids fails during bind instead of leaving a field null.
 */
package cn.com.belterix.classcenter;

import android.view.View;

import butterknife.ButterKnife;

import com.iflytek.cyhl.sz.R;

public class FileManagerView$$ViewBinder<T extends cn.com.belterix.classcenter.FileManagerView> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listView, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.listView, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.searchView, "field 'searchView'");
    target.searchView = finder.castView(view, R.id.searchView, "field 'searchView'");
    view = finder.findRequiredView(source, R.id.deleteAction, "field 'deleteAction'");
    // deleteAction is kept as a plain View, so it needs no cast step, unlike the two typed fields
    // above.
    target.deleteAction = view;
  }

  @Override public void unbind(T target) {
    target.mListView = null;
    target.searchView = null;
    target.deleteAction = null;
  }
}
