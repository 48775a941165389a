/*
 * Binds the seven header, recipient-row and recipient-text views of a
 * DocumentResubmitPeopleActivity to its fields, and clears them again. bind looks up each view by
 * resource id in the given source and casts it to the field's declared type; unbind drops the same
 * fields.
 */
package cn.com.belterix.document;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.iflytek.cyhl.sz.R;
import com.widget.RotateImageView;

public class DocumentResubmitPeopleActivity$$ViewBinder<T extends DocumentResubmitPeopleActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is fetched with findRequiredView before castView, so a layout lacking any of these
   * ids fails here instead of leaving a null field. The quoted field text is the description the
   * finder uses when a lookup or cast fails.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.header_back, "field 'headerBack'");
    target.headerBack = finder.castView(view, R.id.header_back, "field 'headerBack'");
    view = finder.findRequiredView(source, R.id.header_title, "field 'headerTitle'");
    target.headerTitle = finder.castView(view, R.id.header_title, "field 'headerTitle'");
    view = finder.findRequiredView(source, R.id.header_operate, "field 'headerOperate'");
    target.headerOperate = finder.castView(view, R.id.header_operate, "field 'headerOperate'");
    view = finder.findRequiredView(source, R.id.ll_main_send, "field 'llMainSend'");
    target.llMainSend = finder.castView(view, R.id.ll_main_send, "field 'llMainSend'");
    view = finder.findRequiredView(source, R.id.tv_send_people, "field 'tvSendPeople'");
    target.tvSendPeople = finder.castView(view, R.id.tv_send_people, "field 'tvSendPeople'");
    view = finder.findRequiredView(source, R.id.ll_copy_send, "field 'llCopySend'");
    target.llCopySend = finder.castView(view, R.id.ll_copy_send, "field 'llCopySend'");
    view = finder.findRequiredView(source, R.id.tv_copy_people, "field 'tvCopyPeople'");
    target.tvCopyPeople = finder.castView(view, R.id.tv_copy_people, "field 'tvCopyPeople'");
  }

  /**
   * Sets every field that bind filled back to null, so the target stops holding those views once
   * unbound.
   */
  @Override public void unbind(T target) {
    target.headerBack = null;
    target.headerTitle = null;
    target.headerOperate = null;
    target.llMainSend = null;
    target.tvSendPeople = null;
    target.llCopySend = null;
    target.tvCopyPeople = null;
  }
}
