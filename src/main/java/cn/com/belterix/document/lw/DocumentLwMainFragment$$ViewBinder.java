/*
 * Connects the fragment's six annotated view fields to their views in an inflated layout, and
 * clears them again, through ButterKnife's ViewBinder contract. bind must run before any of these
 * fields is used, and unbind leaves them all null.
 */
package cn.com.belterix.document.lw;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.widget.xlistview.IXListView;

import com.iflytek.cyhl.sz.R;

public class DocumentLwMainFragment$$ViewBinder<T extends DocumentLwMainFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each id is looked up in the source hierarchy. findRequiredView fails at bind time if an id is
   * absent, so a layout missing any of these views breaks here and not later on a null field.
   * castView then converts the view to the field's declared type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_lw_not_do, "field 'tvLwNotDo'");
    target.tvLwNotDo = finder.castView(view, R.id.tv_lw_not_do, "field 'tvLwNotDo'");
    view = finder.findRequiredView(source, R.id.ll_lw_not_do, "field 'llLwNotDo'");
    target.llLwNotDo = finder.castView(view, R.id.ll_lw_not_do, "field 'llLwNotDo'");
    view = finder.findRequiredView(source, R.id.iv_star, "field 'ivStar'");
    target.ivStar = finder.castView(view, R.id.iv_star, "field 'ivStar'");
    view = finder.findRequiredView(source, R.id.ll_star, "field 'llStar'");
    target.llStar = finder.castView(view, R.id.ll_star, "field 'llStar'");
    view = finder.findRequiredView(source, R.id.listview, "field 'listView'");
    target.listView = finder.castView(view, R.id.listview, "field 'listView'");
    view = finder.findRequiredView(source, R.id.view_empty, "field 'viewEmpty'");
    target.viewEmpty = finder.castView(view, R.id.view_empty, "field 'viewEmpty'");
  }

  /**
   * Drops every view reference, so the fragment holds no views from a destroyed layout until bind
   * runs again.
   */
  @Override public void unbind(T target) {
    target.tvLwNotDo = null;
    target.llLwNotDo = null;
    target.ivStar = null;
    target.llStar = null;
    target.listView = null;
    target.viewEmpty = null;
  }
}
