/*
 * Drives the signed-in main screen's message list under Robolectric against servers started once
 * for the class, with a fresh install before each test. The row helper scans the list between its
 * header and footer views for the XmppMsg whose sys type matches, and tests tap the adapter
 * position it returns. Waits repeatedly idle the main looper until a wanted row or screen appears.
 * The checks then cover the texts shown and, for app messages, that a tap marks the message read
 * on the server. openRow bundles sign-in, waiting, tapping and following the started activity for
 * the rows that open a separate screen.
 */
package cn.com.belterix.clover.view.fragment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.ListView;

import com.iflytek.JXTMain;
import com.iflytek.cyhl.sz.R;
import com.iflytek.eclass.views.MessageDeadlineView;
import com.iflytek.eclass.views.MessageHomeworkView;
import com.iflytek.eclass.views.MessageScoreView;
import com.iflytek.eclass.views.MessageShowView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import cn.com.belterix.appstore.bean.AppMsg;
import cn.com.belterix.chat.bean.SysType;
import cn.com.belterix.chat.bean.XmppMsg;
import cn.com.belterix.course.api.CourseApiImpl;
import cn.com.belterix.homework.ui.HomeWorkStdWorkActivity;
import testing.AppHarness;
import testing.Taps;

/** The app-message, letter and home-school rows of the messages tab open their lists from the server. */
@RunWith(RobolectricTestRunner.class)
public class MessageListsTest {

    /**
     * The servers are started once and are not restarted between tests, while the install is reset
     * before each test.
     */
    @BeforeClass
    public static void servers() throws Exception {
        AppHarness.startServer();
        AppHarness.startXmpp();
    }

    @Before
    public void freshInstall() {
        AppHarness.freshInstall();
    }

    private static int row(JXTMain main, SysType type) {
        ListView l = (ListView) main.findViewById(R.id.list);
        // Only data rows are scanned: with one header, one footer and a count of 5, positions 1 to
        // 3 are checked. The index returned is an adapter position, which is what performItemClick
        // takes.
        for (int i = l.getHeaderViewsCount(); i < l.getCount() - l.getFooterViewsCount(); i++) {
            Object item = l.getItemAtPosition(i);
            // The comparison calls equals on the enum's value, so an item whose sys type is null
            // never matches, and items that are not XmppMsg are skipped.
            if (item instanceof XmppMsg && type.getSysTypeValue().equals(((XmppMsg) item).getSysType())) return i;
        }
        // A result of -1 means the row is not there yet; callers wait until the result is
        // non-negative before they tap.
        return -1;
    }

