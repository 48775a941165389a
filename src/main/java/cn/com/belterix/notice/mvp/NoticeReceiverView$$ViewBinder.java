/*
 * Looks up the header, list and search views of a NoticeReceiverView by resource id, stores each
 * in the matching field, and clears those fields again on unbind. Every lookup is required, so a
 * layout missing any of the five ids fails during bind rather than later.
 */
package cn.com.belterix.notice.mvp;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.iflytek.cyhl.sz.R;
import com.widget.SelectorSearchView;

public class NoticeReceiverView$$ViewBinder<T extends NoticeReceiverView> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The back field is a plain View, so the found view is stored without the cast the other
        // fields go through.
        view = finder.findRequiredView(source, R.id.header_back, "field 'back'");
        target.back = view;
        view = finder.findRequiredView(source, R.id.header_title, "field 'titleTv'");
        target.titleTv = finder.castView(view, R.id.header_title, "field 'titleTv'");
        view = finder.findRequiredView(source, R.id.header_operate, "field 'operateTv'");
        target.operateTv = finder.castView(view, R.id.header_operate, "field 'operateTv'");
        view = finder.findRequiredView(source, R.id.recyclerView, "field 'rv'");
        target.rv = finder.castView(view, R.id.recyclerView, "field 'rv'");
        view = finder.findRequiredView(source, R.id.search_box, "field 'searchView'");
        target.searchView = finder.castView(view, R.id.search_box, "field 'searchView'");
    }

    /**
     * Nulling every bound field keeps the fragment from holding views after they are discarded;
     * the fields must be bound again before use.
     */
    @Override public void unbind(T target) {
        target.back = null;
        target.titleTv = null;
        target.operateTv = null;
        target.rv = null;
        target.searchView = null;
    }
}
