/*
 * Binds an AppListFragment's header back area, header title and back text to their layout ids, and
 * unbind nulls the three fields.
 */
package cn.com.belterix.clover.view.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

public class AppListFragment$$ViewBinder<T extends AppListFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.header_back, "field 'backV'");
    // backV stays a plain View; the two text fields are cast through castView to their declared
    // types.
    target.backV = view;
    view = finder.findRequiredView(source, R.id.header_title, "field 'titleTv'");
    target.titleTv = finder.castView(view, R.id.header_title, "field 'titleTv'");
    view = finder.findRequiredView(source, R.id.tv_back, "field 'backTv'");
    target.backTv = finder.castView(view, R.id.tv_back, "field 'backTv'");
  }

  @Override public void unbind(T target) {
    target.backV = null;
    target.titleTv = null;
    target.backTv = null;
  }
}
