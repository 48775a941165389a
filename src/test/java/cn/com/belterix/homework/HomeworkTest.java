package cn.com.belterix.homework;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.iflytek.cyhl.sz.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.com.belterix.homework.ui.HomeWorkAddActivity;
import cn.com.belterix.homework.ui.HomeWorkListFragment;
import cn.com.belterix.homework.ui.HomeWorkStdWorkActivity;
import cn.com.belterix.homework.ui.HomeWorkSubmitActivity;
import testing.AppHarness;

/** Homework from the home-school tab: a teacher gives it, a student of the class hands in, the teacher sees it. */
@RunWith(RobolectricTestRunner.class)
public class HomeworkTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHarness.startServer();
    }

    @Before
    public void freshInstall() {
        AppHarness.freshInstall();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    static boolean shows(View root, String text) {
        for (String t : AppHarness.texts(root)) {
            if (t.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** Signs in and opens the homework entry of the home-school tab; returns the list fragment. */
    static HomeWorkListFragment homework(String user, String password) {
        Activity main = AppHarness.signIn(user, password);
        ((ViewGroup) ((ViewGroup) main.findViewById(R.id.widget_footer_tabs)).getChildAt(1)).getChildAt(0).performClick();
        AppHarness.waitFor("home-school tab", () -> main.findViewById(R.id.view_homework) != null
                && main.findViewById(R.id.view_homework).isShown());
        main.findViewById(R.id.view_homework).performClick();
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

    static void click(ListView list, String text) {
        AppHarness.waitFor(text, () -> shows(list, text));
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), text)) {
                list.performItemClick(list.getChildAt(i), i, i);
                return;
            }
        }
    }

    static View operate(Activity a) {
        View v = a.findViewById(R.id.header_operate);
        return v != null ? v : a.findViewById(R.id.widget_header_tweet_text_operate);
    }

    @Test
    public void teacherGivesHomeworkAStudentHandsInAndTheTeacherSeesTheAnswer() {
        HomeWorkListFragment teacherList = homework("teacher1", "teach123");
        Activity main = teacherList.getActivity();
        View plus = teacherList.getView().findViewById(R.id.header_plus) != null
                ? teacherList.getView().findViewById(R.id.header_plus) : teacherList.getView().findViewById(R.id.widget_header_plus);
        plus.performClick();
        Activity add = AppHarness.followStarted(main);
        assertTrue(add instanceof HomeWorkAddActivity);
        LinearLayout classes = (LinearLayout) add.findViewById(R.id.ll_hw_classes);
        AppHarness.waitFor("classes", () -> shows(classes, "三年级(1)班"));
        for (int i = 0; i < classes.getChildCount(); i++) {
            ((CheckBox) classes.getChildAt(i)).setChecked(shows(classes.getChildAt(i), "三年级(1)班"));
        }
        ((EditText) add.findViewById(R.id.et_hw_subject)).setText("数学");
        ((EditText) add.findViewById(R.id.et_hw_title)).setText("口算练习第三页");
        ((EditText) add.findViewById(R.id.et_hw_content)).setText("完成第三页全部口算题");
        operate(add).performClick();
        AppHarness.waitFor("homework given", add::isFinishing);

        HomeWorkListFragment studentList = homework("student1", "stud123");
        ListView list = (ListView) studentList.getView().findViewById(R.id.lv_list);
        click(list, "口算练习第三页");
        Activity submit = AppHarness.followStarted(studentList.getActivity());
        assertTrue(submit instanceof HomeWorkSubmitActivity);
        ((EditText) submit.findViewById(R.id.et_hw_content)).setText("全部做完了，共50题");
        operate(submit).performClick();
        AppHarness.waitFor("answer handed in", submit::isFinishing);

        HomeWorkListFragment again = homework("teacher1", "teach123");
        click((ListView) again.getView().findViewById(R.id.lv_list), "口算练习第三页");
        AppHarness.waitFor("answers", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        ListView names = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertTrue(shows(names, "李明"));
        names.performItemClick(names.getChildAt(0), 0, 0);
        Activity work = AppHarness.followStarted(again.getActivity());
        assertTrue(work instanceof HomeWorkStdWorkActivity);
        AppHarness.waitFor("the answer", () -> shows(work.getWindow().getDecorView(), "全部做完了，共50题"));
    }
}
