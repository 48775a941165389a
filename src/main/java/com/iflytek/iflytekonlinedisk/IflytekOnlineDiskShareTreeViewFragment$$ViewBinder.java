/*
 * Generated ButterKnife binder that fills the fragment's search and rv fields from the inflated
 * layout and clears both again on unbind.
 */
package com.iflytek.iflytekonlinedisk;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.iflytek.cyhl.sz.R;

public class IflytekOnlineDiskShareTreeViewFragment$$ViewBinder<T extends IflytekOnlineDiskShareTreeViewFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.search, "field 'search'");
    target.search = view;
    // The search field is kept as a plain View, while rv is cast to the RecyclerView type of the
    // field.
    view = finder.findRequiredView(source, R.id.container, "field 'rv'");
    target.rv = finder.castView(view, R.id.container, "field 'rv'");
  }

  @Override
  public void unbind(T target) {
    target.search = null;
    target.rv = null;
  }
}
