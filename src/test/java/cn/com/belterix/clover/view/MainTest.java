package cn.com.belterix.clover.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.iflytek.XFMeView;
import com.iflytek.cyhl.sz.R;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import cn.com.belterix.clover.enums.CustomVersion;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.contact.CallAct;
import cn.com.belterix.course.LearningActivity;
import cn.com.belterix.document.DocumentMainContainerActivity;
import cn.com.belterix.lechat.core.model.XmppMsgController;
import cn.com.belterix.onlinedisk.ui.activity.OnlinediskIndexActivity;
import cn.com.belterix.tweet.TweetView;
import testing.AppHarness;
import testing.Taps;

/**
 * The platform's own build, chosen as the start command does (VERSION=NORMAL sets clover.version; each
 * test class runs in a JVM of its own): the login opens clover.view.Main and its five tabs switch.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainTest {

    static {
        System.setProperty("clover.version", "NORMAL");
    }

    @BeforeClass
    public static void server() throws Exception {
        AppHarness.startServer();
    }

    @Before
    public void freshInstall() {
        AppHarness.freshInstall();
    }

    @Test
    public void otherBuildStartsOnMainWithItsTabs() throws Exception {
        assertEquals(CustomVersion.NORMAL, Constants.SCHOOL_TYPE);
        Activity main = AppHarness.signIn("teacher1", "teach123");
        AppHarness.saveScreen(main, "normal-main");
        assertTrue(String.valueOf(main), main instanceof Main);
        ViewGroup tabs = (ViewGroup) main.findViewById(R.id.widget_footer_tabs);
        assertEquals(5, tabs.getChildCount());
        for (int i = 4; i >= 1; i--) {
            ((ViewGroup) tabs.getChildAt(i)).getChildAt(0).performClick();
            AppHarness.waitFor("tab " + i, () -> true);
        }
        Fragment shown = ((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.view_main_real_tab_content);
        assertTrue(((FragmentActivity) main).getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof XFMeView && f.isAdded()));
        assertTrue(String.valueOf(shown), shown != null);
    }

    /** A parent's local class app (1031) opens the class circle of the parent's classes. */
    @Test
    public void parentsClassAppShowsTheClassCircle() {
        Activity main = AppHarness.signIn("parent1", "parent123");
        AppHarness.showTab(main, 2);
        String name = main.getString(R.string.pa_classroom);
        Taps.see(main, "the class app", () -> Taps.shows(main, name));
        Taps.click(main.findViewById(R.id.myAppList), name);
        Activity circle = AppHarness.followStarted(main);
        assertTrue(String.valueOf(circle), circle instanceof LearningActivity);
        Taps.see(circle, "the class circle", () -> Taps.shows(circle, "家长会"));
    }

    /** The apps tab adds the platform's apps to the local ones; 公文 opens the documents' boxes. */
    @Test
    public void documentsOpenFromThePlatformsAppTile() throws Exception {
        Activity main = AppHarness.signIn("teacher1", "teach123");
        AppHarness.showTab(main, 2);
        Taps.see(main, "the platform's apps", () -> Taps.shows(main, "公文"));
        AppHarness.saveScreen(main, "normal-apps");
        Taps.click(main.findViewById(R.id.container), "公文");
        Activity docs = AppHarness.followStarted(main);
        assertTrue(String.valueOf(docs), docs instanceof DocumentMainContainerActivity);
        Taps.see(docs, "the to-do box", () -> Taps.shows(docs, "待办公文(") && Taps.shows(docs, "关于期末考试安排的通知"));
        AppHarness.saveScreen(docs, "normal-documents");
        // the title bar's back, tapped where it shows, leaves the documents
        Taps.on(docs, docs.findViewById(R.id.back));
        assertTrue(docs.isFinishing());
    }

    /** 网盘 opens the school disk, signed in at the school host. */
    @Test
    public void schoolDiskOpensFromThePlatformsAppTile() {
        Activity main = AppHarness.signIn("teacher1", "teach123");
        AppHarness.showTab(main, 2);
        Taps.see(main, "the platform's apps", () -> Taps.shows(main, "网盘"));
        Taps.click(main.findViewById(R.id.container), "网盘");
        Activity disk = AppHarness.followStarted(main);
        assertTrue(String.valueOf(disk), disk instanceof OnlinediskIndexActivity);
        Taps.see(disk, "the disk's folders", () -> Taps.shows(disk, "教案/"));
    }

    /** The classroom tab's "+" menu offers the call entry, which lists the contacts to call. */
    @Test
    public void classroomPlusMenuOpensTheCallScreen() {
        Activity main = AppHarness.signIn("teacher1", "teach123");
        Taps.plusMenu(main, main.getString(R.string.call));
        Activity call = AppHarness.followStarted(main);
        assertTrue(String.valueOf(call), call instanceof CallAct);
        String students = call.getString(R.string.view_note_publish_teacher_visual_for_my_student);
        Taps.see(call, "the contacts to call", () -> Taps.shows(call, students));
    }

    /** A system message of the 与我相关 kind comes through the chat server; the me tab's row counts it and lists it. */
    @Test
    public void relatedToMeListsTheReceivedSystemMessage() throws Exception {
        AppHarness.startXmpp();
        // the platform (here parent1's account) tells teacher1, offline: prosody keeps it
        XMPPConnection platform = AppHarness.xmppClient("201");
        Message m = new Message("101@localhost", Message.Type.chat);
        m.setBody("{\"t\":0,\"sys\":1,\"sysType\":\"newRelative\",\"msg\":\"李强评论了你的动态：谢谢老师\"}");
        m.setProperty("id", "r-" + System.nanoTime());
        platform.sendPacket(m);
        platform.disconnect();
        Activity main = AppHarness.signIn("teacher1", "teach123");
        AppHarness.runStartedServices();
        AppHarness.waitFor("the message", () -> XmppMsgController.relativeCounter.get() == 1);
        AppHarness.showTab(main, 4);
        AppHarness.waitFor("the row's count", () -> main.findViewById(R.id.relatede_me_new_msg_count).isShown());
        Taps.click(main.getWindow().getDecorView(), "与我相关");
        Activity related = AppHarness.followStarted(main);
        assertTrue(String.valueOf(related), related instanceof RelatedMeActivity);
        Taps.see(related, "the message", () -> Taps.shows(related, "李强评论了你的动态：谢谢老师"));
        AppHarness.saveScreen(related, "normal-related-me");
    }

    /** A teacher opens a student's card from the contacts: it shows the student's level and credit. */
    @Test
    public void teacherOpensAStudentsCard() {
        Activity main = AppHarness.signIn("teacher1", "teach123");
        Activity card = AppHarness.contactCard(main, main.getString(R.string.view_note_publish_teacher_visual_for_my_student), "三年级(1)班", "李明");
        Taps.see(card, "the level", () -> Taps.shows(card, "LV.2"));
        ProgressBar bar = (ProgressBar) card.findViewById(R.id.level_bar);
        assertEquals(30, bar.getProgress());
        assertEquals(100, bar.getMax());
    }

    /** Taps the page's 个人空间 row; returns the space it opens (the owner's page of the class feed). */
    private static View space(Activity page) {
        Taps.click(page.getWindow().getDecorView(), "个人空间");
        View[] space = new View[1];
        AppHarness.waitFor("the space", () -> {
            for (Fragment f : ((FragmentActivity) page).getSupportFragmentManager().getFragments()) {
                if (f instanceof TweetView && f.getView() != null) space[0] = f.getView();
            }
            return space[0] != null;
        });
        return space[0];
    }

    /** A parent opens 王丽's card: her credit, her newest post, and a space of her posts only. */
    @Test
    public void parentOpensATeachersSpaceFromHerCard() throws Exception {
        Activity main = AppHarness.signIn("parent1", "parent123");
        Activity card = AppHarness.contactCard(main, main.getString(R.string.friends_classteacher), "王丽");
        Taps.see(card, "her newest post", () -> Taps.shows(card, "公开课小记"));
        assertTrue(Taps.shows(card, main.getString(R.string.level_score) + "86"));
        View space = space(card);
        Taps.see(card, "her posts", () -> Taps.shows(space, "公开课小记\n孩子们在公开课上大胆发言。") && Taps.shows(space, "家长会通知"));
        assertFalse(Taps.shows(space, "谢谢王老师的耐心指导。"));
        assertTrue(Taps.shows(space.findViewById(R.id.header_title), "王丽"));
        AppHarness.saveScreen(card, "normal-space");
        Taps.on(card, space.findViewById(R.id.header_back));
        AppHarness.waitFor("the card again", () -> ((FragmentActivity) card).getSupportFragmentManager().getBackStackEntryCount() == 0);
    }

    /** A student who shows the space to no one: the teacher's card reads 无权查看 and its row opens nothing. */
    @Test
    public void aSpaceKeptToOneselfIsClosedToOthers() {
        Activity privacy = AppHarness.settingsRow(AppHarness.signIn("student1", "stud123"), R.string.settings_privacy);
        AppHarness.waitFor("privacy loaded", () -> privacy.findViewById(R.id.view_settings_privacy).isShown());
        Taps.find(privacy.getWindow().getDecorView(), privacy.getString(R.string.privacy_zone_self)).performClick();
        AppHarness.waitFor("privacy saved", () -> privacy.findViewById(R.id.view_settings_privacy).isShown());

        AppHarness.freshInstall();
        Activity main = AppHarness.signIn("teacher1", "teach123");
        Activity card = AppHarness.contactCard(main, main.getString(R.string.view_note_publish_teacher_visual_for_my_student), "三年级(1)班", "李明");
        String noPower = card.getString(R.string.settings_profiles_nopower);
        Taps.see(card, noPower, () -> Taps.shows(card, noPower));
        Taps.click(card.getWindow().getDecorView(), "个人空间");
        AppHarness.waitFor("a while", () -> true);
        assertEquals(0, ((FragmentActivity) card).getSupportFragmentManager().getBackStackEntryCount());
    }

    /** Shows the me tab, then another tab and the me tab again, checking its header each time. */
    private static void meHeader(Activity main, Runnable check) {
        for (int tab : new int[] {4, 0, 4}) {
            AppHarness.showTab(main, tab);
            if (tab == 4) check.run();
        }
    }

    /** The me tab's header shows the host's credit (a teacher's 积分, a student's level), and its 个人空间 lists the host's own posts. */
    @Test
    public void meTabsSpaceListsTheHostsPosts() throws Exception {
        Activity student = AppHarness.signIn("student1", "stud123");
        meHeader(student, () -> Taps.see(student, "the level", () -> {
            ProgressBar bar = (ProgressBar) student.findViewById(R.id.level_bar);
            return Taps.shows(student.findViewById(R.id.setting_level_tv), "LV.2") && bar.getProgress() == 30 && bar.getMax() == 100;
        }));
        AppHarness.saveScreen(student, "normal-me-level");

        AppHarness.freshInstall();
        Activity main = AppHarness.signIn("teacher1", "teach123");
        meHeader(main, () -> Taps.see(main, "her credit", () -> Taps.shows(main, main.getString(R.string.level_score) + "86")));
        View space = space(main);
        Taps.see(main, "her posts", () -> Taps.shows(space, "公开课小记\n孩子们在公开课上大胆发言。"));
        assertFalse(Taps.shows(space, "谢谢王老师的耐心指导。"));
    }
}
