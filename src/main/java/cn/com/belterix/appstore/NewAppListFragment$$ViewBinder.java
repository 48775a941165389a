/*
 * Copies the fragment's view fields out of its layout and clears them again. bind looks each id up
 * through the Finder, which requires the view to exist, and for fields typed narrower than View
 * passes it through castView; unbind sets all twelve fields back to null, so the fragment holds no
 * views after teardown.
 */
package cn.com.belterix.appstore;

import android.view.View;

import butterknife.ButterKnife;

import com.iflytek.cyhl.sz.R;

public class NewAppListFragment$$ViewBinder<T extends NewAppListFragment> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for every lookup; the string after each id is the field description
        // that the Finder puts into its error when that view is missing.
        View view;
        view = finder.findRequiredView(source, R.id.myAppLay, "field 'myAppLay'");
        target.myAppLay = view;
        view = finder.findRequiredView(source, R.id.sysAppLay, "field 'sysAppLay'");
        target.sysAppLay = view;
        view = finder.findRequiredView(source, R.id.myAppList, "field 'myAppRv'");
        // castView hands the found View back typed as the target field, here a RecyclerView,
        // instead of assigning the plain View as done for myAppLay.
        target.myAppRv = finder.castView(view, R.id.myAppList, "field 'myAppRv'");
        view = finder.findRequiredView(source, R.id.sysAppList, "field 'sysAppRv'");
        target.sysAppRv = finder.castView(view, R.id.sysAppList, "field 'sysAppRv'");
        view = finder.findRequiredView(source, R.id.more, "field 'moreAction'");
        target.moreAction = view;
        view = finder.findRequiredView(source, R.id.header_title, "field 'titleText'");
        target.titleText = finder.castView(view, R.id.header_title, "field 'titleText'");
        view = finder.findRequiredView(source, R.id.tv_back, "field 'cancelAction'");
        target.cancelAction = finder.castView(view, R.id.tv_back, "field 'cancelAction'");
        view = finder.findRequiredView(source, R.id.header_back, "field 'back'");
        target.back = view;
        view = finder.findRequiredView(source, R.id.header_operate, "field 'confirmAction'");
        target.confirmAction = finder.castView(view, R.id.header_operate, "field 'confirmAction'");
        view = finder.findRequiredView(source, R.id.container, "field 'container'");
        target.container = view;
        view = finder.findRequiredView(source, R.id.tip1, "field 'tip1'");
        target.tip1 = finder.castView(view, R.id.tip1, "field 'tip1'");
        view = finder.findRequiredView(source, R.id.tip2, "field 'tip2'");
        target.tip2 = finder.castView(view, R.id.tip2, "field 'tip2'");
    }

    /**
     * This clears exactly the fields that bind set, so any field added to bind also needs a
     * matching line here.
     */
    @Override
    public void unbind(T target) {
        target.myAppLay = null;
        target.sysAppLay = null;
        target.myAppRv = null;
        target.sysAppRv = null;
        target.moreAction = null;
        target.titleText = null;
        target.cancelAction = null;
        target.back = null;
        target.confirmAction = null;
        target.container = null;
        target.tip1 = null;
        target.tip2 = null;
    }
}
