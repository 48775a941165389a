/*
 * Fills each view field of the class center screen by looking up its resource id in the given
 * source and casting the result to the field's type, then clears those same fields in unbind. Both
 * methods work through the same nine fields, so a view added to the screen needs a matching lookup
 * in bind and a null assignment in unbind.
 */
package com.iflytek.eclass.views;

import android.view.View;

import butterknife.ButterKnife;

import com.iflytek.cyhl.sz.R;

public class ClassCenterView$$ViewBinder<T extends ClassCenterView> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required, so an id missing from the layout fails during binding instead of
   * leaving a null field; the quoted text only names the field in that failure.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.back, "field 'back'");
    target.back = finder.castView(view, R.id.back, "field 'back'");
    view = finder.findRequiredView(source, R.id.tv_back, "field 'tvBack'");
    target.tvBack = finder.castView(view, R.id.tv_back, "field 'tvBack'");
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.plus, "field 'plusAction'");
    target.plusAction = finder.castView(view, R.id.plus, "field 'plusAction'");
    view = finder.findRequiredView(source, R.id.search, "field 'searchAction'");
    target.searchAction = finder.castView(view, R.id.search, "field 'searchAction'");
    view = finder.findRequiredView(source, R.id.directorName, "field 'directorNameTv'");
    target.directorNameTv = finder.castView(view, R.id.directorName, "field 'directorNameTv'");
    view = finder.findRequiredView(source, R.id.person_num, "field 'personCountTv'");
    target.personCountTv = finder.castView(view, R.id.person_num, "field 'personCountTv'");
    view = finder.findRequiredView(source, R.id.id_stickynavlayout_indicator, "field 'pagerIndicator'");
    target.pagerIndicator = finder.castView(view, R.id.id_stickynavlayout_indicator, "field 'pagerIndicator'");
    view = finder.findRequiredView(source, R.id.id_stickynavlayout_viewpager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.id_stickynavlayout_viewpager, "field 'viewPager'");
  }

  /**
   * Nulling every bound field drops the target's references to the view hierarchy after binding
   * ends.
   */
  @Override public void unbind(T target) {
    target.back = null;
    target.tvBack = null;
    target.title = null;
    target.plusAction = null;
    target.searchAction = null;
    target.directorNameTv = null;
    target.personCountTv = null;
    target.pagerIndicator = null;
    target.viewPager = null;
  }
}
