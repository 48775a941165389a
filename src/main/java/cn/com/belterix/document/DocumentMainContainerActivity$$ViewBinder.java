/*
 * Fills DocumentMainContainerActivity's five annotated view fields from its layout, and clears
 * them again. Each id is looked up in the source with findRequiredView, which throws if the id is
 * absent, and is cast to the field's declared type. unbind resets the same fields to null.
 */
package cn.com.belterix.document;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.iflytek.cyhl.sz.R;
import com.widget.RotateImageView;

public class DocumentMainContainerActivity$$ViewBinder<T extends cn.com.belterix.document.DocumentMainContainerActivity> implements butterknife.ButterKnife.ViewBinder<T> {
    /**
     * Each field depends only on its own id, so the order of these lookups does not matter.
     */
    @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
        android.view.View view;
        view = finder.findRequiredView(source, R.id.rl_content, "field 'rl_content'");
        target.rl_content = finder.castView(view, R.id.rl_content, "field 'rl_content'");
        view = finder.findRequiredView(source, R.id.back, "field 'back'");
        target.back = finder.castView(view, R.id.back, "field 'back'");
        view = finder.findRequiredView(source, R.id.widget_header_group, "field 'headerGroup'");
        target.headerGroup = finder.castView(view, R.id.widget_header_group, "field 'headerGroup'");
        view = finder.findRequiredView(source, R.id.sw_box, "field 'swBox'");
        target.swBox = finder.castView(view, R.id.sw_box, "field 'swBox'");
        view = finder.findRequiredView(source, R.id.header_plus, "field 'headerOperate'");
        target.headerOperate = finder.castView(view, R.id.header_plus, "field 'headerOperate'");
    }

    /**
     * Must mirror bind: a field added there needs its reset here too.
     */
    @Override public void unbind(T target) {
        target.rl_content = null;
        target.back = null;
        target.headerGroup = null;
        target.swBox = null;
        target.headerOperate = null;
    }
}
