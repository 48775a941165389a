/*
 * Checks the exam-results screen under Robolectric against the platform server, which starts once
 * per class, with a fresh install before each test. The examResults helper signs a user in and
 * opens app 1022 through SearchHelper.openApp, which leaves the main activity on a loaded exam
 * list. The tests then check a parent's total, a teacher's view of one class member's scores, and
 * the class filter in the title's popup.
 */
package cn.com.belterix.schoolreport;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Taps.shows;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.iflytek.cyhl.sz.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.com.belterix.appstore.bean.ClassApp;
import cn.com.belterix.search.utils.SearchHelper;
import testing.AppHarness;

/** Exam results, app 1022 of the apps tab: a parent's list with the sum, a teacher's class members and a score. */
@RunWith(RobolectricTestRunner.class)
public class ExamResultsTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHarness.startServer();
    }

    @Before
    public void freshInstall() {
        AppHarness.freshInstall();
    }

    /**
     * Signs in and opens the built-in app 1022 as a search result for it does (SearchHelper.openApp, the
     * same branch as the apps tab): the exam list is pushed in the main screen.
     */
    static Activity examResults(String user, String password) {
        Activity main = AppHarness.signIn(user, password);
        // A ClassApp that carries only the id is enough for openApp to choose the built-in exam
        // screen, and the wait for an exam title means callers start from a loaded list.
        ClassApp app = new ClassApp();
        app.setId("1022");
        SearchHelper.openApp(app, (FragmentActivity) main);
        AppHarness.waitFor("exam list", () -> shows(main.getWindow().getDecorView(), "期中考试"));
        return main;
    }

    /**
     * Clicks the first visible row that shows the text, once the list exists and shows it. The
     * position passed is the first visible position plus the child index, so it still names the
     * right item after scrolling. If no row matches, the method returns without clicking.
     */
    static void click(Activity main, int listId, String text) {
        AppHarness.waitFor(text, () -> main.findViewById(listId) != null && shows(main.findViewById(listId), text));
        ListView list = (ListView) main.findViewById(listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), text)) {
                list.performItemClick(list.getChildAt(i), list.getFirstVisiblePosition() + i, i);
                return;
            }
        }
    }

    @Test
    public void parentSeesTheExamsOfTheChildWithTheSum() {
        Activity main = examResults("parent1", "parent123");
        // 275 is the sum shown for the child, and the no-score hint must be absent.
        assertTrue(shows(main.getWindow().getDecorView(), "275"));
        assertTrue(!shows(main.getWindow().getDecorView(), main.getString(R.string.no_score_tips)));
    }

    @Test
    public void teacherOpensAClassMemberAndSeesTheScore() {
        Activity main = examResults("teacher1", "teach123");
        View root = main.getWindow().getDecorView();
        // Clicks the first touchable exam panel that carries the class label; its member list is
        // expected in class_listview.
        for (View v : root.getTouchables()) {
            if (v.getId() == R.id.exam_panel && shows(v, "三年级(1)班")) {
                v.performClick();
                break;
            }
        }
        click(main, R.id.class_listview, "李明");
        // The class label must show in full and the grade never twice in a row; the view's texts
        // become the failure message.
        assertTrue(AppHarness.texts(root).toString(), !shows(root, "三年级三年级") && shows(root, "三年级(1)班"));
        AppHarness.waitFor("score", () -> shows(main.findViewById(R.id.class_listview), "语文：92"));
    }

    /** Only a teacher's title opens the class filter; the class picked leaves its exams alone in the list. */
    @Test
    public void teacherFiltersTheExamsByAClass() {
        Activity main = examResults("teacher1", "teach123");
        View exams = null;
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (f instanceof ExamResultsFragment) {
                exams = f.getView();
            }
        }
        exams.findViewById(R.id.header_title).performClick();
        // Clicking the title shows the classes in a popup window, found through Robolectric's
        // record of the latest popup.
        AppHarness.waitFor("classes", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        ListView classes = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < classes.getAdapter().getCount(); i++) {
            ClassModel c = (ClassModel) classes.getAdapter().getItem(i);
            // A class matches when its level and name joined equal the label. The click passes no
            // view, only the position as both position and id.
            if ("五年级(2)班".equals(c.getLevel() + c.getName())) {
                classes.performItemClick(null, i, i);
            }
        }
        View list = exams.findViewById(R.id.listview);
        AppHarness.waitFor("the class's exams", () -> shows(list, "五年级(2)班") && !shows(list, "三年级(1)班"));
    }
}