    /**
     * Depth-first search over the fragments and their child managers, returning the first instance
     * of the type or null.
     */
    private static <F extends Fragment> F find(FragmentManager fm, Class<F> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
            // Null entries and fragments that are not added are not descended into. An added
            // fragment's children are searched before its next sibling.
            F inner = f == null || !f.isAdded() ? null : find(f.getChildFragmentManager(), type);
            if (inner != null) return inner;
        }
        return null;
    }

    private static String shown(JXTMain main) {
        // Advances the main looper by 100 ms so pending posts settle before the texts are read.
        // Inside a wait, this is also what lets loading make progress.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The window's texts are joined with | so that a single contains check covers every view
        // under the decor view.
        return String.join("|", AppHarness.texts(main.getWindow().getDecorView()));
    }

    @Test
    public void appMessageAndLetterRowsOpenTheUsersListsAndMarkRead() throws Exception {
        JXTMain main = (JXTMain) AppHarness.signIn("student1", "stud123");
        AppHarness.runStartedServices();
        // the tab's letter sync stores the newest letter as the letter row, the start's preload the
        // newest app message as the app-message row
        AppHarness.waitFor("the letter and app-message rows", () -> {
            // Each poll advances the main looper by two seconds, giving delayed syncs and loads
            // time to post their rows.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            return row(main, SysType.LETTER) >= 0 && row(main, SysType.APP_MSG) >= 0;
        });
        ListView list = (ListView) main.findViewById(R.id.list);
        // The app-message list opens as a fragment inside main rather than as a new activity, so
        // the wait below finds it through the fragment manager.
        list.performItemClick(null, row(main, SysType.APP_MSG), 0);
        AppHarness.waitFor("the app messages", () -> find(main.getSupportFragmentManager(), AppListFragment.class) != null
                && shown(main).contains("语文作业已布置"));
        AppListFragment appList = find(main.getSupportFragmentManager(), AppListFragment.class);
        String apps = String.join("|", AppHarness.texts(appList.getView()));
        assertTrue(apps, apps.contains("李明今日已到校") && apps.contains("语文作业已布置"));
        // This text must be absent, showing that the list holds only some of the server's app
        // messages.
        assertFalse(apps, apps.contains("三年级二班已全部提交"));

        ListView msgs = (ListView) appList.getView().findViewById(R.id.listview);
        // The first data row sits right after any headers; its id is kept before the tap so it can
        // be looked up in the server's answer.
        AppMsg first = (AppMsg) msgs.getItemAtPosition(msgs.getHeaderViewsCount());
        msgs.performItemClick(null, msgs.getHeaderViewsCount(), 0);
        AppHarness.waitFor("the read mark on the server", () -> {
            try {
                // Page 1 of 12 messages is fetched straight from the server and the raw JSON text
                // is matched. The [^}]* part keeps isRead:1 inside the same object that holds this
                // id.
                return new CourseApiImpl().getAppMsgs(1, 12, null, null, -1)
                        .matches(".*\"id\":\"" + first.getId() + "\"[^}]*\"isRead\":1.*");
            } catch (Exception e) {
                // A failed request counts as not read yet, so the wait tries again.
                return false;
            }
        });

        // Popping the back stack leaves the app-message fragment. The wait checks that the list
        // view is shown again before the letter row is tapped.
        main.getSupportFragmentManager().popBackStack();
        AppHarness.waitFor("the list again", () -> row(main, SysType.LETTER) >= 0 && list.isShown());
        list.performItemClick(null, row(main, SysType.LETTER), 0);
        AppHarness.waitFor("the letters", () -> find(main.getSupportFragmentManager(), LetterListFragment.class) != null
                && shown(main).contains("李明最近进步很大")
                && AppHarness.texts(find(main.getSupportFragmentManager(), LetterListFragment.class).getView()).contains("李明最近进步很大"));
        // shown idles the looper on each call, so the message and the check each read the window
        // after a short advance.
        assertFalse(shown(main), shown(main).contains("谢谢王老师"));
    }

    /** Signs in, taps the messages tab's row of the kind and returns the screen it opens. */
    private static Activity openRow(String user, String password, SysType type) {
        JXTMain main = (JXTMain) AppHarness.signIn(user, password);
        AppHarness.waitFor("the " + type + " row", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            return row(main, type) >= 0;
        });
        ((ListView) main.findViewById(R.id.list)).performItemClick(null, row(main, type), 0);
        // followStarted yields the activity that the tap started, so callers get the new screen
        // rather than main.
        return AppHarness.followStarted(main);
    }

    @Test
    public void appraiseRowListsTheClassPerformanceNotes() {
        Activity show = openRow("student1", "stud123", SysType.JX_APPRAISE);
        assertTrue(show instanceof MessageShowView);
        Taps.see(show, "the note", () -> Taps.shows(show, "李明今天课堂发言积极") && Taps.shows(show, "王丽"));
    }

    /** A parent's reminders: the child's homework with a deadline not handed in, not the one handed in. */
    @Test
    public void remindRowListsTheDeadlinesNotYetMet() {
        Activity deadlines = openRow("parent1", "parent123", SysType.JX_REMIND);
        assertTrue(deadlines instanceof MessageDeadlineView);
        Taps.see(deadlines, "the reminder", () -> Taps.shows(deadlines, "《预习第二单元生字》将于"));
        // Neither of the other two homework titles may show.
        assertFalse(Taps.shows(deadlines, "背诵古诗两首") || Taps.shows(deadlines, "写一篇春游作文"));
    }

    @Test
    public void homeworkAppraiseRowListsTheMarkedHomeworkAndOpensIt() {
        Activity marked = openRow("student1", "stud123", SysType.JX_HOMEWORK_APPRAISE);
        assertTrue(marked instanceof MessageHomeworkView);
        Taps.see(marked, "the marked homework", () -> Taps.shows(marked, "背诵流利，有感情"));
        Taps.click(marked.getWindow().getDecorView(), "背诵古诗两首");
        // The tapped homework starts one activity, which in turn starts the student's work screen,
        // so the started activity is followed twice.
        Activity work = AppHarness.followStarted(AppHarness.followStarted(marked));
        // The activity is used as the failure message, so a wrong or null screen is named when the
        // check fails.
        assertTrue(String.valueOf(work), work instanceof HomeWorkStdWorkActivity);
        Taps.see(work, "the answer handed in", () -> Taps.shows(work, "两首都背熟了"));
    }

    @Test
    public void testRowListsTheScores() {
        Activity scores = openRow("student1", "stud123", SysType.JX_TEST);
        assertTrue(scores instanceof MessageScoreView);
        Taps.see(scores, "the scores", () -> Taps.shows(scores, "期中考试") && Taps.shows(scores, "李明：语文92 数学88 英语95"));
    }
}
