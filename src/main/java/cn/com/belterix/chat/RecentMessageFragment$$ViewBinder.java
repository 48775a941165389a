/*
 * Binds the two views a RecentMessageFragment reads from its layout. bind looks up the empty-text
 * view and the list by resource ID as required views and casts them into the target's fields, and
 * unbind sets both fields back to null.
 */
package cn.com.belterix.chat;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.widget.xlistview.IXListView;

import com.iflytek.cyhl.sz.R;

public class RecentMessageFragment$$ViewBinder<T extends RecentMessageFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.empty_text, "field 'emptyText'");
        target.emptyText = finder.castView(view, R.id.empty_text, "field 'emptyText'");
        view = finder.findRequiredView(source, R.id.list, "field 'mListView'");
        target.mListView = finder.castView(view, R.id.list, "field 'mListView'");
    }

    @Override
    public void unbind(T target) {
        target.emptyText = null;
        target.mListView = null;
    }
}
