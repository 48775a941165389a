/*
 * Fills SignatureActivity's view fields from the layout and empties them again. bind walks a fixed
 * list of resource ids, asks the Finder for each view in the given source, casts it to the
 * declared field type and stores it on the target; unbind sets the same fields back to null. The
 * two methods cover the same fields, one for each @Bind annotation in SignatureActivity, so adding
 * or removing a bound field means changing both lists together. bind must run after the layout
 * holding these ids is in the source, and before the activity reads any of the fields.
 */
package cn.com.belterix.clover.view;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.widget.TextProgressBar;

/**
 * The type parameter lets the binder accept SignatureActivity or any subclass of it, and it
 * assigns the activity's package-private fields directly because both classes share the same
 * package.
 */
public class SignatureActivity$$ViewBinder<T extends SignatureActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each field takes two calls. findRequiredView fails with an error naming the quoted field when
   * the id is absent from the source, and castView fails the same way when the found view is not
   * of the field's type. So every view here is mandatory: a layout that drops or retypes any id
   * stops binding at that field, and the fields after it stay unset.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted description only feeds the error text, so it must keep naming the field it
    // belongs to, or a failing lookup would point at the wrong member.
    view = (View) finder.findRequiredView(source, R.id.honor_new_linearlayout, "field 'honorLinearLayout'");
    target.honorLinearLayout = (LinearLayout) finder.castView(view, R.id.honor_new_linearlayout, "field 'honorLinearLayout'");
    view = (View) finder.findRequiredView(source, R.id.view_settings_profiles_room_ll, "field 'personalRoomLayout'");
    target.personalRoomLayout = (LinearLayout) finder.castView(view, R.id.view_settings_profiles_room_ll, "field 'personalRoomLayout'");
    view = (View) finder.findRequiredView(source, R.id.view_settings_profiles_room_tv, "field 'personalRoomtTextView'");
    target.personalRoomtTextView = (TextView) finder.castView(view, R.id.view_settings_profiles_room_tv, "field 'personalRoomtTextView'");
    view = (View) finder.findRequiredView(source, R.id.title_settings_profiles_room_tv, "field 'titlePersonalRoomtTextView'");
    target.titlePersonalRoomtTextView = (TextView) finder.castView(view, R.id.title_settings_profiles_room_tv, "field 'titlePersonalRoomtTextView'");
    view = (View) finder.findRequiredView(source, R.id.setttings_profiles_sign_tv, "field 'signTextView'");
    target.signTextView = (TextView) finder.castView(view, R.id.setttings_profiles_sign_tv, "field 'signTextView'");
    view = (View) finder.findRequiredView(source, R.id.view_settings_signature_ll, "field 'llSettingSignature'");
    target.llSettingSignature = (LinearLayout) finder.castView(view, R.id.view_settings_signature_ll, "field 'llSettingSignature'");
    view = (View) finder.findRequiredView(source, R.id.iv_signature_arrow, "field 'ivSignature'");
    target.ivSignature = (ImageView) finder.castView(view, R.id.iv_signature_arrow, "field 'ivSignature'");
    view = (View) finder.findRequiredView(source, R.id.view_settings_telephone_ll, "field 'telephoneLinearLayout'");
    target.telephoneLinearLayout = (LinearLayout) finder.castView(view, R.id.view_settings_telephone_ll, "field 'telephoneLinearLayout'");
    view = (View) finder.findRequiredView(source, R.id.setttings_profiles_telephone_tv, "field 'telephoneTextView'");
    target.telephoneTextView = (TextView) finder.castView(view, R.id.setttings_profiles_telephone_tv, "field 'telephoneTextView'");
    view = (View) finder.findRequiredView(source, R.id.call_telephone_iv, "field 'ivCallTelephone'");
    target.ivCallTelephone = (ImageView) finder.castView(view, R.id.call_telephone_iv, "field 'ivCallTelephone'");
    view = (View) finder.findRequiredView(source, R.id.telephone_iv, "field 'telephoneImg'");
    target.telephoneImg = (ImageView) finder.castView(view, R.id.telephone_iv, "field 'telephoneImg'");
    view = (View) finder.findRequiredView(source, R.id.send_sms_iv, "field 'ivSendSMS'");
    target.ivSendSMS = (ImageView) finder.castView(view, R.id.send_sms_iv, "field 'ivSendSMS'");
    view = (View) finder.findRequiredView(source, R.id.sms_iv, "field 'smsImg'");
    target.smsImg = (ImageView) finder.castView(view, R.id.sms_iv, "field 'smsImg'");
    // The name label bound here is written twice by the activity, first from the intent extra and
    // again from the loaded profile.
    view = (View) finder.findRequiredView(source, R.id.settings_profiles_user_name, "field 'userNameTextView'");
    target.userNameTextView = (TextView) finder.castView(view, R.id.settings_profiles_user_name, "field 'userNameTextView'");
    view = (View) finder.findRequiredView(source, R.id.settings_profiles_class_tv, "field 'classNameTextView'");
    target.classNameTextView = (TextView) finder.castView(view, R.id.settings_profiles_class_tv, "field 'classNameTextView'");
    view = (View) finder.findRequiredView(source, R.id.tv_class_title, "field 'tvClassTitle'");
    target.tvClassTitle = (TextView) finder.castView(view, R.id.tv_class_title, "field 'tvClassTitle'");
    view = (View) finder.findRequiredView(source, R.id.school_tv, "field 'schoolNameTv'");
    target.schoolNameTv = (TextView) finder.castView(view, R.id.school_tv, "field 'schoolNameTv'");
    view = (View) finder.findRequiredView(source, R.id.settings_profiles_send_bt, "field 'sendMesbButton'");
    target.sendMesbButton = (Button) finder.castView(view, R.id.settings_profiles_send_bt, "field 'sendMesbButton'");
    view = (View) finder.findRequiredView(source, R.id.profile_power_lin, "field 'powerLinearLayout'");
    target.powerLinearLayout = (LinearLayout) finder.castView(view, R.id.profile_power_lin, "field 'powerLinearLayout'");
    view = (View) finder.findRequiredView(source, R.id.profile_nopower_tv, "field 'noPowerTextView'");
    target.noPowerTextView = (TextView) finder.castView(view, R.id.profile_nopower_tv, "field 'noPowerTextView'");
    // The five honour icon slots are bound one by one; the activity then puts them into a list in
    // this order, so decoration entry i of a profile lands in slot i.
    view = (View) finder.findRequiredView(source, R.id.profile_im1, "field 'imageView1'");
    target.imageView1 = (ImageView) finder.castView(view, R.id.profile_im1, "field 'imageView1'");
    view = (View) finder.findRequiredView(source, R.id.profile_im2, "field 'imageView2'");
    target.imageView2 = (ImageView) finder.castView(view, R.id.profile_im2, "field 'imageView2'");
    view = (View) finder.findRequiredView(source, R.id.profile_im3, "field 'imageView3'");
    target.imageView3 = (ImageView) finder.castView(view, R.id.profile_im3, "field 'imageView3'");
    view = (View) finder.findRequiredView(source, R.id.profile_im4, "field 'imageView4'");
    target.imageView4 = (ImageView) finder.castView(view, R.id.profile_im4, "field 'imageView4'");
    view = (View) finder.findRequiredView(source, R.id.profile_im5, "field 'imageView5'");
    target.imageView5 = (ImageView) finder.castView(view, R.id.profile_im5, "field 'imageView5'");
    view = (View) finder.findRequiredView(source, R.id.user_avatar, "field 'userAvatar'");
    target.userAvatar = (ImageView) finder.castView(view, R.id.user_avatar, "field 'userAvatar'");
    view = (View) finder.findRequiredView(source, R.id.view_background, "field 'backgroundView'");
    target.backgroundView = (RelativeLayout) finder.castView(view, R.id.view_background, "field 'backgroundView'");
    // loading is the spinner image the activity animates while the profile request runs and hides
    // when it ends.
    view = (View) finder.findRequiredView(source, R.id.loading, "field 'loading'");
    target.loading = (ImageView) finder.castView(view, R.id.loading, "field 'loading'");
    view = (View) finder.findRequiredView(source, R.id.default_honour_text, "field 'defaultHonourText'");
    target.defaultHonourText = (TextView) finder.castView(view, R.id.default_honour_text, "field 'defaultHonourText'");
    view = (View) finder.findRequiredView(source, R.id.level_linearlayout, "field 'level_ll'");
    target.level_ll = (LinearLayout) finder.castView(view, R.id.level_linearlayout, "field 'level_ll'");
    view = (View) finder.findRequiredView(source, R.id.iv_level, "field 'ivLevel'");
    target.ivLevel = (ImageView) finder.castView(view, R.id.iv_level, "field 'ivLevel'");
    view = (View) finder.findRequiredView(source, R.id.level_level, "field 'levelTextView'");
    target.levelTextView = (TextView) finder.castView(view, R.id.level_level, "field 'levelTextView'");
    view = (View) finder.findRequiredView(source, R.id.level_score, "field 'scoreTextView'");
    target.scoreTextView = (TextView) finder.castView(view, R.id.level_score, "field 'scoreTextView'");
    // levelBar is cast to the app's TextProgressBar widget, so the view at this id must be that
    // class or a subclass for the cast to pass.
    view = (View) finder.findRequiredView(source, R.id.level_bar, "field 'levelBar'");
    target.levelBar = (TextProgressBar) finder.castView(view, R.id.level_bar, "field 'levelBar'");
    view = (View) finder.findRequiredView(source, R.id.scrollContainer, "field 'scroller'");
    target.scroller = (ScrollView) finder.castView(view, R.id.scrollContainer, "field 'scroller'");
    // classView and spareLayout are declared as plain View, so the found view is stored without a
    // castView check and any view type at these ids is accepted.
    view = (View) finder.findRequiredView(source, R.id.classView, "field 'classView'");
    target.classView = view;
    view = (View) finder.findRequiredView(source, R.id.spare_telephone_ll, "field 'spareLayout'");
    target.spareLayout = view;
    view = (View) finder.findRequiredView(source, R.id.spare_telephone_tv, "field 'spareText'");
    target.spareText = (TextView) finder.castView(view, R.id.spare_telephone_tv, "field 'spareText'");
  }

  /**
   * unbind only drops the references held by the target and does not touch the views themselves.
   * After it runs, any activity code that still reads these fields sees null.
   */
  @Override public void unbind(T target) {
    target.honorLinearLayout = null;
    target.personalRoomLayout = null;
    target.personalRoomtTextView = null;
    target.titlePersonalRoomtTextView = null;
    target.signTextView = null;
    target.llSettingSignature = null;
    target.ivSignature = null;
    target.telephoneLinearLayout = null;
    target.telephoneTextView = null;
    target.ivCallTelephone = null;
    target.telephoneImg = null;
    target.ivSendSMS = null;
    target.smsImg = null;
    target.userNameTextView = null;
    target.classNameTextView = null;
    target.tvClassTitle = null;
    target.schoolNameTv = null;
    target.sendMesbButton = null;
    target.powerLinearLayout = null;
    target.noPowerTextView = null;
    target.imageView1 = null;
    target.imageView2 = null;
    target.imageView3 = null;
    target.imageView4 = null;
    target.imageView5 = null;
    target.userAvatar = null;
    target.backgroundView = null;
    target.loading = null;
    target.defaultHonourText = null;
    target.level_ll = null;
    target.ivLevel = null;
    target.levelTextView = null;
    target.scoreTextView = null;
    target.levelBar = null;
    target.scroller = null;
    target.classView = null;
    target.spareLayout = null;
    target.spareText = null;
  }
}
