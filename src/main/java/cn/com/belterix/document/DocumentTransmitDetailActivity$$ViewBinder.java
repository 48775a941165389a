/*
 * Connects DocumentTransmitDetailActivity's five annotated view fields to their layout views
 * through ButterKnife's Finder, and clears them again on unbind.
 */
package cn.com.belterix.document;

import android.view.View;

import butterknife.ButterKnife;

import com.iflytek.cyhl.sz.R;

public class DocumentTransmitDetailActivity$$ViewBinder<T extends cn.com.belterix.document.DocumentTransmitDetailActivity> implements ButterKnife.ViewBinder<T> {

  /**
   * Each id is looked up in source, and ButterKnife fails with the quoted field description if a
   * required view is absent; the view is then cast to the field's declared type. Each pair is
   * independent, so the order of the pairs does not matter.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.header_back, "field 'headerBack'");
    target.headerBack = finder.castView(view, R.id.header_back, "field 'headerBack'");
    view = finder.findRequiredView(source, R.id.header_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.header_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.viewpager, "field 'mPager'");
    target.mPager = finder.castView(view, R.id.viewpager, "field 'mPager'");
    view = finder.findRequiredView(source, R.id.tv_do_record, "field 'tvDoRecord'");
    target.tvDoRecord = finder.castView(view, R.id.tv_do_record, "field 'tvDoRecord'");
    view = finder.findRequiredView(source, R.id.tv_transmit_record, "field 'tvTransmitRecord'");
    target.tvTransmitRecord = finder.castView(view, R.id.tv_transmit_record, "field 'tvTransmitRecord'");
  }

  /**
   * Nulls every field that bind set, so the target stops referring to the views after unbinding.
   */
  @Override public void unbind(T target) {
    target.headerBack = null;
    target.tvTitle = null;
    target.mPager = null;
    target.tvDoRecord = null;
    target.tvTransmitRecord = null;
  }
}
