/*
 * Looks up each required view of the fragment's layout by id in the given source, casts it to the
 * field's type and stores it on the target; unbind clears those same fields. The quoted field
 * names are only used in the error ButterKnife raises when a view is missing or cannot be cast.
 */
package cn.com.belterix.document;

import android.view.View;

import butterknife.ButterKnife;

import com.iflytek.cyhl.sz.R;

/**
 * DocumentMainFragment ViewBinding Helper
 */
public class DocumentMainFragment$$ViewBinder<T extends cn.com.belterix.document.DocumentMainFragment> implements ButterKnife.ViewBinder<T> {

   @Override
   public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view = finder.findRequiredView(source, R.id.viewpager, "field 'mPager'");
        target.mPager = finder.castView(view, R.id.viewpager, "field 'mPager'");
        view = finder.findRequiredView(source, R.id.tv_not_do, "field 'tvNotDo'");
        target.tvNotDo = finder.castView(view, R.id.tv_not_do, "field 'tvNotDo'");
        view = finder.findRequiredView(source, R.id.tv_do, "field 'tvDo'");
        target.tvDo = finder.castView(view, R.id.tv_do, "field 'tvDo'");
        view = finder.findRequiredView(source, R.id.ll_star, "field 'llStar'");
        // llStar is declared as a plain View, so no cast is needed.
        target.llStar = view;
        view = finder.findRequiredView(source, R.id.iv_star, "field 'ivStar'");
        target.ivStar = finder.castView(view, R.id.iv_star, "field 'ivStar'");
   }

   @Override
   public void unbind(T target) {
        target.mPager = null;
        target.tvNotDo = null;
        target.tvDo = null;
        target.llStar = null;
        target.ivStar = null;
    }
}
