/*
 * Connects the views of a ParentListFragment layout to its fields: bind looks up each required
 * view by resource id in the source and casts it wherever the field type is narrower than View,
 * and unbind sets the same five fields back to null.
 */
package cn.com.belterix.account;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.iflytek.cyhl.sz.R;

public class ParentListFragment$$ViewBinder<T extends ParentListFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent, and the string names the field in that error.
    view = finder.findRequiredView(source, R.id.header_title, "field 'title'");
    target.title = finder.castView(view, R.id.header_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.header_back, "field 'back'");
    target.back = view;
    view = finder.findRequiredView(source, R.id.header_operate, "field 'operateTv'");
    target.operateTv = finder.castView(view, R.id.header_operate, "field 'operateTv'");
    view = finder.findRequiredView(source, R.id.class_listview, "field 'listView'");
    target.listView = finder.castView(view, R.id.class_listview, "field 'listView'");
    view = finder.findRequiredView(source, R.id.emptyView, "field 'emptyView'");
    target.emptyView = view;
  }

  @Override public void unbind(T target) {
    target.title = null;
    target.back = null;
    target.operateTv = null;
    target.listView = null;
    target.emptyView = null;
  }
}
