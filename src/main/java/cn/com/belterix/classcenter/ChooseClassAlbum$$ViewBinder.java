/*
 * Finds the view with id listView, failing if it is missing, and stores it in
 * ChooseClassAlbum.mListView; unbind clears that field.
 */
package cn.com.belterix.classcenter;

import android.view.View;

import butterknife.ButterKnife;

import cn.com.belterix.clover.widget.RefreshListView;

import com.iflytek.cyhl.sz.R;

public class ChooseClassAlbum$$ViewBinder<T extends cn.com.belterix.classcenter.ChooseClassAlbum> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listView, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.listView, "field 'mListView'");
  }

  @Override public void unbind(T target) {
    target.mListView = null;
  }
}
