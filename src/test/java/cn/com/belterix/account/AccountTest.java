/*
 * Robolectric tests of the account screens against a test server that is started once for the
 * class. They cover password recovery from the login screen by SMS code and by mail, the refusal
 * of an unknown account, and the parents listed for a student. Each test starts from a fresh
 * install. It drives the screens by clicks and reads the codes and passwords the server recorded.
 */
package cn.com.belterix.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.JXTMain;
import com.iflytek.cyhl.sz.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.com.belterix.clover.album.tools.UIhelper;
import server.PlatformServer;
import testing.AppHarness;
import testing.Taps;

/** Forgot password from the login, and a student's parents. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Shared by all tests, so each test can ask it what it sent to an account.
     */
    private static PlatformServer server;

    @BeforeClass
    public static void server() throws Exception {
        server = AppHarness.startServer();
    }

    @Before
    public void freshInstall() {
        AppHarness.freshInstall();
    }

    /** From the login's "forgot password" with the account typed in, answers the code and goes on. */
    private static Activity retrieve(String account) {
        Activity login = AppHarness.start(new Intent(RuntimeEnvironment.getApplication(), LoginView.class));
        ((EditText) login.findViewById(R.id.login_username)).setText(account);
        login.findViewById(R.id.login_forget_password).performClick();
        Activity reset = AppHarness.followStarted(login);
        assertTrue(reset instanceof PasscodeResetActivity);
        // The reset screen shows the code that has to be typed back, so the test copies it from
        // there.
        String code = ((TextView) reset.findViewById(R.id.id_auth_code)).getText().toString();
        ((EditText) reset.findViewById(R.id.id_input_auth_code)).setText(code);
        reset.findViewById(R.id.header_operate).performClick();
        return reset;
    }

    @Test
    public void forgotPasswordFindsTheAccountAndOpensTheResetForItsType() {
        Activity reset = retrieve("13800000101");
        // A phone-number account leads on to the SMS reset screen.
        assertTrue(AppHarness.followStarted(reset) instanceof SmsPatternActivity);
    }

    /** By SMS: a wrong code is refused; the right one sends a new password, which signs in. */
    @Test
    public void passwordResetBySmsCodeSignsInWithTheNewPassword() {
        Activity sms = AppHarness.followStarted(retrieve("13800000101"));
        View screen = sms.getWindow().getDecorView();
        Taps.click(screen, sms.getString(R.string.passcode_get_captcha));
        // The code exists only once the server records sending it, so the test waits instead of
        // reading it at once.
        AppHarness.waitFor("the code", () -> server.captchaSent("13800000101") != null);
        // The code field has no id here, so it is reached as the third child of the content view's
        // first child; any change to that layout breaks this line.
        EditText code = (EditText) ((ViewGroup) ((ViewGroup) sms.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(2);
        // A code the server did not send, which must be refused.
        code.setText("0000000");
        Taps.click(screen, sms.getString(R.string.account_passcode_reset));
        AppHarness.waitFor("refusal", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A refused code leaves the screen open and no password is sent.
        assertTrue(!sms.isFinishing() && server.passwordSent("13800000101") == null);
        code.setText(server.captchaSent("13800000101"));
        Taps.click(screen, sms.getString(R.string.account_passcode_reset));
        AppHarness.waitFor("reset", sms::isFinishing);
        // Only the password the server sent is tried, so a successful sign-in shows the reset
        // changed it.
        assertTrue(AppHarness.signIn("teacher1", server.passwordSent("13800000101")) instanceof JXTMain);
    }

    /** By mail: the new password goes to the account's address and signs in. */
    @Test
    public void passwordResetByMailSignsInWithTheNewPassword() {
        // An e-mail account leads on to the mail reset screen instead.
        Activity mail = AppHarness.followStarted(retrieve("teacher1@school.test"));
        assertTrue(mail instanceof EmailPatternActivity);
        Taps.click(mail.getWindow().getDecorView(), mail.getString(R.string.passcode_send_email));
        AppHarness.waitFor("sent", mail::isFinishing);
        assertTrue(AppHarness.signIn("teacher1", server.passwordSent("teacher1@school.test")) instanceof JXTMain);
    }

    @Test
    public void unknownAccountIsRefusedWithTheServersMessage() {
        retrieve("nobody");
        // retrieve has already asserted that the reset screen opened, so the refusal is expected
        // after the code step.
        AppHarness.waitFor("refusal", () -> "该账号不存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void studentsParentsAreListed() {
        Activity main = AppHarness.signIn("student1", "stud123");
        ParentListFragment parents = new ParentListFragment();
        UIhelper.addFragmentToStack((FragmentActivity) main, parents);
        // The fragment's view exists only after the transaction runs, so the wait checks for it
        // before counting exactly one row.
        AppHarness.waitFor("parents", () -> parents.getView() != null
                && ((ListView) parents.getView().findViewById(R.id.class_listview)).getChildCount() == 1);
        assertTrue(AppHarness.texts(parents.getView()).contains("李强"));
        // The header's action button must have a click listener.
        assertEquals(true, parents.getView().findViewById(R.id.header_operate).hasOnClickListeners());
    }
}
