/*
 * Wires the views of a TweetPubView screen to its fields through ButterKnife's ViewBinder
 * contract. bind looks up each view by resource id in source through the Finder. Where the field
 * is narrower than View, it casts the view to the field's type, and then it stores the result on
 * target. unbind later clears the same fields. bind must run once the layout holding these ids is
 * in place, and unbind should follow when the screen goes away so the target stops holding view
 * references. The quoted strings only label the field in the error ButterKnife raises when a
 * lookup or cast fails.
 */
package cn.com.belterix.notice;

import android.view.View;

import butterknife.ButterKnife;

import com.iflytek.cyhl.sz.R;

/**
 * The bound T extends TweetPubView lets one binder serve TweetPubView and any subclass. Fields are
 * assigned directly, so every bound field must be visible from this package rather than private.
 */
public class TweetPubView$$ViewBinder<T extends TweetPubView> implements ButterKnife.ViewBinder<T> {

  /**
   * Every lookup is required and runs in order, so a missing id throws at that point. Fields bound
   * before it stay set and the ones after it stay unset.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {

    // The scratch holder is reused for each lookup-then-cast pair and carries nothing from one
    // field to the next.
    View view;
    view = finder.findRequiredView(source, R.id.cb_checked, "field 'cbChecked'");

    // castView turns the plain View into the field's declared type. A layout element of an
    // incompatible class makes it fail with the field label given here.
    target.cbChecked = finder.castView(view, R.id.cb_checked, "field 'cbChecked'");

    view = finder.findRequiredView(source, R.id.view_tweet_publish_scrollview, "field 'scrollContent'");

    target.scrollContent = finder.castView(view, R.id.view_tweet_publish_scrollview, "field 'scrollContent'");

    // No cast is needed because this field accepts a plain View. The same holds for
    // rivReceiverAdd, receiverView, smsLay, timerLayout, picAction and recordAcion.
    target.vLoading = finder.findRequiredView(source, R.id.loading_box, "field 'vLoading'");

    view = finder.findRequiredView(source, R.id.loading, "field 'ivLoading'");

    target.ivLoading = finder.castView(view, R.id.loading, "field 'ivLoading'");

    view = finder.findRequiredView(source, R.id.view_tweet_publish_receiver, "field 'llReceiver'");

    target.llReceiver = finder.castView(view, R.id.view_tweet_publish_receiver, "field 'llReceiver'");

    target.rivReceiverAdd = finder.findRequiredView(source, R.id.view_tweet_publish_receiver_add, "field 'rivReceiverAdd'");

    view = finder.findRequiredView(source, R.id.tv_choose_count, "field 'tvReceiverCount'");

    target.tvReceiverCount = finder.castView(view, R.id.tv_choose_count, "field 'tvReceiverCount'");

    target.receiverView = finder.findRequiredView(source, R.id.receiver_ll, "field 'receiverView'");

    // Subject, course and classroom each bind a container, an input and an add control. Title
    // binds only a container and an input.
    view = finder.findRequiredView(source, R.id.view_tweet_publish_title, "field 'llTitle'");

    target.llTitle = finder.castView(view, R.id.view_tweet_publish_title, "field 'llTitle'");

    view = finder.findRequiredView(source, R.id.view_tweet_publish_title_input, "field 'etTitle'");

    target.etTitle = finder.castView(view, R.id.view_tweet_publish_title_input, "field 'etTitle'");

    view = finder.findRequiredView(source, R.id.view_tweet_publish_subject, "field 'llSubject'");

    target.llSubject = finder.castView(view, R.id.view_tweet_publish_subject, "field 'llSubject'");

    view = finder.findRequiredView(source, R.id.view_tweet_publish_subject_input, "field 'etSubject'");

    target.etSubject = finder.castView(view, R.id.view_tweet_publish_subject_input, "field 'etSubject'");

    view = finder.findRequiredView(source, R.id.view_tweet_publish_subject_add, "field 'rivSubjectAdd'");

    target.rivSubjectAdd = finder.castView(view, R.id.view_tweet_publish_subject_add, "field 'rivSubjectAdd'");

    view = finder.findRequiredView(source, R.id.view_tweet_publish_course, "field 'llCourse'");

    target.llCourse = finder.castView(view, R.id.view_tweet_publish_course, "field 'llCourse'");

    view = finder.findRequiredView(source, R.id.view_tweet_publish_course_input, "field 'etCourse'");

    target.etCourse = finder.castView(view, R.id.view_tweet_publish_course_input, "field 'etCourse'");

    view = finder.findRequiredView(source, R.id.view_tweet_publish_course_add, "field 'rivCourseAdd'");

    target.rivCourseAdd = finder.castView(view, R.id.view_tweet_publish_course_add, "field 'rivCourseAdd'");

    view = finder.findRequiredView(source, R.id.view_tweet_publish_classroom, "field 'llClassroom'");

    target.llClassroom = finder.castView(view, R.id.view_tweet_publish_classroom, "field 'llClassroom'");

    view = finder.findRequiredView(source, R.id.view_tweet_publish_classroom_input, "field 'etClassroom'");

    target.etClassroom = finder.castView(view, R.id.view_tweet_publish_classroom_input, "field 'etClassroom'");

    view = finder.findRequiredView(source, R.id.view_tweet_publish_classroom_add, "field 'rivClassroomAdd'");

    target.rivClassroomAdd = finder.castView(view, R.id.view_tweet_publish_classroom_add, "field 'rivClassroomAdd'");

    view = finder.findRequiredView(source, R.id.view_tweet_publish_content, "field 'llContent'");

    target.llContent = finder.castView(view, R.id.view_tweet_publish_content, "field 'llContent'");

    view = finder.findRequiredView(source, R.id.view_tweet_publish_content_input, "field 'etContent'");

    target.etContent = finder.castView(view, R.id.view_tweet_publish_content_input, "field 'etContent'");

    view = finder.findRequiredView(source, R.id.view_tweet_publish_pictures, "field 'gvPictures'");

    target.gvPictures = finder.castView(view, R.id.view_tweet_publish_pictures, "field 'gvPictures'");

    view = finder.findRequiredView(source, R.id.noticeRepeatList, "field 'repeatList'");

    target.repeatList = finder.castView(view, R.id.noticeRepeatList, "field 'repeatList'");

    target.smsLay = finder.findRequiredView(source, R.id.rtl_sms, "field 'smsLay'");

    view = finder.findRequiredView(source, R.id.smsCb, "field 'smsCb'");

    target.smsCb = finder.castView(view, R.id.smsCb, "field 'smsCb'");

    view = finder.findRequiredView(source, R.id.view_tweet_publish_admin, "field 'adminLayout'");

    target.adminLayout = finder.castView(view, R.id.view_tweet_publish_admin, "field 'adminLayout'");

    view = finder.findRequiredView(source, R.id.view_tweet_publish_admin_input, "field 'adminEditText'");

    target.adminEditText = finder.castView(view, R.id.view_tweet_publish_admin_input, "field 'adminEditText'");

    target.timerLayout = finder.findRequiredView(source, R.id.send_timer, "field 'timerLayout'");

    view = finder.findRequiredView(source, R.id.timer_text, "field 'timerText'");

    target.timerText = finder.castView(view, R.id.timer_text, "field 'timerText'");

    view = finder.findRequiredView(source, R.id.view_settings_timer, "field 'timerSetting'");

    target.timerSetting = finder.castView(view, R.id.view_settings_timer, "field 'timerSetting'");

    // These ids must match the resource names declared in the layout exactly as written, including
    // their spelling.
    view = finder.findRequiredView(source, R.id.notifacation_receiver_checkbox_teacher, "field 'teacherBox'");

    target.teacherBox = finder.castView(view, R.id.notifacation_receiver_checkbox_teacher, "field 'teacherBox'");

    view = finder.findRequiredView(source, R.id.notifacation_receiver_checkbox_parent, "field 'parentBox'");

    target.parentBox = finder.castView(view, R.id.notifacation_receiver_checkbox_parent, "field 'parentBox'");

    view = finder.findRequiredView(source, R.id.notifacation_receiver_checkbox_student, "field 'studentBox'");

    target.studentBox = finder.castView(view, R.id.notifacation_receiver_checkbox_student, "field 'studentBox'");

    view = finder.findRequiredView(source, R.id.view_note_publish_voice_record, "field 'vVoice'");

    target.vVoice = finder.castView(view, R.id.view_note_publish_voice_record, "field 'vVoice'");

    view = finder.findRequiredView(source, R.id.tv_publish_admin, "field 'tvPublishAdmin'");

    target.tvPublishAdmin = finder.castView(view, R.id.tv_publish_admin, "field 'tvPublishAdmin'");

    view = finder.findRequiredView(source, R.id.view_note_publish_words_left, "field 'btnWords'");

    target.btnWords = finder.castView(view, R.id.view_note_publish_words_left, "field 'btnWords'");

    target.picAction = finder.findRequiredView(source, R.id.icon_pic, "field 'picAction'");

    // The field name recordAcion is used as it stands. Renaming it in TweetPubView needs the same
    // change here and in unbind.
    target.recordAcion = finder.findRequiredView(source, R.id.icon_recorder, "field 'recordAcion'");
  }

  /**
   * Nulls each field that bind set, in the same order, so every binding has a matching release. A
   * field added to bind without a line here keeps its view reference after unbinding. The views
   * themselves are neither touched nor detached.
   */
  @Override
  public void unbind(T target) {
    target.cbChecked = null;
    target.scrollContent = null;
    target.vLoading = null;
    target.ivLoading = null;
    target.llReceiver = null;
    target.rivReceiverAdd = null;
    target.tvReceiverCount = null;
    target.receiverView = null;
    target.llTitle = null;
    target.etTitle = null;
    target.llSubject = null;
    target.etSubject = null;
    target.rivSubjectAdd = null;
    target.llCourse = null;
    target.etCourse = null;
    target.rivCourseAdd = null;
    target.llClassroom = null;
    target.etClassroom = null;
    target.rivClassroomAdd = null;
    target.llContent = null;
    target.etContent = null;
    target.gvPictures = null;
    target.repeatList = null;
    target.smsLay = null;
    target.smsCb = null;
    target.adminLayout = null;
    target.adminEditText = null;
    target.timerLayout = null;
    target.timerText = null;
    target.timerSetting = null;
    target.teacherBox = null;
    target.parentBox = null;
    target.studentBox = null;
    target.vVoice = null;
    target.tvPublishAdmin = null;
    target.btnWords = null;
    target.picAction = null;
    target.recordAcion = null;
  }
}
