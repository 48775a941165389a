/*
 * Looks up the fragment's header, search, school-selection and list views in the given source
 * through the ButterKnife finder and stores them in the target's package-private fields. unbind
 * nulls the same nine fields. findRequiredView fails when an id is absent from the layout, so
 * every one of these views must exist there; castView converts the found view to the field's
 * declared type.
 */
package cn.com.belterix.platcontacts.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.iflytek.cyhl.sz.R;

public class PlatContactsSelectFragment$$ViewBinder<T extends cn.com.belterix.platcontacts.fragment.PlatContactsSelectFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // viewBack, search, layoutSelectSchool and layoutSchoolName are declared as plain View, so the
    // found view is assigned without castView.
    view = finder.findRequiredView(source, R.id.header_back, "field 'viewBack'");
    target.viewBack = view;
    view = finder.findRequiredView(source, R.id.header_title, "field 'titleTv'");
    target.titleTv = finder.castView(view, R.id.header_title, "field 'titleTv'");
    view = finder.findRequiredView(source, R.id.header_operate, "field 'tvOperate'");
    target.tvOperate = finder.castView(view, R.id.header_operate, "field 'tvOperate'");
    view = finder.findRequiredView(source, R.id.search, "field 'search'");
    target.search = view;
    view = finder.findRequiredView(source, R.id.et_search_keyword, "field 'etSearch'");
    target.etSearch = finder.castView(view, R.id.et_search_keyword, "field 'etSearch'");
    view = finder.findRequiredView(source, R.id.layout_select_school, "field 'layoutSelectSchool'");
    target.layoutSelectSchool = view;
    view = finder.findRequiredView(source, R.id.layout_school_name, "field 'layoutSchoolName'");
    target.layoutSchoolName = view;
    view = finder.findRequiredView(source, R.id.tv_school, "field 'tvSchoolName'");
    target.tvSchoolName = finder.castView(view, R.id.tv_school, "field 'tvSchoolName'");
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'rv'");
    target.rv = finder.castView(view, R.id.recyclerView, "field 'rv'");
  }

  @Override
  public void unbind(T target) {
    // Clearing the fields drops the references to the old view hierarchy; any target method that
    // touches these fields after unbind sees null.
    target.viewBack = null;
    target.titleTv = null;
    target.tvOperate = null;
    target.search = null;
    target.etSearch = null;
    target.layoutSelectSchool = null;
    target.layoutSchoolName = null;
    target.tvSchoolName = null;
    target.rv = null;
  }
}
