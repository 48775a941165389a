/*
 * Tests mail in its school and district variants, opening the mail screen as a tile tap does: a
 * ClassApp is built and handed to SearchHelper.openApp. Private helpers switch boxes through the
 * header title's popup window, pick items of the latest popup list, tap list rows by their text,
 * and accept the latest dialog through its OK button. Each test opens the school inbox or a
 * variant and composes a scenario from these helpers. Cross-account checks then sign in as a
 * parent to see a receipt or a sent mail arrive.
 */
package cn.com.belterix.mail;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static testing.Taps.containing;
import static testing.Taps.row;
import static testing.Taps.shows;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.iflytek.cyhl.sz.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.com.belterix.account.AccountConfig;
import cn.com.belterix.appstore.bean.ClassApp;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.mail.api.MailApiImpl;
import cn.com.belterix.mail.view.MailMainActivity;
import cn.com.belterix.search.utils.SearchHelper;
import testing.AppHarness;

/** Mail (信件 school, 云信件 district) as teacher1 (王丽). */
@RunWith(RobolectricTestRunner.class)
public class MailTest {

    /**
     * Runs once, before all tests of the class.
     */
    @BeforeClass
    public static void server() throws Exception {
        AppHarness.startServer();
    }

    /**
     * Runs before each test, so app state from an earlier test does not carry over.
     */
    @Before
    public void freshInstall() {
        AppHarness.freshInstall();
    }

    /** Opens mail as a tap on its tile does (SearchHelper.openApp, as NewAppListFragment.doOnItemClick). */
    private static Activity open(Activity main, boolean isDistrict) {
        // The id, name and type differ between the variants: the district app has type cloud and
        // the school app type school. The terminal type is android for both.
        ClassApp app = new ClassApp();
        app.setId(isDistrict ? "9f24993a1401400f8302e857189b0b7d" : "ca88c0a6ba1040bdb16fa71241b72beb");
        app.setName(isDistrict ? "云信件" : "信件");
        app.setAppTerminalType("android");
        app.setType(isDistrict ? "cloud" : "school");
        SearchHelper.openApp(app, (FragmentActivity) main);
        // openApp must start MailMainActivity from main; otherwise the assertion fails.
        Activity mail = AppHarness.followStarted(main);
        assertTrue(mail instanceof MailMainActivity);
        return mail;
    }

    private static Activity openSchoolInbox() {
        Activity mail = open(AppHarness.signIn("teacher1", "teach123"), false);
        // A known inbox subject showing up is taken as the inbox having loaded.
        AppHarness.waitFor("the inbox", () -> shows(mail, "李明请假"));
        return mail;
    }

    /** Taps the list row that shows the text. */
    private static View tapRow(Activity a, String text) {
        View v = row(a, text);
        // The row's parent is cast to ListView, so the text must sit in a row directly inside a
        // ListView. The position is looked up from the view, and the id passed is 0.
        ListView list = (ListView) v.getParent();
        list.performItemClick(v, list.getPositionForView(v), 0);
        return v;
    }

