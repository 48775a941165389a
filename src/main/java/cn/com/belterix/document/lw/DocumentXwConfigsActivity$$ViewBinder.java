/*
 * Binds the activity's eight view fields to views found by id in the given source, and clears them
 * again. bind looks each id up as a required view, then casts it to the type of the field it
 * fills. unbind sets the same eight fields to null, so the activity stops holding its views. Both
 * methods list the same fields, so a field added to one must be added to the other.
 */
package cn.com.belterix.document.lw;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.widget.NoScrollListView;

import com.iflytek.cyhl.sz.R;
import com.elrazo.multiselectalbum.NoScrollGridView;
import com.widget.RotateImageView;

public class DocumentXwConfigsActivity$$ViewBinder<T extends DocumentXwConfigsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws, naming the quoted field, when the id is absent from the layout. A
    // layout missing any of these ids therefore fails at binding instead of leaving a null field.
    view = finder.findRequiredView(source, R.id.header_back, "field 'headerBack'");
    // castView casts to the type inferred from the target field, RotateImageView here and TextView
    // for the next two.
    target.headerBack = finder.castView(view, R.id.header_back, "field 'headerBack'");
    view = finder.findRequiredView(source, R.id.header_title, "field 'headerTitle'");
    target.headerTitle = finder.castView(view, R.id.header_title, "field 'headerTitle'");
    view = finder.findRequiredView(source, R.id.header_operate, "field 'headerOperate'");
    target.headerOperate = finder.castView(view, R.id.header_operate, "field 'headerOperate'");
    view = finder.findRequiredView(source, R.id.gv_mj, "field 'gvMj'");
    target.gvMj = finder.castView(view, R.id.gv_mj, "field 'gvMj'");
    view = finder.findRequiredView(source, R.id.gv_jjcd, "field 'gvJjcd'");
    target.gvJjcd = finder.castView(view, R.id.gv_jjcd, "field 'gvJjcd'");
    view = finder.findRequiredView(source, R.id.lv_splx, "field 'lvSplx'");
    target.lvSplx = finder.castView(view, R.id.lv_splx, "field 'lvSplx'");
    view = finder.findRequiredView(source, R.id.tv_public, "field 'tvPublic'");
    target.tvPublic = finder.castView(view, R.id.tv_public, "field 'tvPublic'");
    view = finder.findRequiredView(source, R.id.gv_public, "field 'gvPublic'");
    target.gvPublic = finder.castView(view, R.id.gv_public, "field 'gvPublic'");
  }

  @Override public void unbind(T target) {
    // After this, any access to these fields throws NullPointerException until bind runs again.
    target.headerBack = null;
    target.headerTitle = null;
    target.headerOperate = null;
    target.gvMj = null;
    target.gvJjcd = null;
    target.lvSplx = null;
    target.tvPublic = null;
    target.gvPublic = null;
  }
}
