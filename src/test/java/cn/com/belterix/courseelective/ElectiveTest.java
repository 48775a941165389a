/*
 * Walks the course choice screens as student1 under Robolectric, each test on a fresh install
 * against a server started once for the class. open() signs in, builds the tile's ClassApp and
 * opens it through SearchHelper.openApp. It then follows the started course list and waits for the
 * seeded courses. Tests find a course's row by its text and read or tap its tv_op button, whose
 * label carries the course's state. Questions the server asks are answered through the latest
 * dialog's positive button.
 */
package cn.com.belterix.courseelective;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static testing.Taps.containing;
import static testing.Taps.row;
import static testing.Taps.see;
import static testing.Taps.shows;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.iflytek.cyhl.sz.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import cn.com.belterix.appstore.bean.ClassApp;
import cn.com.belterix.search.utils.SearchHelper;
import java.io.File;
import java.io.FileOutputStream;

import testing.AppHarness;

/** Course choice (选课) as student1, in the open term 2026-2027 第一学期. */
@RunWith(RobolectricTestRunner.class)
public class ElectiveTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHarness.startServer();
    }

    @Before
    public void freshInstall() {
        AppHarness.freshInstall();
    }

    /** Signs in and opens choice as a tap on its tile does (SearchHelper.openApp, as NewAppListFragment.doOnItemClick). */
    private static Activity open() {
        Activity main = AppHarness.signIn("student1", "stud123");
        ClassApp app = new ClassApp();
        // Only these fields are set; openApp is relied on to route from them to the course list.
        app.setId("cf2a632f5a9e48088bb6419159ba1f60");
        app.setName("选课");
        app.setAppTerminalType("android");
        app.setType("school");
        SearchHelper.openApp(app, (FragmentActivity) main);
        Activity list = AppHarness.followStarted(main);
        assertTrue(list instanceof CourseElectiveCourseListActivity);
        // Both a course name and a period label must show, so the list has loaded its periods as
        // well as its courses.
        see(list, "the courses", () -> shows(list, "Python入门") && shows(list, "周二第7节"));
        return list;
    }

    static String op(Activity a, String course) {
        // The label of the course row's operate button is the state that tests compare with the
        // status strings.
        return ((TextView) row(a, course).findViewById(R.id.tv_op)).getText().toString();
    }

    @Test
    public void opensWithTheTermsPeriodsCoursesAndCountdown() {
        Activity list = open();
        assertTrue(shows(list, "周二第7节") && shows(list, "周四第7节"));
        assertTrue(shows(list, "创意美术"));
        // The countdown only has to be non-empty; its value is not checked.
        AppHarness.waitFor("the countdown", () -> ((TextView) list.findViewById(R.id.tv_time_left)).getText().length() > 0);
    }

    @Test
    public void switchingToTheEndedTermShowsItsResults() {
        Activity list = open();
        // The header button opens the term switcher as a popup whose content is a ListView.
        list.findViewById(R.id.widget_header_tweet_text_operate).performClick();
        PopupWindow popup = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ListView) popup.getContentView()).performItemClick(null, 1, 0);
        AppHarness.waitFor("the results", () -> shows(list, "周三") && shows(list, "Python入门") && !shows(list, "创意美术"));
        // The finish bar is shown for the ended term, and tapping it opens the result screen.
        assertTrue(list.findViewById(R.id.view_time_finish).isShown());
        // the bar of the ended term opens the term's result screen
        list.findViewById(R.id.view_time_finish).performClick();
        Activity results = AppHarness.followStarted(list);
        assertTrue(results instanceof CourseElectiveCourseResultActivity);
        see(results, "the result screen", () -> shows(results, "Python入门"));
    }

    @Test
    public void chosenCourseCountsAndCanBeCancelled() {
        Activity list = open();
        // Seats go from 30 left to 29 left after the choice, so one choice takes exactly one seat.
        assertEquals("剩余30人", ((TextView) row(list, "Python入门").findViewById(R.id.tv_stu_number)).getText().toString());
        row(list, "Python入门").findViewById(R.id.tv_op).performClick();
        // chosen in the ended term: the server asks, the student forces the choice (the notice of the two terms shown on opening is not the question)
        AppHarness.waitFor("the question", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && containing(ShadowDialog.getLatestDialog().getWindow().getDecorView(), list.getString(R.string.elective_whether_force_choose)) != null);
        // The positive button forces the choice the server asked about.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_positive).performClick();
        see(list, "chosen", () -> op(list, "Python入门").equals(list.getString(R.string.elective_course_status_cancel)));
        assertEquals("剩余29人", ((TextView) row(list, "Python入门").findViewById(R.id.tv_stu_number)).getText().toString());
        row(list, "Python入门").findViewById(R.id.tv_op).performClick();
        // The positive button of the dialog that the second tap opens confirms the cancel, and the
        // label goes back to the choose text.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_positive).performClick();
        AppHarness.waitFor("cancelled", () -> op(list, "Python入门").equals("选此课程"));
    }

    @Test
    public void fullCourseCannotBeChosen() {
        Activity list = open();
        assertEquals(list.getString(R.string.elective_course_status_full), op(list, "创意美术"));
        row(list, "创意美术").findViewById(R.id.tv_op).performClick();
        AppHarness.waitFor("nothing", () -> true);
        // The tap on a full course must leave its full label unchanged.
        assertEquals(list.getString(R.string.elective_course_status_full), op(list, "创意美术"));
    }

    @Test
    public void oddWeekCourseIsChosenWithItsEvenPair() {
        Activity list = open();
        row(list, "篮球（单周）").findViewById(R.id.tv_op).performClick();
        // Tapping the odd-week course starts a screen listing the even-week courses to pair it
        // with.
        Activity pairs = AppHarness.followStarted(list);
        AppHarness.waitFor("the even courses", () -> shows(pairs, "足球（双周）"));
        row(pairs, "足球（双周）").findViewById(R.id.tv_op).performClick();
        // Picking the pair saves both and closes that screen. Then neither row in the list may
        // still offer a choice.
        AppHarness.waitFor("saved", pairs::isFinishing);
        AppHarness.waitFor("both chosen", () -> !op(list, "篮球（单周）").equals("选此课程") && !op(list, "足球（双周）").equals("选此课程"));
    }

    @Test
    public void courseDetailShowsTeacherAndIntroduction() {
        Activity list = open();
        // A tap on the row itself, not on its button, opens the course detail.
        row(list, "Python入门").performClick();
        Activity detail = AppHarness.followStarted(list);
        AppHarness.waitFor("the detail", () -> shows(detail, "用Python编写小游戏"));
        assertTrue(shows(detail, "王丽"));
    }

    /** A course chosen and cancelled on its detail screen no longer shows the already-chosen badge. */
    @Test
    public void courseCancelledOnItsDetailLosesTheChosenBadge() {
        Activity list = open();
        row(list, "Python入门").performClick();
        Activity detail = AppHarness.followStarted(list);
        AppHarness.waitFor("the detail", () -> shows(detail, "选此课程"));
        detail.findViewById(R.id.tv_op).performClick();
        AppHarness.waitFor("the question", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && containing(ShadowDialog.getLatestDialog().getWindow().getDecorView(), list.getString(R.string.elective_whether_force_choose)) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_positive).performClick();
        see(detail, "chosen", () -> shows(detail, detail.getString(R.string.elective_course_status_cancel)));
        // The already-chosen badge must show while the course is chosen, so the check after the
        // cancel that it is hidden means something.
        assertTrue(detail.findViewById(R.id.iv_already_choose).isShown());
        detail.findViewById(R.id.tv_op).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_positive).performClick();
        see(detail, "cancelled", () -> shows(detail, "选此课程"));
        assertFalse("the already-chosen badge", detail.findViewById(R.id.iv_already_choose).isShown());
    }

    /** The rules dialog shown, or null. */
    static Dialog rules() {
        // Every dialog shown so far is scanned, because the latest dialog may be a different one,
        // such as the notice shown on opening.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && shows(d.getWindow().getDecorView(), "选课规则")) {
                return d;
            }
        }
        return null;
    }

    /** The open term has rules: the tips icon shows them, with how far the student is. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theOpenTermsRulesShowInTheirDialog() throws Exception {
        Activity list = open();
        see(list, "the tips icon", () -> list.findViewById(R.id.iv_tips).isShown());
        AppHarness.saveScreen(list, "elective-list");
        list.findViewById(R.id.iv_tips).performClick();
        AppHarness.waitFor("the rules", () -> rules() != null);
        View dialog = rules().getWindow().getDecorView();
        // Each period reports one course needed and none chosen yet, since this test makes no
        // choice.
        assertTrue(shows(dialog, "周二第7节：需选1门，已选0门") && shows(dialog, "周四第7节：需选1门，已选0门"));
        // Sizes are raised to at least 1 because createBitmap rejects a zero width or height,
        // which a dialog that has not been laid out would give.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(dialog.getWidth(), 1), Math.max(dialog.getHeight(), 1), Bitmap.Config.ARGB_8888);
        dialog.draw(new Canvas(bitmap));
        // mkdirs creates the folder if it is missing; its result is ignored, and the stream
        // opening would fail if the folder could not be made.
        new File("target/screens").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screens/elective-rules.png")) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
