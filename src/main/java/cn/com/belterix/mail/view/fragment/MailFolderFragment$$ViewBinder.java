package cn.com.belterix.mail.view.fragment;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.iflytek.cyhl.sz.R;

public class MailFolderFragment$$ViewBinder<T extends MailFolderFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The view is required, and it serves both as the editText field and as the search tap target.
    view = finder.findRequiredView(source, R.id.et_search_keyword, "field 'editText' and method 'showSearchView'");
    target.editText = finder.castView(view, R.id.et_search_keyword, "field 'editText'");
    // Debounced, so several fast taps call showSearchView only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showSearchView();
      }
    });
  }

  @Override public void unbind(T target) {
    // Drops the view reference so the fragment does not keep it after unbind.
    target.editText = null;
  }
}
