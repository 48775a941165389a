/*
 * Connects DocumentTransmitRecordFragment's transmit list view and empty view to the layout
 * through ButterKnife.
 */
package cn.com.belterix.document;

import android.view.View;

import butterknife.ButterKnife;

import com.iflytek.cyhl.sz.R;

public class DocumentTransmitRecordFragment$$ViewBinder<T extends cn.com.belterix.document.DocumentTransmitRecordFragment> implements ButterKnife.ViewBinder<T> {

  /**
   * The list view is cast to its field type, while the empty view is stored as a plain View. A
   * missing id fails with the quoted field description.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv_transmit, "field 'lvTransmit'");
    target.lvTransmit = finder.castView(view, R.id.lv_transmit, "field 'lvTransmit'");
    view = finder.findRequiredView(source, R.id.empty_view, "field 'empty_view'");
    target.empty_view = view;
  }

  @Override public void unbind(T target) {
    target.lvTransmit = null;
    target.empty_view = null;
  }
}
