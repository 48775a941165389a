/*
 * Fills a GalleryViewActivity's title text, save and orign views and view pager from the ids in
 * its layout, and unbind sets those four fields back to null.
 */
package cn.com.belterix.clover.view;

import android.view.View;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

public class GalleryViewActivity$$ViewBinder<T extends GalleryViewActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.save, "field 'save'");
    // save and orign stay plain views and take no cast; title and pager go through castView, so a
    // layout element of another kind fails at bind time.
    target.save = view;
    view = finder.findRequiredView(source, R.id.orign, "field 'orign'");
    target.orign = view;
    view = finder.findRequiredView(source, R.id.view_pager, "field 'pager'");
    target.pager = finder.castView(view, R.id.view_pager, "field 'pager'");
  }

  @Override public void unbind(T target) {
    target.title = null;
    target.save = null;
    target.orign = null;
    target.pager = null;
  }
}
