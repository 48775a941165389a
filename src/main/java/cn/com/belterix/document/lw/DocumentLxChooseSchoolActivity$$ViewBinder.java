/*
 * Binds the choose-school screen's views into its annotated fields by resource id, and clears them
 * again on unbind.
 */
package cn.com.belterix.document.lw;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.widget.RefreshExpListView;

import com.iflytek.cyhl.sz.R;
import com.widget.RotateImageView;

public class DocumentLxChooseSchoolActivity$$ViewBinder<T extends cn.com.belterix.document.lw.DocumentLxChooseSchoolActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is looked up as required, so a layout that lacks any of these ids makes binding
   * throw, with the quoted field name in the message. The cast step reports a type mismatch the
   * same way. The empty view is stored without a cast because its field is a plain View.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.header_back, "field 'headerBack'");
    target.headerBack = (RotateImageView) finder.castView(view, R.id.header_back, "field 'headerBack'");
    view = finder.findRequiredView(source, R.id.header_title, "field 'headerTitle'");
    target.headerTitle = (TextView) finder.castView(view, R.id.header_title, "field 'headerTitle'");
    view = finder.findRequiredView(source, R.id.header_operate, "field 'headerOperate'");
    target.headerOperate = (TextView) finder.castView(view, R.id.header_operate, "field 'headerOperate'");
    view = finder.findRequiredView(source, R.id.listview, "field 'listview'");
    target.listview = (RefreshExpListView) finder.castView(view, R.id.listview, "field 'listview'");
    view = finder.findRequiredView(source, R.id.view_empty, "field 'view_empty'");
    target.view_empty = view;
  }

  /**
   * Nulls every bound field so the screen keeps no view references after unbinding.
   */
  @Override public void unbind(T target) {
    target.headerBack = null;
    target.headerTitle = null;
    target.headerOperate = null;
    target.listview = null;
    target.view_empty = null;
  }
}
