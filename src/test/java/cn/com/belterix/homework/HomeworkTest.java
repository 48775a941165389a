/*
 * Drives the homework screens end to end under Robolectric, with AppHarness.startServer run once
 * per class and AppHarness.freshInstall before each test. Each scenario signs in, reaches a screen
 * by clicking real views, and picks up the activity a click starts with AppHarness.followStarted.
 * The static helpers wrap the repeated steps: homework reaches the list fragment, click taps a
 * list row by its text, operate finds the header's submit view under either of two ids, and choose
 * ticks an answer on a pager page. Several tests sign in more than once, so one account's action
 * can be checked from another account.
 */
package cn.com.belterix.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Taps.shows;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.cyhl.sz.R;
import com.iflytek.eclass.homework.HomeworkLibraryActivity;
import com.iflytek.eclass.views.HomeworkCardActivity;
import com.iflytek.eclass.views.dialogs.BottomListDialog;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

import cn.com.belterix.homework.ui.HomeWorkAddActivity;
import cn.com.belterix.homework.ui.HomeWorkListFragment;
import cn.com.belterix.homework.ui.HomeWorkStdWorkActivity;
import cn.com.belterix.homework.ui.HomeWorkSubmitActivity;
import testing.AppHarness;
import testing.Taps;

/** Homework from the home-school tab: a teacher gives it, a student of the class hands in, the teacher sees it. */
@RunWith(RobolectricTestRunner.class)
public class HomeworkTest {

    /**
     * Runs once, before any test of the class, so every test shares what AppHarness.startServer
     * sets up.
     */
    @BeforeClass
    public static void server() throws Exception {
        AppHarness.startServer();
    }

    /**
     * Runs before each test, so app state left by an earlier test is not carried over.
     */
    @Before
    public void freshInstall() {
        AppHarness.freshInstall();
        // Storage reading is granted for every test of this class, so any READ_EXTERNAL_STORAGE
        // check on the application's shadow reports it as granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Signs in and opens the homework entry of the home-school tab; returns the list fragment. */
    static HomeWorkListFragment homework(String user, String password) {
        // The next line clicks the first child of the second footer tab, index 1. The homework
        // entry is clicked only once it exists and is visible.
        Activity main = AppHarness.signIn(user, password);
        ((ViewGroup) ((ViewGroup) main.findViewById(R.id.widget_footer_tabs)).getChildAt(1)).getChildAt(0).performClick();
        AppHarness.waitFor("home-school tab", () -> main.findViewById(R.id.view_homework) != null
                && main.findViewById(R.id.view_homework).isShown());
        main.findViewById(R.id.view_homework).performClick();
        // A one-element array holds the result because a lambda may not assign a local variable.
        // The wait rescans the fragment manager until a HomeWorkListFragment has a created view,
        // and the last match in the list wins.
        HomeWorkListFragment[] list = new HomeWorkListFragment[1];
        AppHarness.waitFor("homework list", () -> {
            for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
                if (f instanceof HomeWorkListFragment && f.getView() != null) {
                    list[0] = (HomeWorkListFragment) f;
                }
            }
            return list[0] != null;
        });
        return list[0];
    }

