/*
 * Binds sixteen views from DispatchDetailActivity's layout to its fields and clears them again.
 * bind looks up each id in source through the Finder, then casts the result to the field's type.
 * unbind nulls the same sixteen fields. The fields must stay non-private in the same package,
 * because this class assigns them directly.
 */
package cn.com.belterix.document;

import android.view.View;

import butterknife.ButterKnife;

import com.iflytek.cyhl.sz.R;

/**
 * Bounding T by DispatchDetailActivity lets one binder serve the activity and its subclasses.
 */
public class DispatchDetailActivity$$ViewBinder<T extends DispatchDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    // One local is reused for every lookup and holds only the most recent view.
    View view;
    // findRequiredView throws when the id is absent, and castView throws when the view's type does
    // not match the field. The quoted field name appears in either error message.
    view = finder.findRequiredView(source, R.id.header_back, "field 'headerBack'");
    target.headerBack = finder.castView(view, R.id.header_back, "field 'headerBack'");
    view = finder.findRequiredView(source, R.id.header_title, "field 'headerTitle'");
    target.headerTitle = finder.castView(view, R.id.header_title, "field 'headerTitle'");
    // From here on the binder assigns a text view and its enclosing layout for each detail item,
    // always in that order.
    view = finder.findRequiredView(source, R.id.tv_schoolNum, "field 'tvSchoolNum'");
    target.tvSchoolNum = finder.castView(view, R.id.tv_schoolNum, "field 'tvSchoolNum'");
    view = finder.findRequiredView(source, R.id.ll_schoolNum, "field 'llSchoolNum'");
    target.llSchoolNum = finder.castView(view, R.id.ll_schoolNum, "field 'llSchoolNum'");
    view = finder.findRequiredView(source, R.id.tv_docType, "field 'tvDocType'");
    target.tvDocType = finder.castView(view, R.id.tv_docType, "field 'tvDocType'");
    view = finder.findRequiredView(source, R.id.ll_docType, "field 'llDocType'");
    target.llDocType = finder.castView(view, R.id.ll_docType, "field 'llDocType'");
    view = finder.findRequiredView(source, R.id.tv_urgentLevel, "field 'tvUrgentLevel'");
    target.tvUrgentLevel = finder.castView(view, R.id.tv_urgentLevel, "field 'tvUrgentLevel'");
    view = finder.findRequiredView(source, R.id.ll_urgentLevel, "field 'llUrgentLevel'");
    target.llUrgentLevel = finder.castView(view, R.id.ll_urgentLevel, "field 'llUrgentLevel'");
    view = finder.findRequiredView(source, R.id.tv_privacyLevel, "field 'tvPrivacyLevel'");
    target.tvPrivacyLevel = finder.castView(view, R.id.tv_privacyLevel, "field 'tvPrivacyLevel'");
    view = finder.findRequiredView(source, R.id.ll_privacyLevel, "field 'llPrivacyLevel'");
    target.llPrivacyLevel = finder.castView(view, R.id.ll_privacyLevel, "field 'llPrivacyLevel'");
    view = finder.findRequiredView(source, R.id.tv_docNum, "field 'tvDocNum'");
    target.tvDocNum = finder.castView(view, R.id.tv_docNum, "field 'tvDocNum'");
    view = finder.findRequiredView(source, R.id.ll_docNum, "field 'llDocNum'");
    target.llDocNum = finder.castView(view, R.id.ll_docNum, "field 'llDocNum'");
    view = finder.findRequiredView(source, R.id.tv_writeDept, "field 'tvWriteDept'");
    target.tvWriteDept = finder.castView(view, R.id.tv_writeDept, "field 'tvWriteDept'");
    view = finder.findRequiredView(source, R.id.ll_writeDept, "field 'llWriteDept'");
    target.llWriteDept = finder.castView(view, R.id.ll_writeDept, "field 'llWriteDept'");
    view = finder.findRequiredView(source, R.id.tv_writer, "field 'tvWriter'");
    target.tvWriter = finder.castView(view, R.id.tv_writer, "field 'tvWriter'");
    view = finder.findRequiredView(source, R.id.ll_writer, "field 'llWriter'");
    target.llWriter = finder.castView(view, R.id.ll_writer, "field 'llWriter'");
  }

  /**
   * unbind must clear exactly the fields bind assigns. Any field added to bind needs a matching
   * line here, or it keeps a reference to the old views.
   */
  @Override
  public void unbind(T target) {
    target.headerBack = null;
    target.headerTitle = null;
    target.tvSchoolNum = null;
    target.llSchoolNum = null;
    target.tvDocType = null;
    target.llDocType = null;
    target.tvUrgentLevel = null;
    target.llUrgentLevel = null;
    target.tvPrivacyLevel = null;
    target.llPrivacyLevel = null;
    target.tvDocNum = null;
    target.llDocNum = null;
    target.tvWriteDept = null;
    target.llWriteDept = null;
    target.tvWriter = null;
    target.llWriter = null;
  }
}
