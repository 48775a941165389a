/*
 * Binds the views of a LearnBeansFragment layout to that fragment's fields by resource id. Fields
 * typed narrower than View are cast on assignment. unbind sets the same eight fields back to null.
 */
package cn.com.belterix.pay;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.widget.xlistview.IXListView;

import com.iflytek.cyhl.sz.R;

public class LearnBeansFragment$$ViewBinder<T extends LearnBeansFragment> implements ButterKnife.ViewBinder<T> {

  /**
   * Each lookup carries a description naming the target field, which ButterKnife uses in the error
   * raised when a required view is absent.
   */
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.beansCount, "field 'beansCount'");
    target.beansCount = finder.castView(view, R.id.beansCount, "field 'beansCount'");
    view = finder.findRequiredView(source, R.id.rechargeBtn, "field 'rechargeBtn'");
    target.rechargeBtn = finder.castView(view, R.id.rechargeBtn, "field 'rechargeBtn'");
    view = finder.findRequiredView(source, R.id.header_title, "field 'titleText'");
    target.titleText = finder.castView(view, R.id.header_title, "field 'titleText'");
    // backBtn and emptyView stay plain View, so no cast is needed.
    view = finder.findRequiredView(source, R.id.header_back, "field 'backBtn'");
    target.backBtn = view;
    view = finder.findRequiredView(source, R.id.header_operate, "field 'operateText'");
    target.operateText = finder.castView(view, R.id.header_operate, "field 'operateText'");
    view = finder.findRequiredView(source, R.id.moreText, "field 'moreBill'");
    target.moreBill = finder.castView(view, R.id.moreText, "field 'moreBill'");
    view = finder.findRequiredView(source, R.id.emptyView, "field 'emptyView'");
    target.emptyView = view;
    // The list is cast to the project's IXListView type, so the layout must use a compatible view
    // at this id.
    view = finder.findRequiredView(source, R.id.BillList, "field 'billList'");
    target.billList = finder.castView(view, R.id.BillList, "field 'billList'");
  }

  /**
   * Clearing every field stops the fragment from holding views that have been destroyed.
   */
  @Override public void unbind(T target) {
    target.beansCount = null;
    target.rechargeBtn = null;
    target.titleText = null;
    target.backBtn = null;
    target.operateText = null;
    target.moreBill = null;
    target.emptyView = null;
    target.billList = null;
  }
}
