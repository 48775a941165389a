/*
 * Binds the three views of a StudentsGroupActivity to its fields by layout id. bind looks up each
 * required view in the source, casts the list and search views to their widget types, and assigns
 * them to the target; unbind sets the same fields back to null.
 */
package cn.com.belterix.contact.group;

import android.view.View;

import butterknife.ButterKnife;

import cn.com.belterix.clover.widget.FleafSearchView;
import cn.com.belterix.clover.widget.RefreshExpListView;

import com.iflytek.cyhl.sz.R;

public class StudentsGroupActivity$$ViewBinder<T extends StudentsGroupActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.listView, "field 'elvContacts'");
    target.elvContacts = (RefreshExpListView) finder.castView(view, R.id.listView, "field 'elvContacts'");
    view = (View) finder.findRequiredView(source, R.id.search, "field 'searchView'");
    target.searchView = (FleafSearchView) finder.castView(view, R.id.search, "field 'searchView'");
    view = (View) finder.findRequiredView(source, R.id.empty_view, "field 'emptyView'");
    // The empty view is stored as a plain View, so it skips the cast step the other two fields
    // need.
    target.emptyView = view;
  }

  @Override
  public void unbind(T target) {
    target.elvContacts = null;
    target.searchView = null;
    target.emptyView = null;
  }
}