    /** Picks the item of the popup list window shown last. */
    private static void pick(int position) {
        // The latest popup window comes from the application's shadow, and its content view must
        // be the ListView of choices. The click passes no view, so only the position matters.
        PopupWindow popup = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) popup.getContentView();
        list.performItemClick(null, position, 0);
    }

    /** Shows the mailbox of the box window's item. */
    private static void box(Activity mail, int item) {
        // Tapping the header title opens the box window, and the given item id then chooses a box
        // such as the inbox, send box, star box, garbage box or folders.
        mail.findViewById(R.id.header_title).performClick();
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
    }

    private static void confirm() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Finds the view whose text is the platform OK string in the latest dialog, so that dialog
        // must show one.
        View b = containing(d.getWindow().getDecorView(), d.getContext().getString(android.R.string.ok));
        b.performClick();
    }

    @Test
    public void opensTheSchoolAndTheDistrictInboxWithUnreadCounts() {
        Activity main = AppHarness.signIn("teacher1", "teach123");
        Activity mail = open(main, false);
        AppHarness.waitFor("the school inbox", () -> shows(mail, "李明请假"));
        // District mail must not show in the school inbox, and school mail must not show in the
        // district inbox below.
        assertFalse(shows(mail, "区教研活动安排"));
        Activity district = open(main, true);
        AppHarness.waitFor("the district inbox", () -> shows(district, "区教研活动安排"));
        assertFalse(shows(district, "李明请假"));
        // The district screen's box window shows the inbox's unread count, which must read 1.
        district.findViewById(R.id.header_title).performClick();
        View window = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        AppHarness.waitFor("the unread count", () -> "1".equals(((TextView) window.findViewById(R.id.tv_inbox_unread)).getText().toString()));
    }

    @Test
    public void switchesBoxesAndFilters() {
        Activity mail = openSchoolInbox();
        // The send box shows sent mail and none of the inbox's mail.
        box(mail, R.id.layout_sendbox);
        AppHarness.waitFor("the send box", () -> shows(mail, "家长会通知") && !shows(mail, "李明请假"));
        box(mail, R.id.layout_inbox);
        AppHarness.waitFor("the inbox", () -> shows(mail, "校园开放日材料"));
        mail.findViewById(R.id.iv_mail_filter).performClick();
        // Position 2 of the filter list keeps mail with attachments, as the wait checks; position
        // 1 later keeps only unread mail, which hides the attachment mail.
        pick(2);
        AppHarness.waitFor("with attachments", () -> shows(mail, "校园开放日材料") && !shows(mail, "李明请假"));
        mail.findViewById(R.id.iv_mail_filter).performClick();
        pick(1);
        AppHarness.waitFor("unread only", () -> !shows(mail, "校园开放日材料"));
    }

    @Test
    public void readingAMailMarksItReadAndSendsTheReceipt() {
        Activity mail = openSchoolInbox();
        tapRow(mail, "李明请假");
        // Opening the mail shows its detail and a dialog, which confirm accepts with OK before
        // back returns to the list.
        AppHarness.waitFor("the mail", () -> shows(mail, "邮件详情") && ShadowDialog.getLatestDialog() != null);
        confirm();
        mail.onBackPressed();
        // The row's unread marker must hide once the mail has been read.
        AppHarness.waitFor("read", () -> !row(mail, "李明请假").findViewById(R.id.iv_unread).isShown());
        // Waits until one second of wall-clock time has passed, giving the receipt time to go out
        // before the parent signs in.
        long sent = System.currentTimeMillis() + 1000;
        AppHarness.waitFor("the receipt sent", () -> System.currentTimeMillis() > sent);
        // The parent opens the school mail and must see a receipt titled after the mail that was
        // read.
        Activity parent = open(AppHarness.signIn("parent1", "parent123"), false);
        AppHarness.waitFor("the receipt", () -> shows(parent, "已读回执：李明请假"));
    }

    @Test
    public void starsAndUnstarsInTheEditMode() {
        Activity mail = openSchoolInbox();
        // header_operate enters edit mode, where tapping a row selects it for the mark menu.
        mail.findViewById(R.id.header_operate).performClick();
        View row = tapRow(mail, "校园开放日材料");
        mail.findViewById(R.id.tv_mail_mark).performClick();
        // Position 2 of the mark menu stars the selected mail; position 3 below removes the star.
        pick(2);
        AppHarness.waitFor("starred", () -> row.findViewById(R.id.iv_star).isShown());
        box(mail, R.id.layout_star);
        AppHarness.waitFor("in the star box", () -> shows(mail, "校园开放日材料"));
        mail.findViewById(R.id.header_operate).performClick();
        tapRow(mail, "校园开放日材料");
        mail.findViewById(R.id.tv_mail_mark).performClick();
        pick(3);
        // In the star box, a mail whose star is removed leaves the list.
        AppHarness.waitFor("unstarred", () -> !shows(mail, "校园开放日材料"));
    }

    @Test
    public void deletedMailGoesToTheGarbageThenForGood() {
        Activity mail = openSchoolInbox();
        box(mail, R.id.layout_garbagebox);
        AppHarness.waitFor("the garbage box", () -> shows(mail, "旧的值班表"));
        mail.findViewById(R.id.header_operate).performClick();
        tapRow(mail, "旧的值班表");
        // Deleting from the garbage box asks for confirmation and removes the mail for good.
        mail.findViewById(R.id.tv_mail_delete).performClick();
        confirm();
        AppHarness.waitFor("deleted for good", () -> !shows(mail, "旧的值班表"));
        box(mail, R.id.layout_sendbox);
        AppHarness.waitFor("the send box", () -> shows(mail, "家长会通知"));
        mail.findViewById(R.id.header_operate).performClick();
        tapRow(mail, "家长会通知");
        // Deleting from the send box needs no confirmation: the mail leaves the list and then
        // shows in the garbage box.
        mail.findViewById(R.id.tv_mail_delete).performClick();
        AppHarness.waitFor("moved away", () -> !shows(mail, "家长会通知"));
        box(mail, R.id.layout_garbagebox);
        AppHarness.waitFor("in the garbage box", () -> shows(mail, "家长会通知"));
    }

    @Test
    public void foldersListTheirMailAndSearchFindsByText() {
        Activity mail = openSchoolInbox();
        // The folder item starts a separate folders activity instead of switching the list.
        box(mail, R.id.layout_folder);
        Activity folders = AppHarness.followStarted(mail);
        AppHarness.waitFor("the folders", () -> shows(folders, "教研资料"));
        tapRow(folders, "教研资料");
        AppHarness.waitFor("the folder's mail", () -> shows(folders, "语文教研课件"));
        // Back leaves the folder's mail for the folder list, where tapping the search box starts
        // the search screen.
        folders.onBackPressed();
        folders.findViewById(R.id.et_search_keyword).performClick();
        Activity search = AppHarness.followStarted(folders);
        EditText box = (EditText) search.findViewById(R.id.et_search_keyword);
        box.setText("请假");
        // Sends the keyboard's search action to the field to run the search.
        box.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        AppHarness.waitFor("the hit", () -> shows(search, "李明请假"));
        assertFalse(shows(search, "校园开放日材料"));
    }

    @Test
    public void sentMailArrivesInTheReceiversInbox() throws Exception {
        AppHarness.signIn("teacher1", "teach123");
        // Points the mail API at the signed-in account's school host before calling the API
        // directly.
        Constants.leXueHost = AccountConfig.INSTANCE.schoolHost;
        // Sends straight through MailApiImpl rather than a compose screen, with the subject that
        // the parent's inbox must then show.
        new MailApiImpl().sendMail(null, "201", null, "运动会报名", "<p>请报名。</p>", null, null, null, null, null, null);
        Activity parent = open(AppHarness.signIn("parent1", "parent123"), false);
        AppHarness.waitFor("the new mail", () -> shows(parent, "运动会报名"));
    }
}
