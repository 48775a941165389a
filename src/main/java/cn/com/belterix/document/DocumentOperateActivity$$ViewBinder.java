/*
 * Finds each required view of the operate screen by id in the source, casts it to its field's type
 * and assigns it to the target. unbind sets all seven fields back to null, so the activity no
 * longer holds the views. The quoted field names feed ButterKnife's error message when a view is
 * missing or cannot be cast.
 */
package cn.com.belterix.document;

import android.view.View;

import butterknife.ButterKnife;

import com.iflytek.cyhl.sz.R;

/**
 * DocumentOperateActivity ViewBinding Helper
 */
public class DocumentOperateActivity$$ViewBinder<T extends cn.com.belterix.document.DocumentOperateActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // Each lookup is independent of the others, and any missing id stops binding with an
        // error.
        View view = finder.findRequiredView(source, R.id.header_back, "field 'headerBack'");
        target.headerBack = finder.castView(view, R.id.header_back, "field 'headerBack'");
        view = finder.findRequiredView(source, R.id.header_title, "field 'headerTitle'");
        target.headerTitle = finder.castView(view, R.id.header_title, "field 'headerTitle'");
        view = finder.findRequiredView(source, R.id.header_operate, "field 'headerOperate'");
        target.headerOperate = finder.castView(view, R.id.header_operate, "field 'headerOperate'");
        view = finder.findRequiredView(source, R.id.et_info, "field 'etInfo'");
        target.etInfo = finder.castView(view, R.id.et_info, "field 'etInfo'");
        view = finder.findRequiredView(source, R.id.listview, "field 'listView'");
        target.listView = finder.castView(view, R.id.listview, "field 'listView'");
        view = finder.findRequiredView(source, R.id.ll_to_next, "field 'll_to_next'");
        // ll_to_next is a plain View, so it is assigned without a cast.
        target.ll_to_next = view;
        view = finder.findRequiredView(source, R.id.tv_info_title, "field 'tv_info_title'");
        target.tv_info_title = finder.castView(view, R.id.tv_info_title, "field 'tv_info_title'");
    }

    @Override
    public void unbind(T target) {
        target.headerBack = null;
        target.headerTitle = null;
        target.headerOperate = null;
        target.etInfo = null;
        target.listView = null;
        target.ll_to_next = null;
        target.tv_info_title = null;
    }
}