    /**
     * Waits until the list shows the text, then item-clicks the first attached row that shows it,
     * passing the child index as both position and id. Only rows currently laid out as children
     * are searched.
     */
    static void click(ListView list, String text) {
        AppHarness.waitFor(text, () -> shows(list, text));
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), text)) {
                list.performItemClick(list.getChildAt(i), i, i);
                return;
            }
        }
    }

    /**
     * The submit control of a header has one of two ids, depending on the layout. Returns
     * header_operate when present, otherwise widget_header_tweet_text_operate, which may itself be
     * null.
     */
    static View operate(Activity a) {
        View v = a.findViewById(R.id.header_operate);
        return v != null ? v : a.findViewById(R.id.widget_header_tweet_text_operate);
    }

    @Test
    public void teacherGivesHomeworkAStudentHandsInAndTheTeacherSeesTheAnswer() {
        HomeWorkListFragment teacherList = homework("teacher1", "teach123");
        Activity main = teacherList.getActivity();
        // The plus button is looked up the same two-id way as in operate, trying header_plus
        // first.
        View plus = teacherList.getView().findViewById(R.id.header_plus) != null
                ? teacherList.getView().findViewById(R.id.header_plus) : teacherList.getView().findViewById(R.id.widget_header_plus);
        plus.performClick();
        // The plus click must start HomeWorkAddActivity, and followStarted yields the activity
        // started from main.
        Activity add = AppHarness.followStarted(main);
        assertTrue(add instanceof HomeWorkAddActivity);
        LinearLayout classes = (LinearLayout) add.findViewById(R.id.ll_hw_classes);
        AppHarness.waitFor("classes", () -> shows(classes, "三年级(1)班"));
        // Every child of ll_hw_classes is cast to CheckBox and checked only if it shows the wanted
        // class, so any other class that was pre-ticked is cleared.
        for (int i = 0; i < classes.getChildCount(); i++) {
            ((CheckBox) classes.getChildAt(i)).setChecked(shows(classes.getChildAt(i), "三年级(1)班"));
        }
        ((EditText) add.findViewById(R.id.et_hw_subject)).setText("数学");
        ((EditText) add.findViewById(R.id.et_hw_title)).setText("口算练习第三页");
        ((EditText) add.findViewById(R.id.et_hw_content)).setText("完成第三页全部口算题");
        operate(add).performClick();
        // A finishing add screen is taken as the sign that giving the homework succeeded.
        AppHarness.waitFor("homework given", add::isFinishing);

        // Signing in as the student reopens the homework list from scratch, so the tapped row
        // comes from what the teacher just gave.
        HomeWorkListFragment studentList = homework("student1", "stud123");
        ListView list = (ListView) studentList.getView().findViewById(R.id.lv_list);
        click(list, "口算练习第三页");
        Activity submit = AppHarness.followStarted(studentList.getActivity());
        assertTrue(submit instanceof HomeWorkSubmitActivity);
        ((EditText) submit.findViewById(R.id.et_hw_content)).setText("全部做完了，共50题");
        operate(submit).performClick();
        AppHarness.waitFor("answer handed in", submit::isFinishing);

        // Back as the teacher, tapping the same homework opens an AlertDialog listing who handed
        // in; the wait detects it as the latest dialog while it is showing.
        HomeWorkListFragment again = homework("teacher1", "teach123");
        click((ListView) again.getView().findViewById(R.id.lv_list), "口算练习第三页");
        AppHarness.waitFor("answers", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        ListView names = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertTrue(shows(names, "李明"));
        // Item-clicks the first name, position 0, which must start that student's work screen.
        names.performItemClick(names.getChildAt(0), 0, 0);
        Activity work = AppHarness.followStarted(again.getActivity());
        assertTrue(work instanceof HomeWorkStdWorkActivity);
        // The student's answer text may appear anywhere in the work screen's view tree.
        AppHarness.waitFor("the answer", () -> shows(work.getWindow().getDecorView(), "全部做完了，共50题"));
    }

    /** The messages tab of a student fetches the homework news (StuSetMode), shows the newest homework with its count, and its row opens the homework list. */
    @Test
    public void studentsMessagesTabShowsTheNewHomeworkWithACountAndOpensTheList() {
        Activity main = AppHarness.signIn("student1", "stud123");
        ListView list = (ListView) main.findViewById(R.id.list);
        AppHarness.waitFor("homework news", () -> {
            // Each poll advances the main looper by two seconds, so delayed work posted to it runs
            // between checks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            return shows(list, "新作业《");
        });
        // Every row that shows the homework news must carry an unread badge reading 1.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), "新作业《")) {
                assertTrue(shows(list.getChildAt(i).findViewById(R.id.conversation_unread), "1"));
            }
        }
        // The tab's new-message counter must be visible as well.
        assertTrue(((TextView) main.findViewById(R.id.tweet_new_msg_count)).isShown());
        // Taps.containing finds the view holding the text, and its full text is then handed to
        // Taps.click so the tap lands on that row.
        Taps.click(list, Taps.containing(list, "新作业《").getText().toString());
        Taps.see(main, "the class's homework list", () -> shows(main.findViewById(R.id.lv_list), "写一篇春游作文"));
    }

    /** The "+" menu's homework entry: the teacher picks the homework type and gives it to the teacher's classes. */
    @Test
    public void teachersPlusMenuHomeworkEntryOpensTheAddScreen() {
        Activity main = AppHarness.signIn("teacher1", "teach123");
        // The homework types appear in a BottomListDialog; choosing the normal type must start the
        // add screen.
        Taps.plusMenu(main, main.getString(R.string.publish_homework));
        AppHarness.waitFor("the homework types", () -> ShadowDialog.getLatestDialog() instanceof BottomListDialog);
        Taps.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), main.getString(R.string.homework_type_normal));
        Activity add = AppHarness.followStarted(main);
        // The started activity's string form is the assertion message, so a failure names what was
        // started instead.
        assertTrue(String.valueOf(add), add instanceof HomeWorkAddActivity);
        Taps.see(add, "the teacher's classes", () -> shows(add.findViewById(R.id.ll_hw_classes), "五年级(2)班"));
    }

    /** The "+" menu's homework entry of a parent whose apps lack the homework app: the children's homework list. */
    @Test
    public void parentsPlusMenuHomeworkEntryOpensTheHomeworkList() {
        Activity main = AppHarness.signIn("parent5", "parent555");
        // A parent's plus menu offers the parent entry instead, which shows the homework list
        // inside the main activity.
        Taps.plusMenu(main, main.getString(R.string.publish_homework_parent));
        Taps.see(main, "the child's homework", () -> main.findViewById(R.id.lv_list) != null
                && shows(main.findViewById(R.id.lv_list), "写一篇春游作文"));
    }

    /** Ticks the option of the question on its page of the question-bank task. */
    static void choose(Activity task, String question, String option) {
        // A ViewPager keeps neighbouring pages as children too, so only the child page that shows
        // the question is searched; every other page contributes an empty list.
        ViewPager pager = (ViewPager) task.findViewById(R.id.view_pager);
        AppHarness.waitFor(question, () -> shows(pager, question));
        for (int i = 0; i < pager.getChildCount(); i++) {
            for (View v : shows(pager.getChildAt(i), question) ? pager.getChildAt(i).getTouchables() : new ArrayList<View>()) {
                // The option must equal the checkbox text exactly, so a text that only contains it
                // does not match.
                if (v instanceof CheckBox && ((CheckBox) v).getText().toString().equals(option)) {
                    ((CheckBox) v).setChecked(true);
                }
            }
        }
    }

    /** A student answers the question-bank tasks of a homework, hands the card in and then sees it marked. */
    @Test
    public void studentAnswersQuestionBankTasksAndSeesTheAnswerCard() {
        HomeWorkListFragment list = homework("student1", "stud123");
        click((ListView) list.getView().findViewById(R.id.lv_list), "第一单元题库练习");
        Activity task = AppHarness.followStarted(list.getActivity());
        assertTrue(task instanceof HomeworkLibraryActivity);
        // One of the two answers given here is expected to be judged wrong, which the commit
        // screen must report as an error rate of 50% (1 of 2).
        choose(task, "3+5=?", "B");
        // right_page_button moves to the next question, and right_area then starts the commit
        // screen.
        task.findViewById(R.id.right_page_button).performClick();
        choose(task, "9-4=?", "A");
        task.findViewById(R.id.right_area).performClick();
        Activity commit = AppHarness.followStarted(task);
        assertTrue(shows(commit.getWindow().getDecorView(), "错误率: 50%"));
        // The hand-in control is not looked up by id; instead every touchable Button of the commit
        // screen is clicked.
        for (View v : commit.getWindow().getDecorView().getTouchables()) {
            if (v instanceof Button) {
                v.performClick();
            }
        }
        AppHarness.waitFor("card handed in", commit::isFinishing);

        // Reopening the same homework after handing it in must show the marked answer card instead
        // of the task screen.
        HomeWorkListFragment again = homework("student1", "stud123");
        click((ListView) again.getView().findViewById(R.id.lv_list), "第一单元题库练习");
        Activity card = AppHarness.followStarted(again.getActivity());
        assertTrue(card instanceof HomeworkCardActivity);
        // The card's ListView is the first child of the content frame, and the wait needs one row
        // per question, two here.
        ListView rows = (ListView) ((ViewGroup) card.findViewById(android.R.id.content)).getChildAt(0);
        AppHarness.waitFor("card rows", () -> rows.getChildCount() == 2);
        // The row of the right answer hides its answer view, while the row of the wrong one shows
        // the correct option.
        assertTrue("right: no correction", !rows.getChildAt(0).findViewById(R.id.answer).isShown());
        assertTrue("wrong: the correct answer", shows(rows.getChildAt(1).findViewById(R.id.answer), "C"));
    }

    /** An answer with neither text nor a file is refused on the phone, and the screen stays for it. */
    @Test
    public void anEmptyAnswerIsRefusedAndTheScreenKept() {
        HomeWorkListFragment list = homework("student1", "stud123");
        click((ListView) list.getView().findViewById(R.id.lv_list), "写一篇春游作文");
        Activity submit = AppHarness.followStarted(list.getActivity());
        // Submits with no text typed and no file attached.
        operate(submit).performClick();
        // Running the main looper's pending tasks lets the refusal toast be posted before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(submit.getString(R.string.hw_fill_content), ShadowToast.getTextOfLatestToast());
        // The screen must stay open, so the student can still fill in an answer.
        assertFalse(submit.isFinishing());
    }
}
