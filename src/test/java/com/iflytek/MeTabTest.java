/*
 * Exercises the me tab and the screens it opens, under Robolectric, against the platform server,
 * which starts once per class, with a fresh install before each test. Most tests sign in, open the
 * tab through meTab or AppHarness.showTab, and act on its rows. They then check the outcome in the
 * UI and, for profile and privacy changes, by reading the server directly over the app's own
 * OkHttp client. The choose and privacyOnServer helpers pair a radio click and a wait for the save
 * with a GET of the stored privacy settings. The child switch, sign-out and captcha tests read
 * AppContext and its shared preferences.
 */
package com.iflytek;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.iflytek.cyhl.sz.R;
import com.iflytek.eclass.views.FeedDetailView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import cn.com.belterix.account.LoginView;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.view.SettingsPrivacyView;
import http.OkHttpUtils;
import okhttp3.Request;
import server.PlatformServer;
import testing.AppHarness;
import testing.Taps;

/** The me tab (JXTMain's fifth tab) and the parent's child switch. */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHarness.startServer();
    }

    @Before
    public void freshInstall() {
        AppHarness.freshInstall();
    }

    /**
     * Clicks the first child of the fifth footer tab item and waits until the username view is
     * showing. It returns that view's root, so callers search the whole window.
     */
    static View meTab(Activity main) {
        ((ViewGroup) ((ViewGroup) main.findViewById(R.id.widget_footer_tabs)).getChildAt(4)).getChildAt(0).performClick();
        AppHarness.waitFor("me tab", () -> main.findViewById(R.id.view_settings_username) != null
                && main.findViewById(R.id.view_settings_username).isShown());
        return main.findViewById(R.id.view_settings_username).getRootView();
    }

    @Test
    public void meTabShowsNameSchoolAndTheRowsOfTheRole() {
        Activity main = AppHarness.signIn("parent9", "parent999");
        View me = meTab(main);
        // The school name arrives after the tab shows, so the texts are taken only once it is
        // there; a parent also gets the children and archives rows.
        AppHarness.waitFor("school name", () -> AppHarness.texts(me).contains("北湖实验学校"));
        List<String> texts = AppHarness.texts(me);
        assertTrue(texts.toString(), texts.contains("周敏"));
        assertEquals(View.VISIBLE, me.findViewById(R.id.myChildren).getVisibility());
        assertEquals(View.VISIBLE, me.findViewById(R.id.me_archives).getVisibility());
    }

    @Test
    public void parentSwitchesChild() {
        Activity main = AppHarness.signIn("parent9", "parent999");
        View me = meTab(main);
        assertTrue(AppHarness.texts(me).toString(), AppHarness.texts(me).contains("陈晨"));
        Taps.click(me, "我的孩子");
        // The children list must exist with exactly two rows. Clicking the second row (position 1)
        // makes the child with id 310 current, and the switch leaves no page on the back stack.
        AppHarness.waitFor("children list", () -> main.findViewById(R.id.list_view) instanceof ListView
                && ((ListView) main.findViewById(R.id.list_view)).getChildCount() == 2);
        ListView list = (ListView) main.findViewById(R.id.list_view);
        list.performItemClick(list.getChildAt(1), 1, 1);
        AppHarness.waitFor("switch", () -> true);
        assertEquals("310", AppContext.getInstance().getCurrentChild().getId());
        assertTrue(((FragmentActivity) main).getSupportFragmentManager().getBackStackEntryCount() == 0);
    }

    /** 成长档案 opens its titled page over the me tab; a finger on its back arrow returns to the me tab. */
    @Test
    public void archivesRowOpensItsPageAndBackReturns() {
        FragmentActivity main = (FragmentActivity) AppHarness.signIn("parent9", "parent999");
        AppHarness.showTab(main, 4);
        AppHarness.waitFor("the archives row", () -> Taps.find(main.getWindow().getDecorView(), "成长档案") != null);
        Taps.click(main.getWindow().getDecorView(), "成长档案");
        // The archives page is the fragment placed in fragment_container; with no records it shows
        // the empty hint, and its back arrow is tapped through Taps.on, not performClick.
        AppHarness.waitFor("archives", () -> main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) != null);
        View page = main.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView();
        assertEquals("成长档案", ((TextView) page.findViewById(R.id.header_title)).getText().toString());
        assertTrue(Taps.shows(page, "暂无数据"));
        Taps.on(main, page.findViewById(R.id.header_back));
        // The return counts as done only when the back stack is empty and the username shows
        // again.
        AppHarness.waitFor("me tab again", () -> main.getSupportFragmentManager().getBackStackEntryCount() == 0
                && main.findViewById(R.id.view_settings_username).isShown());
    }

    @Test
    public void profileEditsNameAndMobile() throws Exception {
        // The PlatformServer returned here is used below to read the captcha that was sent to the
        // new number.
        PlatformServer server = AppHarness.startServer();
        Activity main = AppHarness.signIn("student10", "stud1010");
        meTab(main).findViewById(R.id.view_settings_user).performClick();
        AppHarness.waitFor("profile", () -> main.findViewById(R.id.perfect_info_save) != null);
        ((TextView) main.findViewById(R.id.perfect_info_name)).setText("陈小曦");
        ((TextView) main.findViewById(R.id.perfect_info_tel)).setText("13800000310");
        main.findViewById(R.id.perfect_info_get_captcha).performClick();
        // The captcha request runs in the background, so the test waits until the server holds a
        // code for the number and then types that code.
        AppHarness.waitFor("captcha sent", () -> server.captchaSent("13800000310") != null);
        ((TextView) main.findViewById(R.id.perfect_info_captcha)).setText(server.captchaSent("13800000310"));
        main.findViewById(R.id.perfect_info_save).performClick();
        // A save closes the profile and returns to the me tab; only then are the server's stored
        // info and the tab's texts compared with the new name and mobile.
        AppHarness.waitFor("saved", () -> main.findViewById(R.id.perfect_info_save) == null
                && main.findViewById(R.id.view_settings_username) != null && main.findViewById(R.id.view_settings_username).isShown());
        View me = main.findViewById(R.id.view_settings_username).getRootView();
        // The info is read straight from the server for user 310, so the check does not rest on
        // what the app has cached.
        String info = OkHttpUtils.INSTANCE.get().getClient().newCall(new Request.Builder()
                .url(System.getProperty("clover.host") + "services/lexin/user/310/personal/info").build()).execute().body().string();
        assertTrue(info, info.contains("\"name\":\"陈小曦\"") && info.contains("\"mobile\":\"13800000310\""));
        assertTrue(AppHarness.texts(me).toString(), AppHarness.texts(me).contains("陈小曦"));
        me.findViewById(R.id.view_settings_user).performClick();
        // Reopening the profile must show the stored mobile in its field.
        AppHarness.waitFor("profile again", () -> main.findViewById(R.id.perfect_info_tel) != null);
        assertEquals("13800000310", ((TextView) main.findViewById(R.id.perfect_info_tel)).getText().toString());
    }

    /** A wrong captcha: the server's refusal shows and the profile stays open with the mobile not kept. */
    @Test
    public void wrongCaptchaIsRefusedAndTheMobileNotKept() {
        Activity main = AppHarness.signIn("parent9", "parent999");
        meTab(main).findViewById(R.id.view_settings_user).performClick();
        AppHarness.waitFor("profile", () -> main.findViewById(R.id.perfect_info_save) != null);
        ((TextView) main.findViewById(R.id.perfect_info_tel)).setText("13800000999");
        ((TextView) main.findViewById(R.id.perfect_info_captcha)).setText("000000");
        main.findViewById(R.id.perfect_info_save).performClick();
        // The server's refusal appears as a toast. The save button stays shown, and the key_mobile
        // preference must not hold the new number.
        AppHarness.waitFor("refusal", () -> "验证码错误".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertTrue(main.findViewById(R.id.perfect_info_save).isShown());
        assertTrue(!"13800000999".equals(AppContext.getSharedPreferenceUtils().getString("key_mobile")));
    }

    /**
     * Clicks the radio button at the given index in the group. It then waits until the loading box
     * is gone and the settings view is back, so the save has finished before the server is read.
     */
    private static void choose(Activity privacy, int group, int index) {
        ((RadioButton) ((RadioGroup) privacy.findViewById(group)).getChildAt(index)).performClick();
        AppHarness.waitFor("privacy saved", () -> privacy.findViewById(R.id.loading_box).getVisibility() == View.GONE
                && privacy.findViewById(R.id.view_settings_privacy).getVisibility() == View.VISIBLE);
    }

    /** The privacy settings that the server holds for the user uid. */
    private static String privacyOnServer(String uid) throws Exception {
        // Returns the raw response body, which the tests search for JSON fields.
        return OkHttpUtils.INSTANCE.get().getClient().newCall(new Request.Builder()
                .url(System.getProperty("clover.host") + "services/lexin/user/" + uid + "/privacy").build()).execute().body().string();
    }

    @Test
    public void privacyChangesPersistOnTheServer() throws Exception {
        Activity privacy = AppHarness.settingsRow(AppHarness.signIn("teacher1", "teach123"), R.string.settings_privacy);
        assertTrue(privacy instanceof SettingsPrivacyView);
        AppHarness.waitFor("privacy loaded", () -> privacy.findViewById(R.id.view_settings_privacy).getVisibility() == View.VISIBLE);
        // For teacher1, whose uid is 101, zone index 3 stores spacePrivacy self and message index
        // 1 stores messagePrivacy classmates.
        choose(privacy, R.id.view_settings_privacy_zone, 3);
        choose(privacy, R.id.view_settings_privacy_receive_whose_chat_message, 1);
        String saved = privacyOnServer("101");
        assertTrue(saved, saved.contains("\"spacePrivacy\":\"self\"") && saved.contains("\"messagePrivacy\":\"classmates\""));
    }

    /** After a failed load the settings still show, and a choice made then is saved. */
    @Test
    public void privacyChoiceAfterAFailedLoadReachesTheServer() throws Exception {
        Activity main = AppHarness.signIn("teacher1", "teach123");
        String host = System.getProperty("clover.host");
        // Nothing listens on port 1 of the loopback address, so the privacy load fails. The
        // finally block restores the host even if the wait throws, so the later save and the
        // server read go to the real server.
        System.setProperty("clover.host", "http://127.0.0.1:1/");
        Activity privacy;
        try {
            privacy = AppHarness.settingsRow(main, R.string.settings_privacy);
            AppHarness.waitFor("load failed", () -> privacy.findViewById(R.id.loading_box).getVisibility() == View.GONE);
        } finally {
            System.setProperty("clover.host", host);
        }
        choose(privacy, R.id.view_settings_privacy_receive_whose_chat_message, 1);
        String saved = privacyOnServer("101");
        assertTrue(saved, saved.contains("\"messagePrivacy\":\"classmates\""));
    }

    /** A parent has no zone setting; the messages choice is saved. */
    @Test
    public void parentsMessageChoiceReachesTheServer() throws Exception {
        // parent1's settings are stored under uid 201, and the zone group stays hidden for a
        // parent.
        Activity privacy = AppHarness.settingsRow(AppHarness.signIn("parent1", "parent123"), R.string.settings_privacy);
        AppHarness.waitFor("privacy loaded", () -> privacy.findViewById(R.id.view_settings_privacy).getVisibility() == View.VISIBLE
                && privacy.findViewById(R.id.loading_box).getVisibility() == View.GONE);
        assertEquals(View.GONE, privacy.findViewById(R.id.view_settings_privacy_zone).getVisibility());
        choose(privacy, R.id.view_settings_privacy_receive_whose_chat_message, 1);
        String saved = privacyOnServer("201");
        assertTrue(saved, saved.contains("\"messagePrivacy\":\"classmates\""));
    }

    @Test
    public void signOutReturnsToTheLogin() {
        // The activity that the sign-out row starts is the login screen, with the user name still
        // filled in; the stored password must end up null or empty.
        Activity login = AppHarness.settingsRow(AppHarness.signIn("teacher1", "teach123"), R.string.settings_logout);
        assertTrue(login instanceof LoginView);
        assertEquals("teacher1", ((TextView) login.findViewById(R.id.login_username)).getText().toString());
        AppHarness.waitFor("session closed", () -> AppContext.getSharedPreferenceUtils().getString("key_password") == null
                || AppContext.getSharedPreferenceUtils().getString("key_password").isEmpty());
    }

    /** 与我相关: the host's posts that others commented on and praised; a row opens the post. */
    @Test
    public void relatedToMeListsOthersCommentsAndPraisesAndOpensThePost() {
        Activity main = AppHarness.signIn("teacher1", "teach123");
        Taps.click(meTab(main), "与我相关");
        Activity related = AppHarness.followStarted(main);
        // The list holds the teacher's posts that others commented on, with praise counts; a post
        // without such activity must be absent. Clicking a post's text opens FeedDetailView with
        // its comments.
        Taps.see(related, "the commented post", () -> Taps.shows(related, "李强：老师辛苦了"));
        assertTrue(Taps.shows(related, "赞2"));
        assertFalse(Taps.shows(related, "本周读书角"));
        Taps.click(related.getWindow().getDecorView(), "运动会彩排顺利完成，孩子们辛苦了！");
        Activity post = AppHarness.followStarted(related);
        assertTrue(post instanceof FeedDetailView);
        Taps.see(post, "the post", () -> Taps.shows(post, "李强：老师辛苦了"));
    }

    /** The medal cell opens all of the student's honours, more than the five the profile card draws. */
    @Test
    public void medalCellOpensAllTheHonours() {
        Activity main = AppHarness.signIn("student1", "stud123");
        // The me tab shows the medal cell only once the app's settings (key_show_bean) have come in.
        AppHarness.waitFor("the app's settings", () -> AppContext.getSharedPreferenceUtils().getBoolean("key_show_bean"));
        Taps.click(meTab(main), "勋章");
        Activity wall = AppHarness.followStarted(main);
        // Finding the sixth honour beside the wall's title shows that the wall is not cut to the
        // card's five.
        Taps.see(wall, "the sixth honour", () -> Taps.shows(wall, "文明礼仪之星"));
        assertTrue(Taps.shows(wall, "三好学生") && Taps.shows(wall, "勋章墙"));
    }
}
