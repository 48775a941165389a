/*
 * Binds the seven views that PasscodeResetActivity needs from its layout. bind finds each required
 * view by id in the source and casts it to the field's declared type (EditText, Spinner, TextView
 * or ImageView), and unbind sets every one of those fields back to null. A missing id makes
 * findRequiredView fail with a message that names the field.
 */
package cn.com.belterix.account;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.iflytek.cyhl.sz.R;

public class PasscodeResetActivity$$ViewBinder<T extends PasscodeResetActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    // The third argument only labels the field in the error raised when the id is not found in the
    // source.
    view = finder.findRequiredView(source, R.id.id_user_account, "field 'id_user_account'");
    target.id_user_account = finder.castView(view, R.id.id_user_account, "field 'id_user_account'");
    view = finder.findRequiredView(source, R.id.id_role_chose, "field 'id_role_chose'");
    target.id_role_chose = finder.castView(view, R.id.id_role_chose, "field 'id_role_chose'");
    view = finder.findRequiredView(source, R.id.tv_tip, "field 'tv_tip'");
    target.tv_tip = finder.castView(view, R.id.tv_tip, "field 'tv_tip'");
    view = finder.findRequiredView(source, R.id.id_auth_code, "field 'id_auth_code'");
    target.id_auth_code = finder.castView(view, R.id.id_auth_code, "field 'id_auth_code'");
    view = finder.findRequiredView(source, R.id.id_auth_code_change, "field 'id_auth_code_change'");
    target.id_auth_code_change = finder.castView(view, R.id.id_auth_code_change, "field 'id_auth_code_change'");
    view = finder.findRequiredView(source, R.id.id_input_auth_code, "field 'id_input_auth_code'");
    target.id_input_auth_code = finder.castView(view, R.id.id_input_auth_code, "field 'id_input_auth_code'");
    view = finder.findRequiredView(source, R.id.roleIcn, "field 'roleIcn'");
    target.roleIcn = finder.castView(view, R.id.roleIcn, "field 'roleIcn'");
  }

  /**
   * Clearing the fields drops the activity's references to its views, and they must not be used
   * again until bind runs.
   */
  @Override public void unbind(T target) {
    target.id_user_account = null;
    target.id_role_chose = null;
    target.tv_tip = null;
    target.id_auth_code = null;
    target.id_auth_code_change = null;
    target.id_input_auth_code = null;
    target.roleIcn = null;
  }
}
