/*
 * Fills a FleafWebView's web view, error view and progress bar fields from views found by id in
 * the given source, and unbind sets the same three fields back to null.
 */
package cn.com.belterix.clover.view;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

public class FleafWebView$$ViewBinder<T extends FleafWebView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.webview, "field 'mWebView'");
    target.mWebView = finder.castView(view, R.id.webview, "field 'mWebView'");
    view = finder.findRequiredView(source, R.id.http_err_view, "field 'errorView'");
    // errorView is kept as a plain View, so it takes no cast, while the other two go through
    // castView to their declared types.
    target.errorView = view;
    view = finder.findRequiredView(source, R.id.webProgress, "field 'webProgress'");
    target.webProgress = finder.castView(view, R.id.webProgress, "field 'webProgress'");
  }

  @Override public void unbind(T target) {
    target.mWebView = null;
    target.errorView = null;
    target.webProgress = null;
  }
}
