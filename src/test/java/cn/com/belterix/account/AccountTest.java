package cn.com.belterix.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.cyhl.sz.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.com.belterix.clover.album.tools.UIhelper;
import testing.AppHarness;

/** Forgot password from the login, and a student's parents. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHarness.startServer();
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
        String code = ((TextView) reset.findViewById(R.id.id_auth_code)).getText().toString();
        ((EditText) reset.findViewById(R.id.id_input_auth_code)).setText(code);
        reset.findViewById(R.id.header_operate).performClick();
        return reset;
    }

    @Test
    public void forgotPasswordFindsTheAccountAndOpensTheResetForItsType() {
        Activity reset = retrieve("13800000101");
        assertTrue(AppHarness.followStarted(reset) instanceof SmsPatternActivity);
    }

    @Test
    public void unknownAccountIsRefusedWithTheServersMessage() {
        retrieve("nobody");
        AppHarness.waitFor("refusal", () -> "该账号不存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void studentsParentsAreListed() {
        Activity main = AppHarness.signIn("student1", "stud123");
        ParentListFragment parents = new ParentListFragment();
        UIhelper.addFragmentToStack((FragmentActivity) main, parents);
        AppHarness.waitFor("parents", () -> parents.getView() != null
                && ((ListView) parents.getView().findViewById(R.id.class_listview)).getChildCount() == 1);
        assertTrue(AppHarness.texts(parents.getView()).contains("李强"));
        assertEquals(true, parents.getView().findViewById(R.id.header_operate).hasOnClickListeners());
    }
}
