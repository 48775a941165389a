/*
 * Copies the views of DocumentMainActivity's layout into its annotated fields, and clears them
 * again. bind looks up each id in the given source with findRequiredView, which throws when the id
 * is missing, then casts the view to the field's declared type. unbind sets the same eight fields
 * back to null, so it only makes sense after bind, and the target must not use them afterwards.
 */
package cn.com.belterix.document;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.iflytek.cyhl.sz.R;
import com.widget.RotateImageView;

public class DocumentMainActivity$$ViewBinder<T extends cn.com.belterix.document.DocumentMainActivity> implements butterknife.ButterKnife.ViewBinder<T> {
    @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
        android.view.View view;
        view = finder.findRequiredView(source, R.id.viewpager, "field 'mPager'");
        target.mPager = finder.castView(view, R.id.viewpager, "field 'mPager'");
        view = finder.findRequiredView(source, R.id.header_back, "field 'headerBack'");
        target.headerBack = finder.castView(view, R.id.header_back, "field 'headerBack'");
        view = finder.findRequiredView(source, R.id.header_plus, "field 'headerOperate'");
        target.headerOperate = finder.castView(view, R.id.header_plus, "field 'headerOperate'");
        view = finder.findRequiredView(source, R.id.header_title, "field 'tvTitle'");
        target.tvTitle = finder.castView(view, R.id.header_title, "field 'tvTitle'");
        view = finder.findRequiredView(source, R.id.tv_not_do, "field 'tvNotDo'");
        target.tvNotDo = finder.castView(view, R.id.tv_not_do, "field 'tvNotDo'");
        view = finder.findRequiredView(source, R.id.tv_do, "field 'tvDo'");
        target.tvDo = finder.castView(view, R.id.tv_do, "field 'tvDo'");
        view = finder.findRequiredView(source, R.id.ll_star, "field 'llStar'");
        // llStar is declared as a plain View, so the found view is stored without a cast.
        target.llStar = view;
        view = finder.findRequiredView(source, R.id.iv_star, "field 'ivStar'");
        target.ivStar = finder.castView(view, R.id.iv_star, "field 'ivStar'");
    }

    /**
     * Nulls every field that bind set, so the activity no longer refers to those views.
     */
    @Override public void unbind(T target) {
        target.mPager = null;
        target.headerBack = null;
        target.headerOperate = null;
        target.tvTitle = null;
        target.tvNotDo = null;
        target.tvDo = null;
        target.llStar = null;
        target.ivStar = null;
    }
}
