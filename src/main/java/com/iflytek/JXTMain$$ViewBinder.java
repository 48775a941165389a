/*
 * Binds JXTMain's ten view fields from the inflated layout and clears them again. bind looks up
 * each id in source through ButterKnife's Finder, which fails with the quoted field description
 * when a required view is missing; unbind sets every one of those fields back to null.
 */
package com.iflytek;

import android.view.View;

import butterknife.ButterKnife;

import com.iflytek.cyhl.sz.R;

public class JXTMain$$ViewBinder<T extends JXTMain> implements ButterKnife.ViewBinder<T> {
  /**
   * Fields typed as plain View take the found view as it is, while typed fields go through
   * castView, which reports the same field description if the view's class does not fit the field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.widget_footer, "field 'vFooter'");
    target.vFooter = view;
    view = finder.findRequiredView(source, R.id.widget_footer_tabs, "field 'llMenus'");
    target.llMenus = finder.castView(view, R.id.widget_footer_tabs, "field 'llMenus'");
    view = finder.findRequiredView(source, R.id.tweet_new_msg_count, "field 'tvTweetNewCount'");
    target.tvTweetNewCount = finder.castView(view, R.id.tweet_new_msg_count, "field 'tvTweetNewCount'");
    view = finder.findRequiredView(source, R.id.widget_download, "field 'vDownload'");
    target.vDownload = view;
    view = finder.findRequiredView(source, R.id.widget_download_value, "field 'tvDownloadValue'");
    target.tvDownloadValue = finder.castView(view, R.id.widget_download_value, "field 'tvDownloadValue'");
    view = finder.findRequiredView(source, R.id.widget_download_pb, "field 'pbDownload'");
    target.pbDownload = finder.castView(view, R.id.widget_download_pb, "field 'pbDownload'");
    view = finder.findRequiredView(source, R.id.big_ad_pages, "field 'adPages'");
    target.adPages = view;
    view = finder.findRequiredView(source, R.id.ad_page_image, "field 'adImage'");
    target.adImage = finder.castView(view, R.id.ad_page_image, "field 'adImage'");
    view = finder.findRequiredView(source, R.id.ad_page_close, "field 'adClose'");
    target.adClose = view;
    view = finder.findRequiredView(source, R.id.homepage_button_tab, "field 'homepage_button_tab'");
    target.homepage_button_tab = finder.castView(view, R.id.homepage_button_tab, "field 'homepage_button_tab'");
  }

  /**
   * Clears exactly the ten fields that bind set, so the activity holds no views from the layout
   * after unbinding.
   */
  @Override public void unbind(T target) {
    target.vFooter = null;
    target.llMenus = null;
    target.tvTweetNewCount = null;
    target.vDownload = null;
    target.tvDownloadValue = null;
    target.pbDownload = null;
    target.adPages = null;
    target.adImage = null;
    target.adClose = null;
    target.homepage_button_tab = null;
  }
}
