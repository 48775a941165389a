/*
 * Covers the documents app as teacher1 under Robolectric, starting the server and resetting the
 * install before each test because handling a document removes it from the to-do box. open()
 * starts the app as its tile would and waits for the to-do box. detail() taps a title and follows
 * to the detail screen until its title matches, while tap() climbs from a text's view to the
 * nearest clickable ancestor. Handling flows go from the detail to an operate screen and back,
 * then recheck the boxes on the main screen, which stays open. Pickers are found as the fragment
 * in fragment_container, and choices are checked through the send button's count.
 */
package cn.com.belterix.document;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static testing.Taps.containing;
import static testing.Taps.row;
import static testing.Taps.see;
import static testing.Taps.shows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.iflytek.cyhl.sz.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import cn.com.belterix.appstore.bean.ClassApp;
import cn.com.belterix.search.utils.SearchHelper;
import testing.AppHarness;
import testing.Taps;

/** The documents app (公文) as teacher1 (王丽): boxes, stars, search, detail, handling. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp") // a box's rows all on screen
public class DocumentsTest {

    /** A freshly seeded server each test: documents one test handles leave their boxes for the next. */
    @Before
    public void freshInstall() throws Exception {
        // The server is started per test rather than once, so each test sees the seeded boxes.
        AppHarness.startServer();
        AppHarness.freshInstall();
    }

    /** Signs in and opens the app as a tap on its tile does (SearchHelper.openApp, as NewAppListFragment.doOnItemClick). */
    private static Activity open() {
        Activity main = AppHarness.signIn("teacher1", "teach123");
        ClassApp app = new ClassApp();
        app.setId("76a9a5b1543b44948c49a9fccbd66a38");
        app.setName("公文");
        app.setAppTerminalType("android");
        app.setType("cloud");
        SearchHelper.openApp(app, (FragmentActivity) main);
        Activity docs = AppHarness.followStarted(main);
        assertTrue(docs instanceof DocumentMainContainerActivity);
        // the to-do count in the tab comes with the to-do box's answer (the done box answers apart)
        see(docs, "the to-do box", () -> shows(docs, "待办公文(") && shows(docs, "关于期末考试安排的通知"));
        return docs;
    }

    /** Taps the row (or button) that shows the text. */
    static void tap(Activity a, String text) {
        View v = containing(a.getWindow().getDecorView(), text);
        // The text must be shown, or the climb below would start from null.
        assertTrue(text + " not shown", v != null);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    private static Activity detail(Activity docs, String title) {
        tap(docs, title);
        Activity detail = AppHarness.followStarted(docs);
        // The wait ends only when the detail's title equals the tapped title exactly, so a detail
        // still loading or showing another document keeps it waiting.
        AppHarness.waitFor("the detail", () -> ((TextView) detail.findViewById(R.id.tv_title)).getText().toString().equals(title));
        return detail;
    }

    @Test
    public void opensWithTheToDoAndDoneBoxes() {
        Activity docs = open();
        // tv_do switches to the done box, and the tab is then selected.
        docs.findViewById(R.id.tv_do).performClick();
        see(docs, "the done box", () -> shows(docs, "关于秋季运动会的总结"));
        assertTrue(docs.findViewById(R.id.tv_do).isSelected());
        // The to-do count stays at 3 while the done box is shown.
        assertTrue(shows(docs, "待办公文(3)"));
    }

    @Test
    public void starredDocumentIsKeptByTheStarFilter() {
        Activity docs = open();
        row(docs, "关于期末考试安排的通知").findViewById(R.id.iv_star).performClick();
        AppHarness.waitFor("starred", () -> row(docs, "关于期末考试安排的通知").findViewById(R.id.iv_star).isSelected());
        // The star filter must hide an unstarred document while keeping the starred one.
        docs.findViewById(R.id.ll_star).performClick();
        AppHarness.waitFor("only starred", () -> !shows(docs, "教育局关于教师培训报名的通知"));
        assertTrue(shows(docs, "关于期末考试安排的通知"));
    }

    @Test
    public void searchFindsByKeywordAndKeepsTheHistory() {
        Activity docs = open();
        docs.findViewById(R.id.header_plus).performClick();
        Activity search = AppHarness.followStarted(docs);
        EditText box = (EditText) search.findViewById(R.id.search_src_text);
        box.setText("运动会");
        box.onEditorAction(3);
        AppHarness.waitFor("the hit", () -> shows(search, "关于秋季运动会的总结"));
        assertFalse(shows(search, "关于期末考试安排的通知"));
        // The search screen is finished and reopened, so the keyword still showing means the
        // history outlives the screen.
        search.finish();
        docs.findViewById(R.id.header_plus).performClick();
        Activity again = AppHarness.followStarted(docs);
        assertTrue(shows(again, "运动会"));
    }

    @Test
    public void detailShowsTheBodyAndTheFiles() {
        Activity detail = detail(open(), "关于开展冬季校园安全教育的通知");
        WebView body = (WebView) detail.findViewById(R.id.wb_content);
        // The body goes into the WebView through loadDataWithBaseURL, and the shadow records the
        // last data that was passed in.
        assertTrue(shadowOf(body).getLastLoadDataWithBaseURL().data.contains("安全教育主题班会"));
        detail.findViewById(R.id.ll_file).performClick();
        Activity files = AppHarness.followStarted(detail);
        // the name and the type that the row joins, once
        assertTrue(AppHarness.texts(files.getWindow().getDecorView()).contains("安全教育方案.txt"));
    }

    @Test
    public void rejectedDocumentLeavesTheToDoBox() {
        Activity docs = open();
        Activity detail = detail(docs, "关于开展冬季校园安全教育的通知");
        // The reject button opens an operate screen where the reason is typed and sent.
        detail.findViewById(R.id.tv_no_approved).performClick();
        Activity operate = AppHarness.followStarted(detail);
        ((EditText) operate.findViewById(R.id.et_info)).setText("请补充材料");
        operate.findViewById(R.id.header_operate).performClick();
        // The operate screen finishing is the sign that the server answered.
        AppHarness.waitFor("the answer", operate::isFinishing);
        AppHarness.waitFor("gone from the to-do box", () -> !shows(docs, "关于开展冬季校园安全教育的通知"));
        // the screen posts the handled document twice; the count drops once
        assertTrue(AppHarness.texts(docs.getWindow().getDecorView()).toString(), shows(docs, "待办公文(2)"));
    }

    @Test
    public void finishNeedsANumberNotTaken() {
        Activity docs = open();
        Activity detail = detail(docs, "关于期末考试安排的通知");
        detail.findViewById(R.id.tv_done).performClick();
        Activity operate = AppHarness.followStarted(detail);
        EditText number = (EditText) operate.findViewById(R.id.et_info);
        // The operate screen fills in the next free number; it is kept here for the retry after
        // the refusal.
        AppHarness.waitFor("the next number", () -> number.getText().length() > 0);
        String next = number.getText().toString();
        // The test expects this number to be taken already, so the server refuses it.
        number.setText("城南教〔2026〕1号");
        operate.findViewById(R.id.header_operate).performClick();
        AppHarness.waitFor("refused", () -> "该公文编号已存在，请重新操作！".equals(ShadowToast.getTextOfLatestToast()));
        // After a refusal the screen must stay open so the number can be changed.
        assertFalse(operate.isFinishing());
        number.setText(next);
        operate.findViewById(R.id.header_operate).performClick();
        AppHarness.waitFor("finished", operate::isFinishing);
        AppHarness.waitFor("gone from the to-do box", () -> !shows(docs, "关于期末考试安排的通知"));
    }

    /** The view of the people picker (PlatContactsSelectFragment) the screen shows, once it lists the departments. */
    private static View picker(Activity a, String what) {
        // Waits for the fragment and for a department name, since the fragment may be attached
        // before its list has loaded.
        see(a, what, () -> ((FragmentActivity) a).getSupportFragmentManager().findFragmentById(R.id.fragment_container) != null
                && shows(a, "校领导"));
        return ((FragmentActivity) a).getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView();
    }

    /** Opens the department and ticks the person in the picker. */
    private static void pick(Activity a, String dept, String person) {
        Taps.click(a.getWindow().getDecorView(), dept);
        see(a, person, () -> shows(a, person));
        // Tapping the person ticks them; the department was opened first, because its people are
        // only listed after that.
        Taps.click(a.getWindow().getDecorView(), person);
    }

    /** Forwarded to people of two departments. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void forwardGoesToThePeopleChosen() throws Exception {
        Activity docs = open();
        docs.findViewById(R.id.tv_do).performClick();
        see(docs, "the done box", () -> shows(docs, "关于秋季运动会的总结"));
        Activity detail = detail(docs, "关于秋季运动会的总结");
        AppHarness.waitFor("forward", () -> detail.findViewById(R.id.tv_resubmit).isShown());
        detail.findViewById(R.id.tv_resubmit).performClick();
        Activity forward = AppHarness.followStarted(detail);
        // The picker is taken once and reused: its send button reflects the people picked across
        // both departments.
        View picker = picker(forward, "the school's departments");
        pick(forward, "校领导", "张伟");
        pick(forward, "校办公室", "刘洋");
        TextView send = (TextView) picker.findViewById(R.id.header_operate);
        // One person from each of two departments gives a count of 2.
        assertTrue(send.getText().toString(), send.getText().toString().equals("发送(2)"));
        AppHarness.saveScreen(forward, "forward-two-departments");
        send.performClick();
        AppHarness.waitFor("forwarded", forward::isFinishing);
        assertTrue(ShadowToast.getTextOfLatestToast(), "操作成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void incomingDocumentIsRegisteredThroughTheSettings() {
        Activity docs = open();
        // The register tab group has to show before the incoming tab is tapped.
        AppHarness.waitFor("the register tab", () -> docs.findViewById(R.id.widget_header_group).isShown());
        docs.findViewById(R.id.rb_lw).performClick();
        AppHarness.waitFor("the incoming list", () -> shows(docs, "市教育局关于校园食品安全检查的通知"));
        Activity detail = detail(docs, "市教育局关于校园食品安全检查的通知");
        AppHarness.waitFor("register", () -> detail.findViewById(R.id.tv_regist).isShown());
        detail.findViewById(R.id.tv_regist).performClick();
        Activity configs = AppHarness.followStarted(detail);
        AppHarness.waitFor("the settings", () -> shows(configs, "校领导审批"));
        // Each setting is chosen by tapping its label, and tap climbs to the clickable row.
        tap(configs, "普通");
        tap(configs, "一般");
        tap(configs, "公开");
        tap(configs, "校领导审批");
        configs.findViewById(R.id.header_operate).performClick();
        Activity send = AppHarness.followStarted(configs);
        // The latest toast is added to the message, so a screen the test did not expect comes with
        // the server's answer.
        assertTrue(ShadowToast.getTextOfLatestToast() + " " + send, send instanceof cn.com.belterix.document.lw.DocumentOperateChoosePeopleActivity);
        send.findViewById(R.id.view_people_title).performClick();
        Activity approvers = AppHarness.followStarted(send);
        see(approvers, "the flow's approvers", () -> shows(approvers, "赵敏"));
        tap(approvers, "赵敏");
        // The operate button returns the picked approver to the send screen.
        approvers.findViewById(R.id.header_operate).performClick();
        send.findViewById(R.id.view_my_school_people_title).performClick();
        View picker = picker(send, "the own school's people");
        pick(send, "校办公室", "刘洋");
        // The picker's own operate button confirms the person picked in the own school.
        picker.findViewById(R.id.header_operate).performClick();
        send.findViewById(R.id.view_other_school_title).performClick();
        Activity schools = AppHarness.followStarted(send);
        see(schools, "the other units", () -> shows(schools, "东湖小学"));
        ((View) containing(schools.getWindow().getDecorView(), "东湖小学").getParent()).findViewById(R.id.rb_choose).performClick();
        schools.findViewById(R.id.header_operate).performClick();
        see(send, "the choices", () -> shows(send, "赵敏") && shows(send, "刘洋") && shows(send, "东湖小学"));
        send.findViewById(R.id.header_operate).performClick();
        // Registering is confirmed by a dialog that has the acknowledge button; it is tapped
        // before the incoming list is checked.
        see(send, "registered", () -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && containing(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "我知道了") != null);
        containing(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "我知道了").performClick();
        // The registered document must leave the incoming list on the main screen.
        see(docs, "gone from the incoming list", () -> !shows(docs, "市教育局关于校园食品安全检查的通知"));
    }
}
