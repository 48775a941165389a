/*
 * Butter Knife view binder for JXTMeView. bind looks up eighteen views by resource id under the
 * given source and stores each in the matching package-visible field of the fragment. unbind
 * clears those same eighteen fields. Every lookup goes through findRequiredView, so if the layout
 * lacks any of these ids, bind fails with a message naming the field instead of leaving it null.
 * Fields declared as a plain View are assigned directly, and typed fields go through castView.
 */
package com.iflytek;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.iflytek.cyhl.sz.R;

public class JXTMeView$$ViewBinder<T extends JXTMeView> implements ButterKnife.ViewBinder<T> {
  /**
   * The single view variable is reused for each lookup-then-assign pair. The pairs do not depend
   * on one another, so their order does not matter.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.me_archives, "field 'meArchives'");
    target.meArchives = finder.castView(view, R.id.me_archives, "field 'meArchives'");
    view = finder.findRequiredView(source, R.id.me_contact, "field 'meContact'");
    target.meContact = finder.castView(view, R.id.me_contact, "field 'meContact'");
    view = finder.findRequiredView(source, R.id.me_collect, "field 'meCollect'");
    target.meCollect = finder.castView(view, R.id.me_collect, "field 'meCollect'");
    view = finder.findRequiredView(source, R.id.me_person_space, "field 'mePersonSpace'");
    target.mePersonSpace = finder.castView(view, R.id.me_person_space, "field 'mePersonSpace'");
    view = finder.findRequiredView(source, R.id.me_class_space, "field 'meClassSpace'");
    target.meClassSpace = finder.castView(view, R.id.me_class_space, "field 'meClassSpace'");
    view = finder.findRequiredView(source, R.id.me_settiing, "field 'meSettiing'");
    target.meSettiing = finder.castView(view, R.id.me_settiing, "field 'meSettiing'");
    // llUser is declared as View, so the found view is stored without castView. The same holds for
    // learningView, beanView, metalView and relative.
    view = finder.findRequiredView(source, R.id.view_settings_user, "field 'llUser'");
    target.llUser = view;
    view = finder.findRequiredView(source, R.id.view_settings_photo, "field 'ivPhoto'");
    target.ivPhoto = finder.castView(view, R.id.view_settings_photo, "field 'ivPhoto'");
    view = finder.findRequiredView(source, R.id.view_settings_username, "field 'tvUserName'");
    target.tvUserName = finder.castView(view, R.id.view_settings_username, "field 'tvUserName'");
    view = finder.findRequiredView(source, R.id.schoolName, "field 'schoolName'");
    target.schoolName = finder.castView(view, R.id.schoolName, "field 'schoolName'");
    view = finder.findRequiredView(source, R.id.iv_role, "field 'iv_role'");
    target.iv_role = finder.castView(view, R.id.iv_role, "field 'iv_role'");
    // The resource id and the field name differ here, as they do for metalText into metalCount and
    // reletve_me into relative. When renaming, search by id as well as by field name.
    view = finder.findRequiredView(source, R.id.relatede_me_new_msg_count, "field 'relatedCountView'");
    target.relatedCountView = finder.castView(view, R.id.relatede_me_new_msg_count, "field 'relatedCountView'");
    view = finder.findRequiredView(source, R.id.learningView, "field 'learningView'");
    target.learningView = view;
    view = finder.findRequiredView(source, R.id.beansCount, "field 'beansCount'");
    target.beansCount = finder.castView(view, R.id.beansCount, "field 'beansCount'");
    view = finder.findRequiredView(source, R.id.beanView, "field 'beanView'");
    target.beanView = view;
    view = finder.findRequiredView(source, R.id.metalView, "field 'metalView'");
    target.metalView = view;
    view = finder.findRequiredView(source, R.id.metalText, "field 'metalCount'");
    target.metalCount = finder.castView(view, R.id.metalText, "field 'metalCount'");
    view = finder.findRequiredView(source, R.id.reletve_me, "field 'relative'");
    target.relative = view;
  }

  /**
   * Nulls every bound field so the fragment keeps no views after teardown. Any field added to bind
   * must also be cleared here, or it outlives the view.
   */
  @Override public void unbind(T target) {
    target.meArchives = null;
    target.meContact = null;
    target.meCollect = null;
    target.mePersonSpace = null;
    target.meClassSpace = null;
    target.meSettiing = null;
    target.llUser = null;
    target.ivPhoto = null;
    target.tvUserName = null;
    target.schoolName = null;
    target.iv_role = null;
    target.relatedCountView = null;
    target.learningView = null;
    target.beansCount = null;
    target.beanView = null;
    target.metalView = null;
    target.metalCount = null;
    target.relative = null;
  }
}
