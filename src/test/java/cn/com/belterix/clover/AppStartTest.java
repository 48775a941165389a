/*
 * Robolectric tests walk the app's start through a shared harness: a local platform server is
 * started once per class, and every test begins from a fresh install. Each screen is reached by
 * following the activity that the previous one started, rather than by launching it directly. The
 * tests cover the guide on first run, login success and failure, the five tabs of the main screen,
 * a saved login skipping the guide, and an account-conflict broadcast that returns to the login.
 * The clover.host system property holds the server's base URL, and one test swaps it for a while.
 */
package cn.com.belterix.clover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.JXTMain;
import com.iflytek.XFMeView;
import com.iflytek.cyhl.sz.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;

import cn.com.belterix.account.LoginView;
import cn.com.belterix.appstore.NewAppListFragment;
import cn.com.belterix.chat.RecentMessageFragment;
import cn.com.belterix.clover.view.fragment.HomeSchoolFragment;
import cn.com.belterix.contact.ContactsFragment;
import cn.com.belterix.clover.view.IntroduceView;
import testing.AppHarness;

/** The start: guide, login, main screen and its tabs, saved login, relogin. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @BeforeClass
    public static void server() throws Exception {
        // Runs once for the class, so every test below talks to the same server.
        AppHarness.startServer();
    }

    @Before
    public void freshInstall() {
        // Each test needs a fresh install: for example, a login saved by one test would otherwise
        // skip the guide that the first-run test expects.
        AppHarness.freshInstall();
    }

    private static Activity launch() {
        // ACTION_MAIN makes AppStart see the same kind of intent a launcher tap would send.
        return AppHarness.start(new Intent(RuntimeEnvironment.getApplication(), AppStart.class).setAction(Intent.ACTION_MAIN));
    }

    private static Activity signIn(String user, String password) {
        return AppHarness.signIn(user, password);
    }

    @Test
    public void firstRunShowsTheGuideThenTheLogin() {
        Activity guide = AppHarness.followStarted(launch());
        assertTrue(guide instanceof IntroduceView);
        ViewPager pager = (ViewPager) guide.findViewById(R.id.view_introduce_viewpage);
        // Jumps to the last guide page, which is expected to carry the click that leaves the
        // guide.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        // The pager holds only the pages it has attached, so each child is checked for a listener
        // instead of one index being assumed.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i).findViewById(R.id.item_introduce_iv);
            if (page.hasOnClickListeners()) {
                page.performClick();
            }
        }
        // The guide starts AppStart again, and AppStart then starts the login, so two follow steps
        // are needed.
        Activity start = AppHarness.followStarted(guide);
        assertTrue(start instanceof AppStart);
        assertTrue(AppHarness.followStarted(start) instanceof LoginView);
    }

    @Test
    public void teacherSignsInAndSwitchesTheFiveTabs() {
        Activity main = signIn("teacher1", "teach123");
        assertTrue(main instanceof JXTMain);
        ViewGroup tabs = (ViewGroup) main.findViewById(R.id.widget_footer_tabs);
        assertEquals(5, tabs.getChildCount());
        Class<?>[] pages = {RecentMessageFragment.class, HomeSchoolFragment.class, NewAppListFragment.class,
                ContactsFragment.class, XFMeView.class};
        // The loop walks from the last tab to the first, so tab 0 is checked after the loop has
        // left it and not only as the default.
        for (int i = pages.length - 1; i >= 0; i--) {
            AppHarness.showTab(main, i);
            AppHarness.waitFor("tab " + i, () -> true);
            Fragment shown = null;
            for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
                if (f.isVisible()) {
                    shown = f;
                }
            }
            assertEquals(pages[i], shown.getClass());
        }
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        Activity login = signIn("teacher1", "wrong");
        assertTrue(login instanceof LoginView);
        String shown = ((TextView) login.findViewById(R.id.login_message)).getText().toString();
        // The shown text is passed as the assertion message so that a failure prints what the
        // login actually said.
        assertTrue(shown, shown.contains("密码"));
    }

    /** With the platform out of reach the login says the server does not answer, not that the password is wrong. */
    @Test
    public void unreachableServerIsToldApartFromAWrongPassword() throws Exception {
        // Keeps the real host so that the finally block can put it back for later tests.
        String host = System.getProperty("clover.host");
        // Port 0 asks the system for a free port; the socket is closed before sign-in, so that
        // port is expected to have no listener, giving an unreachable server rather than a
        // rejected password.
        try (java.net.ServerSocket closed = new java.net.ServerSocket(0)) {
            System.setProperty("clover.host", "http://127.0.0.1:" + closed.getLocalPort() + "/");
        }
        try {
            Activity login = signIn("teacher1", "teach123");
            assertEquals(login.getString(R.string.ex_login_failed_server_not_response),
                    ((TextView) login.findViewById(R.id.login_message)).getText().toString());
        } finally {
            System.setProperty("clover.host", host);
        }
    }

    @Test
    public void savedLoginOpensTheMainScreenDirectly() {
        // The first launch must show the guide, which proves that no login is saved yet; signing
        // in then stores one, so the second launch opens JXTMain directly.
        assertTrue(AppHarness.followStarted(launch()) instanceof IntroduceView);
        signIn("parent1", "parent123");
        assertTrue(AppHarness.followStarted(launch()) instanceof JXTMain);
    }

    @Test
    public void accountConflictBringsTheLoginBackWithTheMessage() {
        Activity main = signIn("teacher1", "teach123");
        // Waits for the sign-in traffic to finish before the conflict arrives.
        AppHarness.waitForNetworkIdle();
        Intent conflict = new Intent("cn.com.belterix.ACTION_ACCOUNT_CONFLICT");
        conflict.putExtra("msg", "signed in elsewhere");
        // The broadcast's msg extra is expected to appear word for word on the relogin screen.
        main.sendBroadcast(conflict);
        // The main screen finishes first, and only then is the login it started followed.
        AppHarness.waitFor("relogin", main::isFinishing);
        Activity login = AppHarness.followStarted(main);
        assertTrue(login instanceof LoginView);
        assertEquals("signed in elsewhere", ((TextView) login.findViewById(R.id.login_message)).getText().toString());
    }
}
