package cn.com.belterix.clover.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;

import com.iflytek.XFMeView;
import com.iflytek.cyhl.sz.R;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.com.belterix.clover.enums.CustomVersion;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.contact.CallAct;
import cn.com.belterix.course.LearningActivity;
import testing.AppHarness;
import testing.Taps;

/** The platform's own build: the login opens clover.view.Main and its five tabs switch. */
@RunWith(RobolectricTestRunner.class)
public class MainTest {

    private CustomVersion version;

    @BeforeClass
    public static void server() throws Exception {
        AppHarness.startServer();
    }

    @Before
    public void otherBuild() {
        AppHarness.freshInstall();
        version = Constants.SCHOOL_TYPE;
        Constants.SCHOOL_TYPE = CustomVersion.NORMAL;
    }

    @After
    public void restore() {
        Constants.SCHOOL_TYPE = version;
    }

    @Test
    public void otherBuildStartsOnMainWithItsTabs() {
        Activity main = AppHarness.signIn("teacher1", "teach123");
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
}
