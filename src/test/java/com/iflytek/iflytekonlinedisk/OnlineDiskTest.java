/*
 * Drives the online disk, the wrong-question book and the cloud-disk screens under Robolectric
 * against the local server that AppHarness starts once for the class, with every test reset to a
 * fresh install first. Each test signs in, reaches a screen through the apps tab or through
 * UIUtils.openApp, acts on its list or header buttons, then runs the main looper until the listed
 * texts change. Rows are found by their shown text, not by a fixed position.
 */
package com.iflytek.iflytekonlinedisk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.clouddisk.activity.CloudDiskBeikeActivity;
import com.iflytek.clouddisk.activity.CloudDiskClassRecordActivity;
import com.iflytek.clouddisk.activity.CloudDiskWeikeActivity;
import com.iflytek.clouddisk.activity.HallActivity;
import com.iflytek.clouddisk.activity.HomeWorkActivity;
import com.iflytek.cyhl.sz.R;
import com.iflytek.utilities.UIUtils;
import com.iflytek.wrongquestion.WrongQuestionDetailView;
import com.iflytek.wrongquestion.WrongQuestionMainView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import cn.com.belterix.appstore.bean.ClassApp;
import testing.AppHarness;
import testing.Taps;

/** The online disk, the wrong-question book and the cloud-disk screens, opened as the apps tab opens them. */
@RunWith(RobolectricTestRunner.class)
public class OnlineDiskTest {

    /**
     * Runs once for the whole class, so every test here talks to the same server; startServer
     * stops an earlier class's server and points clover.host at the new port.
     */
    @BeforeClass
    public static void server() throws Exception {
        AppHarness.startServer();
    }

    @Before
    public void freshInstall() {
        // Clears the app's singletons, cancels HTTP calls left over from the previous test and
        // moves the clock ten minutes on, so a first tap is not read as the second of a double
        // tap.
        AppHarness.freshInstall();
    }

    /** Opens an app of the apps tab through UIUtils.openApp; returns the screen it started. */
    private static Activity open(Activity main, String id, String name, String terminal) {
        // Only id, name and terminal type are set; the cloud-disk test passes a null id with
        // "android", and the wrong-question book passes "xf".
        ClassApp app = new ClassApp();
        app.setId(id);
        app.setName(name);
        app.setAppTerminalType(terminal);
        UIUtils.openApp(app, (FragmentActivity) main, null);
        // Waits until the main screen has queued an intent that names a component, skipping
        // permission requests, and then builds that activity through setup.
        return AppHarness.followStarted(main);
    }

    private static List<String> shown(Activity a) {
        // Collects the non-empty texts of the visible TextViews in child order, so a row that
        // holds two texts adds two entries.
        return AppHarness.texts(a.findViewById(R.id.listView));
    }

    /** The disk as a tap on its tile of the apps tab opens it. */
    private static Activity disk() {
        Activity main = AppHarness.signIn("teacher1", "teach123");
        // Tab index 2 is the apps tab; showTab first idles 800 ms so that the tap falls outside
        // the double-tap window.
        AppHarness.showTab(main, 2);
        AppHarness.waitFor("the disk's tile", () -> Taps.shows(main.findViewById(R.id.sysAppList), "云端网盘"));
        // and no tile that this build's routing (UIUtils.openApp) would drop
        List<String> tiles = AppHarness.texts(main.findViewById(R.id.sysAppList));
        // contains compares whole texts, so the "云端网盘" tile does not match "网盘".
        assertFalse(tiles.toString(), tiles.contains("公文") || tiles.contains("网盘"));
        Taps.click(main.findViewById(R.id.sysAppList), "云端网盘");
        Activity disk = AppHarness.followStarted(main);
        // The assertion message names the screen that actually started, if it is a different one.
        assertTrue(String.valueOf(disk), disk instanceof IflytekOnlineDiskActivity);
        AppHarness.waitFor("root folder", () -> shown(disk).contains("教案/"));
        return disk;
    }

    /**
     * Returns -1 when the text is not listed; the index equals a ListView child index only while
     * the list shows one text per row and starts at position 0.
     */
    private static int row(Activity a, String text) {
        return shown(a).indexOf(text);
    }

