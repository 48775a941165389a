/*
 * Drives the main screen under Robolectric against a local test server. Each test signs in through
 * AppHarness, shows the apps tab and waits for a known tile, then taps a tile, the store button or
 * the scan button. It checks which activity the started intent names and what that screen shows.
 * Shared helpers find tiles and store rows by their text and fake a drag gesture. inJxtBuild swaps
 * the static build type and a system property for one test, and scanned feeds a scanner result
 * back into the main screen. The server is started once per class, and every test begins from a
 * fresh install.
 */
package cn.com.belterix.appstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.iflytek.cyhl.sz.R;
import com.iflytek.eclass.fragments.ContactFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import cn.com.belterix.classcenter.QRClassActivity;
import cn.com.belterix.clover.enums.CustomVersion;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.view.FleafWebView;
import cn.com.belterix.clover.view.QRScanActivity;
import cn.com.belterix.course.api.CourseApiImpl;
import cn.com.belterix.courseelective.CourseElectiveCourseListActivity;
import cn.com.belterix.groupcenter.QRGroupActivity;
import cn.com.belterix.homework.ui.HomeWorkListActivity;
import cn.com.belterix.mail.view.MailMainActivity;
import cn.com.belterix.weike.WeikeIndexActivity;
import testing.AppHarness;
import testing.Taps;

