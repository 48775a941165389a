/*
 * Fills the list screen's header, pending-count label, star filter toggle, paged list and empty
 * placeholder from the inflated layout, and nulls them on unbind. Every view is found as required
 * and then cast to the declared type of its field, so the list arrives as an IXListView and the
 * placeholder as a RelativeLayout.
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
import com.widget.RotateImageView;

public class DocumentLwMainActivity$$ViewBinder<T extends DocumentLwMainActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // A missing id stops binding with an error that names the quoted field, so a layout change
        // that drops or renames one of these views fails here at bind time rather than later on
        // first use.
        view = finder.findRequiredView(source, R.id.header_back, "field 'headerBack'");
        target.headerBack = finder.castView(view, R.id.header_back, "field 'headerBack'");
        view = finder.findRequiredView(source, R.id.header_title, "field 'headerTitle'");
        target.headerTitle = finder.castView(view, R.id.header_title, "field 'headerTitle'");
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
     * Clears every bound reference, leaving the fields null until the next bind.
     */
    @Override public void unbind(T target) {
        target.headerBack = null;
        target.headerTitle = null;
        target.tvLwNotDo = null;
        target.llLwNotDo = null;
        target.ivStar = null;
        target.llStar = null;
        target.listView = null;
        target.viewEmpty = null;
    }
}
