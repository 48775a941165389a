/*
 * Binds the record list and its empty placeholder into DocumentDoRecordFragment, and unbind nulls
 * both.
 */
package cn.com.belterix.document;

import android.view.View;

import butterknife.ButterKnife;

import com.iflytek.cyhl.sz.R;

public class DocumentDoRecordFragment$$ViewBinder<T extends DocumentDoRecordFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv_transmit, "field 'lvTransmit'");
    target.lvTransmit = finder.castView(view, R.id.lv_transmit, "field 'lvTransmit'");
    // No cast is needed here, because the target field is a plain View.
    view = finder.findRequiredView(source, R.id.empty_view, "field 'empty_view'");
    target.empty_view = view;
  }

  @Override
  public void unbind(T target) {
    target.lvTransmit = null;
    target.empty_view = null;
  }
}
