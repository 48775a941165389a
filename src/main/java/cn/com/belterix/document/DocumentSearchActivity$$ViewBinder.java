/*
 * Looks up each view the document search screen needs in the inflated layout and stores it into
 * the matching package-visible field of DocumentSearchActivity, then clears those fields again in
 * unbind. ButterKnife.bind(this) in the activity's onCreate reaches bind before any listener is
 * attached, so every field is set by the time the activity uses it. The fields and ids here mirror
 * the @Bind annotations in the activity, so adding, renaming or retyping one there needs the same
 * change here.
 */
package cn.com.belterix.document;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.iflytek.cyhl.sz.R;

public class DocumentSearchActivity$$ViewBinder<T extends cn.com.belterix.document.DocumentSearchActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required: if an id is missing from the layout, the finder throws with the
   * quoted field name rather than leaving a null field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.search_src_text, "field 'search_src_text'");
    target.search_src_text = (EditText) finder.castView(view, R.id.search_src_text, "field 'search_src_text'");
    view = finder.findRequiredView(source, R.id.search_clear_button, "field 'search_clear_button'");
    target.search_clear_button = (ImageView) finder.castView(view, R.id.search_clear_button, "field 'search_clear_button'");
    view = finder.findRequiredView(source, R.id.search_button, "field 'search_button'");
    target.search_button = (TextView) finder.castView(view, R.id.search_button, "field 'search_button'");
    view = finder.findRequiredView(source, R.id.tv_clear, "field 'tvClear'");
    target.tvClear = (TextView) finder.castView(view, R.id.tv_clear, "field 'tvClear'");
    view = finder.findRequiredView(source, R.id.listview, "field 'listview'");
    target.listview = (ListView) finder.castView(view, R.id.listview, "field 'listview'");
    view = finder.findRequiredView(source, R.id.ll_search_history_container, "field 'llSearchHistoryContainer'");
    target.llSearchHistoryContainer = (LinearLayout) finder.castView(view, R.id.ll_search_history_container, "field 'llSearchHistoryContainer'");
    view = finder.findRequiredView(source, R.id.lv_result, "field 'lvResult'");
    target.lvResult = (ListView) finder.castView(view, R.id.lv_result, "field 'lvResult'");
    view = finder.findRequiredView(source, R.id.ll_search_result_container, "field 'llSearchResultContainer'");
    // There is no cast here because llSearchResultContainer, like empty_view below, is declared as
    // a plain View, so any view type is accepted for these ids.
    target.llSearchResultContainer = view;
    view = finder.findRequiredView(source, R.id.tv_type_title, "field 'tvTypeTitle'");
    target.tvTypeTitle = (TextView) finder.castView(view, R.id.tv_type_title, "field 'tvTypeTitle'");
    view = finder.findRequiredView(source, R.id.empty_view, "field 'empty_view'");
    target.empty_view = view;
  }

  /**
   * Nulls every field that bind set, dropping the activity's references to the views.
   */
  @Override public void unbind(T target) {
    target.search_src_text = null;
    target.search_clear_button = null;
    target.search_button = null;
    target.tvClear = null;
    target.listview = null;
    target.llSearchHistoryContainer = null;
    target.lvResult = null;
    target.llSearchResultContainer = null;
    target.tvTypeTitle = null;
    target.empty_view = null;
  }
}
