/*
 * Wires ExamResultsFragment's two @Bind fields: bind finds txt_neterr as emptyText and emptyView
 * as emptyView, failing with the field name if either is missing, and unbind sets both to null.
 */
package cn.com.belterix.schoolreport;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.iflytek.cyhl.sz.R;

public class ExamResultsFragment$$ViewBinder<T extends ExamResultsFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.txt_neterr, "field 'emptyText'");
    target.emptyText = finder.castView(view, R.id.txt_neterr, "field 'emptyText'");
    view = finder.findRequiredView(source, R.id.emptyView, "field 'emptyView'");
    target.emptyView = view;
  }

  @Override public void unbind(T target) {
    target.emptyText = null;
    target.emptyView = null;
  }
}
