/*
 * Binds a LetterListFragment's header back area, back text and title to their layout ids, and
 * unbind clears all three fields.
 */
package cn.com.belterix.clover.view.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

public class LetterListFragment$$ViewBinder<T extends LetterListFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.header_back, "field 'back'");
    // back is kept as a plain View; tvBack and title are cast to their declared field types.
    target.back = view;
    view = finder.findRequiredView(source, R.id.tv_back, "field 'tvBack'");
    target.tvBack = finder.castView(view, R.id.tv_back, "field 'tvBack'");
    view = finder.findRequiredView(source, R.id.header_title, "field 'title'");
    target.title = finder.castView(view, R.id.header_title, "field 'title'");
  }

  @Override public void unbind(T target) {
    target.back = null;
    target.tvBack = null;
    target.title = null;
  }
}