    private static void longPressThenChoose(Activity disk, String entry, int operation) {
        ListView list = (ListView) disk.findViewById(R.id.listView);
        View v = list.getChildAt(row(disk, entry));
        // Calls the long-click listener directly, then picks an item of the menu dialog it opens:
        // item 0 deletes and item 1 shares.
        list.getOnItemLongClickListener().onItemLongClick(list, v, row(disk, entry), 0);
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(operation);
    }

    @Test
    public void browsesIntoAFolder() {
        Activity disk = disk();
        assertEquals("教案/", shown(disk).get(0));
        ListView list = (ListView) disk.findViewById(R.id.listView);
        // Position 0 is the "教案/" folder asserted just above.
        list.performItemClick(list.getChildAt(0), 0, 0);
        AppHarness.waitFor("folder", () -> shown(disk).contains("第一课.ppt"));
        // back in a folder goes up to its parent, not out of the disk
        disk.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        AppHarness.waitFor("root again", () -> shown(disk).contains("教案/"));
        assertFalse(disk.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aTapOnAFileDownloadsAndOpensIt() throws Exception {
        // The test later reads the downloaded file from the opened intent's path, so external
        // storage is marked mounted before the disk opens.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        Activity disk = disk();
        // Writes target/screens/online-disk.png, which needs the NATIVE graphics mode set on this
        // test.
        AppHarness.saveScreen(disk, "online-disk");
        Taps.click(disk.findViewById(R.id.listView), "学期计划.doc");
        // A one-slot array lets the lambda pass the found intent out.
        Intent[] viewed = new Intent[1];
        AppHarness.waitFor("the file opened", () -> {
            // (the system's permission request may come first)
            while ((viewed[0] = shadowOf(disk).getNextStartedActivity()) != null) {
                if (Intent.ACTION_VIEW.equals(viewed[0].getAction())) return true;
            }
            return false;
        });
        // Decodes the file at the VIEW intent's data path as UTF-8 and compares it with the
        // expected text.
        assertEquals("本学期计划：九月开学，十月期中，一月期末。",
                new String(Files.readAllBytes(new File(viewed[0].getData().getPath()).toPath()), StandardCharsets.UTF_8));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void receivedFileShowsWhoSharedItAndIsDeleted() throws Exception {
        Activity disk = disk();
        // header_operate switches the list to the files other users sent to this one.
        disk.findViewById(R.id.header_operate).performClick();
        AppHarness.waitFor("the received files", () -> shown(disk).contains("家长会记录.txt"));
        AppHarness.saveScreen(disk, "online-disk-received");
        // The user's own files are not mixed into this list.
        assertFalse(shown(disk).contains("学期计划.doc"));
        Taps.click(disk.findViewById(R.id.listView), "家长会记录.txt");
        AppHarness.waitFor("the detail", () -> ShadowDialog.getLatestDialog() != null);
        AlertDialog detail = (AlertDialog) ShadowDialog.getLatestDialog();
        // The message holds the sender and time on the first line and the recipients on the
        // second.
        assertEquals("来自：李强 2026-12-10 09:00:00\n接收人：王丽、周敏", shadowOf(detail).getMessage().toString());
        // The negative button deletes the received file, and the list then reloads.
        detail.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AppHarness.waitFor("deleted and listed again", () -> !shown(disk).contains("家长会记录.txt"));
        // back goes to the own files
        disk.findViewById(R.id.header_back).performClick();
        AppHarness.waitFor("the own files", () -> shown(disk).contains("学期计划.doc"));
    }

    @Test
    public void deletesAFile() {
        Activity disk = disk();
        longPressThenChoose(disk, "旧课件.ppt", 0);
        AppHarness.waitFor("deleted and listed again", () -> !shown(disk).contains("旧课件.ppt"));
        // Only the chosen file goes; the other files stay listed.
        assertTrue(shown(disk).contains("学期计划.doc"));
    }

    @Test
    public void sharesAFileWithPeoplePickedInTheTree() {
        Activity disk = disk();
        longPressThenChoose(disk, "学期计划.doc", 1);
        Activity share = AppHarness.followStarted(disk);
        RecyclerView tree = (RecyclerView) share.findViewById(R.id.container);
        // Waits both for the three department groups and for the share screen's department cache,
        // which is set once the tree has loaded.
        AppHarness.waitFor("departments", () -> tree.getAdapter().getItemCount() == 3
                && ((IflytekOnlineDiskShareActivity) share).cacheDeptList != null);
        // Laid out by hand at 480×800, so the adapter's items get views before getChildAt(0) reads
        // them.
        tree.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        tree.layout(0, 0, 480, 800);
        View group = tree.getChildAt(0);
        assertEquals("校领导", ((TextView) group.findViewById(R.id.view_item_contact_group_tv)).getText().toString());
        // Ticks the group's select-all box, which picks every member of the first group.
        group.findViewById(R.id.cb_all_selected).performClick();
        share.findViewById(R.id.header_operate).performClick();
        // header_operate sends the share, and the share screen then finishes.
        AppHarness.waitFor("shared", share::isFinishing);
    }

    @Test
    public void wrongQuestionBookOpensOneQuestion() {
        // Opened as a student, with id "xf_1005" and terminal type "xf".
        Activity book = open(AppHarness.signIn("student1", "stud123"), "xf_1005", "错题本", "xf");
        assertTrue(book instanceof WrongQuestionMainView);
        AppHarness.waitFor("questions", () -> shown(book).contains("3 + 5 × 2 = ?"));
        ListView list = (ListView) book.findViewById(R.id.listView);
        list.performItemClick(list.getChildAt(0), 0, 0);
        Activity question = AppHarness.followStarted(book);
        assertTrue(question instanceof WrongQuestionDetailView);
        // The detail screen lists exactly two texts: the question and its answer.
        assertEquals(java.util.Arrays.asList("3 + 5 × 2 = ?", "13"), shown(question));
    }

    @Test
    public void eachCloudDiskScreenOpensFromItsApp() {
        Activity main = AppHarness.signIn("teacher1", "teach123");
        // names[i] pairs with screens[i]; all five are opened from the same main screen, one after
        // another.
        String[] names = {"云盘", "课堂实录", "微课", "备课", "作业"};
        Class<?>[] screens = {HallActivity.class, CloudDiskClassRecordActivity.class, CloudDiskWeikeActivity.class,
                CloudDiskBeikeActivity.class, HomeWorkActivity.class};
        for (int i = 0; i < names.length; i++) {
            Activity screen = open(main, null, names[i], "android");
            assertEquals(screens[i], screen.getClass());
            assertFalse(AppHarness.texts(screen.findViewById(R.id.header_title)).isEmpty());
            // Each screen must show a non-empty title and a visible back button.
            assertTrue(names[i], screen.findViewById(R.id.header_back).isShown());
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @org.robolectric.annotation.Config(qualifiers = "h1200dp") // the store's rows all on screen
    public void districtCloudDiskListsTheDisk() throws Exception {
        // added from the store, then tapped on the apps tab
        Activity main = AppHarness.signIn("teacher1", "teach123");
        AppHarness.showTab(main, 2);
        AppHarness.waitFor("the apps", () -> Taps.shows(main.findViewById(R.id.sysAppList), "云端网盘"));
        // The more button opens the app store.
        main.findViewById(R.id.more).performClick();
        Activity store = AppHarness.followStarted(main);
        Taps.see(store, "the store", () -> Taps.shows(store, "云盘"));
        Taps.row(store, "云盘").findViewById(R.id.btn_operate).performClick();
        // Once the app is added, the row's button shows the remove label.
        AppHarness.waitFor("added", () -> Taps.shows(Taps.row(store, "云盘"), store.getString(R.string.app_op_remove)));
        store.finish();
        // the apps tab reloads its apps at most every two minutes: signed in again, it has the new one
        Activity again = AppHarness.signIn("teacher1", "teach123");
        AppHarness.showTab(again, 2);
        // Added apps appear in myAppList, not in sysAppList.
        Taps.see(again, "the added app", () -> Taps.shows(again.findViewById(R.id.myAppList), "云盘"));
        Taps.click(again.findViewById(R.id.myAppList), "云盘");
        Activity hall = AppHarness.followStarted(again);
        assertTrue(hall instanceof HallActivity);
        // The hall lists the root folder "教案/", which shows that the disk signed in at the
        // district host.
        AppHarness.waitFor("the disk signed in at the district host", () -> shown(hall).contains("教案/"));
        AppHarness.saveScreen(hall, "cloud-disk-hall");
    }
}
