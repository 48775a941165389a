/*
 * Copies the views this screen needs out of its inflated layout into the activity's fields, and
 * clears them again on unbind. bind looks up each id as a required view and casts it to the
 * field's declared type; the empty placeholder is stored as a plain View, so it needs no cast.
 */
package cn.com.belterix.document.lw;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.iflytek.cyhl.sz.R;
import com.widget.RotateImageView;

public class DocumentLwChoosePeopleActivity$$ViewBinder<T extends DocumentLwChoosePeopleActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each lookup is required, so a layout missing one of these ids makes binding fail with
        // the quoted field name in the message instead of leaving that field null.
        view = finder.findRequiredView(source, R.id.header_back, "field 'headerBack'");
        target.headerBack = finder.castView(view, R.id.header_back, "field 'headerBack'");
        view = finder.findRequiredView(source, R.id.header_title, "field 'headerTitle'");
        target.headerTitle = finder.castView(view, R.id.header_title, "field 'headerTitle'");
        view = finder.findRequiredView(source, R.id.header_operate, "field 'headerOperate'");
        target.headerOperate = finder.castView(view, R.id.header_operate, "field 'headerOperate'");
        view = finder.findRequiredView(source, R.id.listview, "field 'listview'");
        target.listview = finder.castView(view, R.id.listview, "field 'listview'");
        view = finder.findRequiredView(source, R.id.view_empty, "field 'view_empty'");
        target.view_empty = (View) view;
    }

    @Override public void unbind(T target) {
        target.headerBack = null;
        target.headerTitle = null;
        target.headerOperate = null;
        target.listview = null;
        target.view_empty = null;
    }
}
