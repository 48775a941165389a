/*
 * Binds seven fields of a SettingsPrivacyView to views in its layout. The settings body and
 * loading box are kept as plain views, while the loading image, the two titles and the two radio
 * groups are cast to their field types. unbind clears the same seven fields.
 */
package cn.com.belterix.clover.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

public class SettingsPrivacyView$$ViewBinder<T extends SettingsPrivacyView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Every lookup is required: if any of the seven ids is missing from the layout, binding stops
    // with an error that names the field.
    view = finder.findRequiredView(source, R.id.view_settings_privacy, "field 'vSettings'");
    target.vSettings = view;
    view = finder.findRequiredView(source, R.id.loading_box, "field 'vLoadingBox'");
    target.vLoadingBox = view;
    view = finder.findRequiredView(source, R.id.loading, "field 'ivLoading'");
    target.ivLoading = finder.castView(view, R.id.loading, "field 'ivLoading'");
    view = finder.findRequiredView(source, R.id.view_settings_privacy_receive_whose_chat_message_title, "field 'tvChatMessageTitle'");
    target.tvChatMessageTitle = finder.castView(view, R.id.view_settings_privacy_receive_whose_chat_message_title, "field 'tvChatMessageTitle'");
    view = finder.findRequiredView(source, R.id.view_settings_privacy_zone_title, "field 'zoneSettingTitle'");
    target.zoneSettingTitle = finder.castView(view, R.id.view_settings_privacy_zone_title, "field 'zoneSettingTitle'");
    // castView casts to each field's declared type, so a layout element of another kind fails here
    // rather than later.
    view = finder.findRequiredView(source, R.id.view_settings_privacy_zone, "field 'rgZone'");
    target.rgZone = finder.castView(view, R.id.view_settings_privacy_zone, "field 'rgZone'");
    view = finder.findRequiredView(source, R.id.view_settings_privacy_receive_whose_chat_message, "field 'rgChatMessage'");
    target.rgChatMessage = finder.castView(view, R.id.view_settings_privacy_receive_whose_chat_message, "field 'rgChatMessage'");
  }

  @Override public void unbind(T target) {
    target.vSettings = null;
    target.vLoadingBox = null;
    target.ivLoading = null;
    target.tvChatMessageTitle = null;
    target.zoneSettingTitle = null;
    target.rgZone = null;
    target.rgChatMessage = null;
  }
}
