/*
 * Binds the views of an AipayFragment layout to that fragment's fields, one by one, by resource
 * id. Fields typed narrower than View are cast on assignment. unbind sets the same eight fields
 * back to null.
 */
package cn.com.belterix.pay;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.iflytek.cyhl.sz.R;

public class AipayFragment$$ViewBinder<T extends AipayFragment> implements ButterKnife.ViewBinder<T> {

  /**
   * Each lookup gets a description naming the target field, which ButterKnife puts into the error
   * it raises when a required view is missing from the layout.
   */
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.beansCountText, "field 'beansCountText'");
    target.beansCountText = finder.castView(view, R.id.beansCountText, "field 'beansCountText'");
    view = finder.findRequiredView(source, R.id.beansNumber, "field 'beansNumberText'");
    target.beansNumberText = finder.castView(view, R.id.beansNumber, "field 'beansNumberText'");
    view = finder.findRequiredView(source, R.id.needToPayText, "field 'needPayText'");
    target.needPayText = finder.castView(view, R.id.needToPayText, "field 'needPayText'");
    // submit and backBtn are declared as plain View, so the found view is assigned without a cast.
    view = finder.findRequiredView(source, R.id.submit_order, "field 'submit'");
    target.submit = view;
    view = finder.findRequiredView(source, R.id.aipay, "field 'aipaySelect'");
    target.aipaySelect = finder.castView(view, R.id.aipay, "field 'aipaySelect'");
    view = finder.findRequiredView(source, R.id.wepay, "field 'wepaySelect'");
    target.wepaySelect = finder.castView(view, R.id.wepay, "field 'wepaySelect'");
    view = finder.findRequiredView(source, R.id.header_back, "field 'backBtn'");
    target.backBtn = view;
    view = finder.findRequiredView(source, R.id.header_title, "field 'titleText'");
    target.titleText = finder.castView(view, R.id.header_title, "field 'titleText'");
  }

  /**
   * Clearing every bound field stops the fragment from keeping references to a view hierarchy that
   * has been torn down.
   */
  @Override public void unbind(T target) {
    target.beansCountText = null;
    target.beansNumberText = null;
    target.needPayText = null;
    target.submit = null;
    target.aipaySelect = null;
    target.wepaySelect = null;
    target.backBtn = null;
    target.titleText = null;
  }
}
