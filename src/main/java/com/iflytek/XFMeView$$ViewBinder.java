/*
 * Looks up each view of the personal-center layout by resource id in the given source and stores
 * it in the matching field of an XFMeView. unbind clears those same fields to null. Each lookup
 * uses the finder's required-view call with a description string naming the target field. Fields
 * with a narrower type than View are cast through castView; plain View fields get the found view
 * directly. The fields set here must match the @Bind fields in XFMeView and the ids in its layout,
 * and bind must run before the fragment reads those fields.
 */
package com.iflytek;

import android.view.View;

import butterknife.ButterKnife;

import com.iflytek.cyhl.sz.R;

/**
 * Generic over T, so the same binder serves XFMeView and any subclass of it. It writes XFMeView's
 * package-visible fields directly, which only works because both classes share the com.iflytek
 * package.
 */
public class XFMeView$$ViewBinder<T extends XFMeView> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the object the finder searches, such as the inflated root. The single local view is
   * reused for every lookup. A required lookup throws when its id is missing, so any field after
   * the missing id stays unset.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted description names the field being filled. The finder includes it in the error it
    // raises when the id is missing or the view has the wrong type.
    view = finder.findRequiredView(source, R.id.me_archives, "field 'meArchives'");
    target.meArchives = finder.castView(view, R.id.me_archives, "field 'meArchives'");
    view = finder.findRequiredView(source, R.id.me_contact, "field 'meContact'");
    target.meContact = finder.castView(view, R.id.me_contact, "field 'meContact'");
    view = finder.findRequiredView(source, R.id.me_collect, "field 'meCollect'");
    target.meCollect = finder.castView(view, R.id.me_collect, "field 'meCollect'");
    view = finder.findRequiredView(source, R.id.me_person_space, "field 'mePersonSpace'");
    target.mePersonSpace = finder.castView(view, R.id.me_person_space, "field 'mePersonSpace'");
    // clover_me_person_space is declared as View, so the found view is stored without castView.
    // The same holds for activenessV, myChildren, llUser, learningView, beanView, metalView and
    // relative.
    view = finder.findRequiredView(source, R.id.clover_me_person_space, "field 'clover_me_person_space'");
    target.clover_me_person_space = view;
    view = finder.findRequiredView(source, R.id.me_class_space, "field 'meClassSpace'");
    target.meClassSpace = finder.castView(view, R.id.me_class_space, "field 'meClassSpace'");
    view = finder.findRequiredView(source, R.id.tv_me_class_space, "field 'tv_me_class_space'");
    target.tv_me_class_space = finder.castView(view, R.id.tv_me_class_space, "field 'tv_me_class_space'");
    view = finder.findRequiredView(source, R.id.view_class_timetable_ll, "field 'llClassTimetable'");
    target.llClassTimetable = finder.castView(view, R.id.view_class_timetable_ll, "field 'llClassTimetable'");
    view = finder.findRequiredView(source, R.id.view_activeness_ll, "field 'activenessV'");
    target.activenessV = view;
    view = finder.findRequiredView(source, R.id.me_settiing, "field 'meSettiing'");
    target.meSettiing = finder.castView(view, R.id.me_settiing, "field 'meSettiing'");
    view = finder.findRequiredView(source, R.id.myChildren, "field 'myChildren'");
    target.myChildren = view;
    view = finder.findRequiredView(source, R.id.myChild, "field 'myChild'");
    target.myChild = finder.castView(view, R.id.myChild, "field 'myChild'");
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
    view = finder.findRequiredView(source, R.id.iv_level, "field 'ivLevel'");
    target.ivLevel = finder.castView(view, R.id.iv_level, "field 'ivLevel'");
    // Ids and field names differ in several pairs: setting_level_tv goes to levelTextView,
    // setting_score_tv to scoreTextView, metalText to metalCount and reletve_me to relative. Match
    // them by the pair in each call, not by name.
    view = finder.findRequiredView(source, R.id.setting_level_tv, "field 'levelTextView'");
    target.levelTextView = finder.castView(view, R.id.setting_level_tv, "field 'levelTextView'");
    view = finder.findRequiredView(source, R.id.level_bar, "field 'levelBar'");
    target.levelBar = finder.castView(view, R.id.level_bar, "field 'levelBar'");
    view = finder.findRequiredView(source, R.id.setting_score_tv, "field 'scoreTextView'");
    target.scoreTextView = finder.castView(view, R.id.setting_score_tv, "field 'scoreTextView'");
    view = finder.findRequiredView(source, R.id.view_settings_draft_box, "field 'draftBox'");
    target.draftBox = finder.castView(view, R.id.view_settings_draft_box, "field 'draftBox'");
    view = finder.findRequiredView(source, R.id.dropbox_msg_count, "field 'dropBoxCountView'");
    target.dropBoxCountView = finder.castView(view, R.id.dropbox_msg_count, "field 'dropBoxCountView'");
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
    // mContainer is declared as a ViewGroup, and castView enforces that type. XFMeView walks this
    // container's children to hide rows for organization accounts.
    view = finder.findRequiredView(source, R.id.container, "field 'mContainer'");
    target.mContainer = finder.castView(view, R.id.container, "field 'mContainer'");
    view = finder.findRequiredView(source, R.id.reletve_me, "field 'relative'");
    target.relative = view;
  }

  /**
   * Sets every field that bind assigned back to null, in the same order, so the target keeps no
   * references to the old view hierarchy. A field added to bind needs a matching line here.
   */
  @Override public void unbind(T target) {
    target.meArchives = null;
    target.meContact = null;
    target.meCollect = null;
    target.mePersonSpace = null;
    target.clover_me_person_space = null;
    target.meClassSpace = null;
    target.tv_me_class_space = null;
    target.llClassTimetable = null;
    target.activenessV = null;
    target.meSettiing = null;
    target.myChildren = null;
    target.myChild = null;
    target.llUser = null;
    target.ivPhoto = null;
    target.tvUserName = null;
    target.schoolName = null;
    target.iv_role = null;
    target.ivLevel = null;
    target.levelTextView = null;
    target.levelBar = null;
    target.scoreTextView = null;
    target.draftBox = null;
    target.dropBoxCountView = null;
    target.relatedCountView = null;
    target.learningView = null;
    target.beansCount = null;
    target.beanView = null;
    target.metalView = null;
    target.metalCount = null;
    target.mContainer = null;
    target.relative = null;
  }
}