/** The apps tab, the apps it opens, the app store and the QR scan of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class AppsTabTest {

    /**
     * Started once for the whole class, before the first fresh install, because sign-in and every
     * app list are served by it.
     */
    @BeforeClass
    public static void server() throws Exception {
        AppHarness.startServer();
    }

    /**
     * A fresh install per test keeps one test's saved tile order or added app from showing up in
     * another.
     */
    @Before
    public void freshInstall() {
        AppHarness.freshInstall();
    }

    /**
     * The decor view is the window's top view, so collecting texts from it covers everything on
     * screen.
     */
    private static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    /**
     * The apps tab sits inside the main activity, so the same activity is returned. The lists fill
     * asynchronously, so the wait holds until some view text equals shows exactly. Reading the
     * lists earlier could see them empty.
     */
    private static Activity appsTab(String user, String password, String shows) {
        Activity main = AppHarness.signIn(user, password);
        AppHarness.showTab(main, 2);
        AppHarness.waitFor("the apps", () -> AppHarness.texts(root(main)).contains(shows));
        return main;
    }

    @Test
    public void appsTabListsTheUsersAndTheSystemApps() {
        Activity main = appsTab("parent1", "parent123", "请假管理");
        List<String> mine = AppHarness.texts(main.findViewById(R.id.myAppList));
        List<String> system = AppHarness.texts(main.findViewById(R.id.sysAppList));
        // The user's list must hold exactly the one tile. The system list must hold both named
        // tiles and not the one that is only added through the store.
        assertTrue(mine + " " + system, mine.equals(Arrays.asList("请假管理"))
                && system.containsAll(Arrays.asList("作业", "信件")) && !system.contains("云盘"));
    }

    @Test
    public void reorderedAppsAreSaved() throws Exception {
        Activity main = appsTab("teacher1", "teach123", "云端网盘");
        RecyclerView list = (RecyclerView) main.findViewById(R.id.sysAppList);
        // Children 0 and 1 are the first two tiles on screen, because the freshly loaded list is
        // scrolled to the top.
        String first = AppHarness.texts(list.getChildAt(0)).get(0), second = AppHarness.texts(list.getChildAt(1)).get(0);
        drag(list, list.getChildAt(0), list.getChildAt(1));
        // The reorder is applied through posted work, so the new first child is polled for instead
        // of read at once.
        AppHarness.waitFor("the new order", () -> AppHarness.texts(list.getChildAt(0)).contains(second));
        // header_operate is the save action, and it hides once the save is done. That is why the
        // test waits for it to go before reading back from the server.
        main.findViewById(R.id.header_operate).performClick();
        AppHarness.waitFor("the order saved", () -> !main.findViewById(R.id.header_operate).isShown());
        // getApps returns JSON whose "apps" field is itself a JSON string, so it is parsed twice.
        // The order of the sysApp array is the saved order.
        JSONArray saved = new JSONObject(new JSONObject(new CourseApiImpl().getApps()).getString("apps")).getJSONArray("sysApp");
        assertEquals(second, saved.getJSONObject(0).getString("name"));
        assertEquals(first, saved.getJSONObject(1).getString("name"));
    }

    /** A long press on one tile, moved onto another and let go. */
    private static void drag(RecyclerView list, View from, View to) {
        // Every event shares t as its down time, so the list sees one continuous gesture.
        long t = SystemClock.uptimeMillis();
        // getLeft and getTop are relative to the list, so this is the centre of the source tile in
        // the coordinates the list's touch events use.
        float x = from.getLeft() + from.getWidth() / 2f, y = from.getTop() + from.getHeight() / 2f;
        // past the middle of the other tile, so the dragged one covers it
        float x2 = to.getRight(), y2 = to.getTop() + to.getHeight() / 2f;
        // After the press, idling the main looper for a second lets the long-press timeout fire,
        // which starts the drag before any move arrives.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (int i = 1; i <= 10; i++) {
            // Ten equal steps from the start to the end point; for example, i = 5 puts the pointer
            // halfway. Event times advance by 20 ms to match the idle after each step.
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000 + i * 20, MotionEvent.ACTION_MOVE, x + (x2 - x) * i / 10, y + (y2 - y) * i / 10, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // The release comes at t + 1300, after the last move at t + 1200, and exactly on the
        // target point.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1300, MotionEvent.ACTION_UP, x2, y2, 0));
    }

    @Test
    public void anH5AppOpensInTheWebViewWithItsTicket() {
        Activity main = appsTab("parent1", "parent123", "请假管理");
        Taps.click(main.findViewById(R.id.myAppList), "请假管理");
        // followStarted starts the activity that main last launched and returns it.
        Activity web = AppHarness.followStarted(main);
        assertTrue(web instanceof FleafWebView);
        String url = web.getIntent().getStringExtra("key_url");
        // The URL must be the leave page with a query string that carries a uuid or ticket
        // parameter of at least eight word characters.
        assertTrue(url, url.startsWith("http://127.0.0.1:8080/h5/leave/index.html?") && url.matches(".*(uuid|ticket)=\\w{8,}.*"));
    }

    /** Runs steps in the JXT build (its apps tab and the stand-in's tiles for it), then goes back to the default one. */
    private static void inJxtBuild(Runnable steps) {
        // The build type is static and shared by every test in the JVM, so the old value is kept
        // for the restore.
        CustomVersion version = Constants.SCHOOL_TYPE;
        Constants.SCHOOL_TYPE = CustomVersion.JXT;
        // setProperty returns the previous value, or null when the property was unset.
        String build = System.setProperty("clover.version", "JXT");
        try {
            steps.run();
        } finally {
            Constants.SCHOOL_TYPE = version;
            // When the property had no value before, it is cleared rather than set, because
            // System.setProperty rejects a null value.
            if (build == null) System.clearProperty("clover.version"); else System.setProperty("clover.version", build);
        }
    }

    /** The JXT build has its own apps tab, without the mail tiles it opens nothing for; its H5 tile opens the web view with the user's uuid. */
    @Test
    public void jxtBuildsAppsTabOpensAnH5App() {
        inJxtBuild(() -> {
            Activity main = appsTab("teacher1", "teach123", "作业");
            // The JXT build lays its tiles out in a different list, so the id differs from the
            // default build's myAppList and sysAppList.
            List<String> tiles = AppHarness.texts(main.findViewById(R.id.view_application_apps_list));
            assertTrue(tiles.toString(), !tiles.contains("信件") && !tiles.contains("云信件"));
            Taps.click(main.findViewById(R.id.view_application_apps_list), "作业");
            Activity web = AppHarness.followStarted(main);
            assertTrue(String.valueOf(web), web instanceof FleafWebView);
            String url = web.getIntent().getStringExtra("key_url");
            // Unlike the default build, this build's URL must carry uuid specifically; ticket does
            // not satisfy the pattern.
            assertTrue(url, url.startsWith("http://127.0.0.1:8080/h5/homework/index.html?") && url.matches(".*uuid=\\w{8,}.*"));
        });
    }

    /** The JXT build's 选课 tile, which that build opens by the name 在线选课, opens the elective list. */
    @Test
    public void jxtBuildsElectiveTileOpensTheElectiveList() {
        inJxtBuild(() -> {
            Activity main = appsTab("student1", "stud123", "在线选课");
            Taps.click(main.findViewById(R.id.view_application_apps_list), "在线选课");
            Activity list = AppHarness.followStarted(main);
            assertTrue(String.valueOf(list), list instanceof CourseElectiveCourseListActivity);
            // Taps.see waits until the predicate holds, so the course list may load after the
            // screen opens.
            Taps.see(list, "the courses", () -> Taps.shows(list, "Python入门"));
        });
    }

    /** Taps the last system app tile showing name: this build's own tile comes after a platform one of that name. */
    private static void tapTile(Activity main, String name) {
        RecyclerView list = (RecyclerView) main.findViewById(R.id.sysAppList);
        View tile = null;
        // The loop keeps overwriting tile, so the last child that matches wins. If none matches,
        // tile stays null when handed to Taps.click.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppHarness.texts(list.getChildAt(i)).contains(name)) tile = list.getChildAt(i);
        }
        Taps.click(tile, name);
    }

    @Test
    public void homeworkTileOpensTheHomeworkList() {
        // Waiting for a different tile than the one tapped only serves to know the system list has
        // loaded.
        Activity main = appsTab("teacher1", "teach123", "微课");
        tapTile(main, "作业");
        Activity list = AppHarness.followStarted(main);
        assertTrue(String.valueOf(list), list instanceof HomeWorkListActivity);
        Taps.see(list, "the homework given", () -> Taps.shows(list, "写一篇春游作文"));
    }

    @Test
    public void rosterTileOpensTheContacts() {
        Activity main = appsTab("teacher1", "teach123", "花名册");
        tapTile(main, "花名册");
        // The roster's entry for the teacher's own students is labelled from this string resource,
        // so the check follows the app's current text.
        String students = main.getString(R.string.view_note_publish_teacher_visual_for_my_student);
        // A one-element array lets the lambda hand the found view out, since captured locals must
        // be effectively final.
        View[] roster = new View[1];
        Taps.see(main, "the contacts", () -> {
            // The roster opens as a fragment inside main rather than as a new activity, so the
            // fragments are scanned for a ContactFragment whose view exists.
            for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
                if (f instanceof ContactFragment && f.getView() != null) roster[0] = f.getView();
            }
            return roster[0] != null && Taps.shows(roster[0], students);
        });
        assertTrue(roster[0].findViewById(R.id.header_back).isShown());
        Taps.click(roster[0], students);
        Taps.click(roster[0], "三年级(1)班");
        // Drilling from the students entry into a class must end on a list that shows a pupil of
        // that class.
        Taps.see(main, "the class", () -> Taps.shows(roster[0], "李明"));
    }

    @Test
    public void microLessonsTileOpensTheLessons() {
        Activity main = appsTab("teacher1", "teach123", "微课");
        tapTile(main, "微课");
        Activity lessons = AppHarness.followStarted(main);
        assertTrue(String.valueOf(lessons), lessons instanceof WeikeIndexActivity);
        Taps.see(lessons, "the school's micro courses", () -> Taps.shows(lessons, "古诗朗读 (语文)"));
    }

    /** 课堂实录 lists the recorded lessons under the title bar of the screens beside it, whose back leaves it. */
    @Test
    public void recordTileOpensTheClassRecords() {
        Activity main = appsTab("teacher1", "teach123", "课堂实录");
        tapTile(main, "课堂实录");
        Activity records = AppHarness.followStarted(main);
        Taps.see(records, "the recorded lessons", () -> Taps.shows(records, "《秋天的雨》第一课时"));
        // Taps.on presses the title bar's back button; the records screen must then be finishing.
        Taps.on(records, records.findViewById(R.id.header_back));
        assertTrue(records.isFinishing());
    }

    @Test
    public void aNativeAppOpensByItsId() {
        Activity main = appsTab("teacher1", "teach123", "信件");
        Taps.click(main.findViewById(R.id.sysAppList), "信件");
        Activity mail = AppHarness.followStarted(main);
        // getBooleanExtra defaults to true here, so the assertion passes only when the intent
        // carries isDistrict explicitly set to false.
        assertTrue(String.valueOf(mail), mail instanceof MailMainActivity && !mail.getIntent().getBooleanExtra("isDistrict", true));
    }

    @Test
    public void theAppStoreAddsAndRemovesAnApp() {
        Activity main = appsTab("teacher1", "teach123", "信件");
        // The more button opens the app store as a separate activity.
        main.findViewById(R.id.more).performClick();
        Activity store = AppHarness.followStarted(main);
        assertTrue(store instanceof AppStoreActivity);
        ListView list = (ListView) store.findViewById(R.id.listView);
        // The store's adapter fills from the server asynchronously, so the test waits for at least
        // one row.
        AppHarness.waitFor("the store", () -> list.getAdapter().getCount() > 0);
        String add = store.getString(R.string.app_op_add);
        String remove = store.getString(R.string.app_op_remove);
        // The row is looked up again before each click, because the ListView recycles row views
        // and an old reference may show another app.
        rowView(list, "云盘").findViewById(R.id.btn_operate).performClick();
        AppHarness.waitFor("added", () -> AppHarness.texts(rowView(list, "云盘")).contains(remove));
        rowView(list, "云盘").findViewById(R.id.btn_operate).performClick();
        // The same button toggles: after an add its label reads remove, and after a remove it
        // reads add again.
        AppHarness.waitFor("removed", () -> AppHarness.texts(rowView(list, "云盘")).contains(add));
    }

    /** An app of another role stays out of reach in the store: its button says so and adds nothing. */
    @Test
    public void theStoreRefusesAnAppOfAnotherRole() {
        Activity main = appsTab("parent1", "parent123", "请假管理");
        main.findViewById(R.id.more).performClick();
        Activity store = AppHarness.followStarted(main);
        ListView list = (ListView) store.findViewById(R.id.listView);
        AppHarness.waitFor("the store", () -> list.getAdapter().getCount() > 0);
        // The parent account is not allowed this app, so the click must be refused.
        rowView(list, "云盘").findViewById(R.id.btn_operate).performClick();
        // The toast follows the server's reply, so network activity must settle before the latest
        // toast is read.
        AppHarness.waitForNetworkIdle();
        assertEquals(store.getString(R.string.no_auth), ShadowToast.getTextOfLatestToast());
        assertTrue(AppHarness.texts(rowView(list, "云盘")).contains(store.getString(R.string.app_op_not_auth)));
    }

    /** The row of the list showing the app of the name, scrolled into view. */
    private static View rowView(ListView list, String name) {
        // setSelection scrolls position i into view, and idling runs the layout so the children
        // reflect it. Only visible rows exist as children, hence the scan over every position. If
        // no position shows the name, the loop ends in an AssertionError.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            list.setSelection(i);
            shadowOf(Looper.getMainLooper()).idle();
            for (int j = 0; j < list.getChildCount(); j++) {
                if (AppHarness.texts(list.getChildAt(j)).contains(name)) {
                    return list.getChildAt(j);
                }
            }
        }
        throw new AssertionError(name + " not in the store");
    }

    @Test
    public void aScanOpensTheClassTheGroupTheLinkOrTheText() {
        Activity main = AppHarness.signIn("teacher1", "teach123");
        // With both permissions granted, the scan button launches the scanner instead of asking
        // for permissions first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE");
        AppHarness.showTab(main, 3);
        // header_operate can be null until tab 3 is built, so the null check comes before isShown.
        AppHarness.waitFor("the scan button", () -> main.findViewById(R.id.header_operate) != null && main.findViewById(R.id.header_operate).isShown());
        main.findViewById(R.id.header_operate).performClick();
        // The scanner is started for a result. Its intent is kept and used in scanned to route
        // each faked result back to the same request.
        Intent scan = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals("com.google.zxing.CaptureActivity", scan.getComponent().getClassName());

        // A class link's param query value becomes the classCode extra of the class screen.
        assertEquals("2001", scanned(main, scan, "http://127.0.0.1:8080/class?param=2001", QRClassActivity.class).getStringExtra("classCode"));
        // JSON carrying a groupCode opens the group screen.
        assertTrue(scanned(main, scan, "{\"groupCode\":1,\"id\":\"4001\",\"name\":\"家长群\"}", QRGroupActivity.class).hasExtra("groupCode"));
        Intent link = scanned(main, scan, "http://127.0.0.1:8080/h5/leave/index.html", FleafWebView.class);
        assertEquals("http://127.0.0.1:8080/h5/leave/index.html", link.getStringExtra("key_url"));
        // A link on the app's own server opens in the web view with a token header added.
        assertTrue(headersSent(link).containsKey("token"));
        // A link to another host opens with no additional headers at all.
        assertTrue(headersSent(scanned(main, scan, "http://outside.example/page", FleafWebView.class)).isEmpty());
        Intent text = scanned(main, scan, "hello", QRScanActivity.class);
        // Plain text opens QRScanActivity, which must show the scanned text.
        assertTrue(AppHarness.texts(root(AppHarness.start(text))).contains("hello"));
    }

    /** The headers that the web screen opened by intent sent with its page. */
    private static Map<String, String> headersSent(Intent web) {
        // Robolectric's WebView shadow records the headers of the last load. It gives null when no
        // extra headers were passed, and that case is mapped to an empty map.
        Map<String, String> headers = shadowOf((WebView) AppHarness.start(web).findViewById(R.id.webview)).getLastAdditionalHttpHeaders();
        return headers == null ? Collections.<String, String>emptyMap() : headers;
    }

    /** Returns the scanner's result to the main screen; the intent of the screen it opened. */
    private static Intent scanned(Activity main, Intent scan, String result, Class<?> opens) {
        // The scanner's answer is passed in the "result" extra with RESULT_OK, as the main screen
        // reads it.
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", result));
        // getNextStartedActivity removes the intent it returns, so each call sees only the screen
        // opened by this result.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertTrue(result + " opened " + next, next != null && next.getComponent().getClassName().equals(opens.getName()));
        return next;
    }
}
