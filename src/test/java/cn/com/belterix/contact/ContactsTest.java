/*
 * Exercises the contacts tab and the screens reached from it under Robolectric, each test signing
 * in on a fresh install against a server started once for the class. Texts are found by walking an
 * activity's decor view (root), and waitForText polls until a string appears. Popups are read
 * through the application's latest popup window. Tests that change friend asks on the server put
 * them back at their end by signing in as other users and calling the contact API directly. One
 * test redirects the host system property and restores it in a finally block.
 */
package cn.com.belterix.contact;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.iflytek.cyhl.sz.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import cn.com.belterix.chat.FleafChatView;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.view.SignatureActivity;
import cn.com.belterix.contact.api.ContactApiImpl;
import cn.com.belterix.contact.group.StudentsGroupActivity;
import testing.AppHarness;
import testing.Taps;

/** The contacts tab, the profile card, the groups list and a call from the plus menu. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHarness.startServer();
    }

    @Before
    public void freshInstall() {
        AppHarness.freshInstall();
    }

    private static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    private static void waitForText(Activity a, String text) {
        // The wait's label names both the text and the activity class, so a timeout says what was
        // missing and on which screen.
        AppHarness.waitFor("\"" + text + "\" on " + a.getClass().getSimpleName(), () -> AppHarness.texts(root(a)).contains(text));
    }

    private static View popup() {
        // Returns the popup shown most recently anywhere in the application, so the caller must
        // open the wanted popup first; otherwise an earlier popup's content would be returned.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    @Test
    public void contactsTabListsTheSeededContactsByGroupSortedByPinyin() {
        Activity main = AppHarness.signIn("parent1", "parent123");
        AppHarness.showTab(main, 3);
        String children = main.getString(R.string.friends_mychild);
        waitForText(main, children);
        // Tapping the group header expands it; its members are only listed after that, which is
        // why the test waits for a child's name.
        Taps.click(root(main), children);
        waitForText(main, "李明");
        List<String> shown = AppHarness.texts(root(main));
        assertTrue(shown.toString(), shown.contains(main.getString(R.string.friends_classteacher)));
        // The order is checked by index in the flattened text list: the group header comes before
        // both names, and the names appear in the order the test expects. A missing name has index
        // -1 and fails the comparison.
        assertTrue(shown.toString(), shown.indexOf(children) < shown.indexOf("李华") && shown.indexOf("李华") < shown.indexOf("李明"));
    }

    /** Contacts once loaded are kept on the phone: with the platform out of reach they still list. */
    @Test
    public void keptContactsListWithoutTheServer() {
        Activity main = AppHarness.signIn("parent1", "parent123");
        AppHarness.showTab(main, 3);
        String children = main.getString(R.string.friends_mychild);
        waitForText(main, children);
        // Clearing the in-memory group list means the next screen cannot reuse it and has to load
        // the groups again.
        AppContext.getInstance().setGroupList(null);
        String host = System.getProperty("clover.host");
        // The previous host is kept, and the property is pointed at an address the test expects to
        // be out of reach.
        System.setProperty("clover.host", "http://127.0.0.1:1/");
        try {
            // CallAct also lists the contacts grouped, so it shows whether the kept contacts load
            // without a server.
            Activity call = AppHarness.start(new Intent(main, CallAct.class));
            waitForText(call, children);
            Taps.click(root(call), children);
            waitForText(call, "李明");
        } finally {
            // Restored in finally so that the tests that follow reach the server again even when
            // this one fails.
            System.setProperty("clover.host", host);
        }
    }

    /** A tap on a person in the contacts tab opens the profile card, where the friend ask is sent. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void profileCardAddsAFriendAndRemovesOne() throws Exception {
        Activity main = AppHarness.signIn("teacher1", "teach123");
        Activity card = AppHarness.contactCard(main, main.getString(R.string.view_note_publish_teacher_visual_for_my_student), "三年级(1)班", "李明");
        assertTrue(card.getClass().getName(), card instanceof SignatureActivity);
        // Writes a screenshot; the NATIVE graphics mode on this test lets the views draw real
        // pixels.
        AppHarness.saveScreen(card, "profile-card");
        View more = card.findViewById(R.id.widget_header_plus);
        // The plus button is tapped only once it is visible.
        AppHarness.waitFor("the add button", () -> more.getVisibility() == View.VISIBLE);
        more.performClick();
        String add = card.getString(R.string.addnewfriends);
        AppHarness.waitFor("the add row", () -> Taps.find(popup(), add) != null);
        Taps.click(popup(), add);
        // The confirming dialog's button is found by the sys_delete_now label on the latest
        // dialog.
        Taps.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), card.getString(R.string.sys_delete_now));
        // The plus button turning INVISIBLE is taken as the sign that the ask was sent.
        AppHarness.waitFor("the ask sent", () -> more.getVisibility() == View.INVISIBLE);
        // A second ask to user 301 through the API must come back with the
        // waiting-for-confirmation message, which proves the first ask reached the server.
        String again = new ContactApiImpl().postFriendApply("301", "").getMessage();
        assertTrue(again, again.contains("等待对方确认"));

        // The friends group is opened on main; the card activity is left open beneath it.
        Taps.click(root(main), main.getString(R.string.friends_friends));
        waitForText(main, "李强");
        Taps.click(root(main), "李强");
        Activity friend = AppHarness.followStarted(main);
        View more2 = friend.findViewById(R.id.widget_header_plus);
        AppHarness.waitFor("the more button", () -> more2.getVisibility() == View.VISIBLE);
        more2.performClick();
        // The delete entry is found by its id in the popup that the more button opened.
        popup().findViewById(R.id.ll_delete_friend).performClick();
        Taps.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), friend.getString(R.string.confirm));
        AppHarness.waitFor("the friend removed", () -> {
            try {
                // The contacts JSON is cut from the first colleagues key to its end, so only the
                // part before that key is searched. User 201 must be gone from that part; an entry
                // among the colleagues does not count.
                return !new ContactApiImpl().loadContacts().replaceAll("\"colleagues\".*", "").contains("\"userId\":201");
            } catch (Exception e) {
                // A failed request fails the test at once instead of being retried.
                throw new AssertionError(e);
            }
        });
        // the seeded friends back: the ask refused, the friendship asked by both
        new ContactApiImpl().postFriendApply("201", "");
        // Each fresh install and sign-in changes the account the following API calls act for. The
        // refusal is therefore made as student1, and the last ask as parent1.
        AppHarness.freshInstall();
        AppHarness.signIn("student1", "stud123");
        // isSuccess is asserted so that a failed restore shows up here rather than in a later
        // test.
        assertTrue(new ContactApiImpl().dealApply("101", false).isSuccess());
        AppHarness.freshInstall();
        AppHarness.signIn("parent1", "parent123");
        assertTrue(new ContactApiImpl().postFriendApply("101", "").isSuccess());
    }

    @Test
    public void groupsListOpensAGroupChat() {
        Activity main = AppHarness.signIn("teacher1", "teach123");
        AppHarness.showTab(main, 3);
        // The null check comes before isShown because the row may not be inflated yet while the
        // tab loads.
        AppHarness.waitFor("the groups row", () -> main.findViewById(R.id.tv_groups) != null && main.findViewById(R.id.tv_groups).isShown());
        main.findViewById(R.id.tv_groups).performClick();
        Activity groups = AppHarness.followStarted(main);
        assertTrue(groups instanceof StudentsGroupActivity);
        waitForText(groups, "三年级(1)班家长群");
        Taps.click(root(groups), "三年级(1)班家长群");
        Activity chat = AppHarness.followStarted(groups);
        assertTrue(chat instanceof FleafChatView);
    }

    /** Groups list → "+" → create group: two people ticked, "done" closes the picker and the new group is listed. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void createdGroupShowsInTheGroupsList() throws Exception {
        Activity main = AppHarness.signIn("teacher1", "teach123");
        AppHarness.showTab(main, 3);
        AppHarness.waitFor("the groups row", () -> main.findViewById(R.id.tv_groups) != null && main.findViewById(R.id.tv_groups).isShown());
        main.findViewById(R.id.tv_groups).performClick();
        Activity groups = AppHarness.followStarted(main);
        waitForText(groups, "三年级(1)班家长群");
        // The plus button on the groups screen opens a popup whose create entry starts the member
        // picker in the same activity.
        groups.findViewById(R.id.header_plus).performClick();
        String create = groups.getString(R.string.pop_create_group);
        AppHarness.waitFor("the create row", () -> Taps.find(popup(), create) != null);
        Taps.click(popup(), create);
        String students = groups.getString(R.string.view_note_publish_teacher_visual_for_my_student);
        waitForText(groups, students);
        Taps.click(root(groups), students);
        waitForText(groups, "三年级(1)班");
        Taps.click(root(groups), "三年级(1)班");
        waitForText(groups, "李明");
        Taps.click(root(groups), "李明");
        // The second class is tapped without its own wait, on the basis that it is already listed
        // beside the first.
        Taps.click(root(groups), "五年级(2)班");
        waitForText(groups, "李华");
        Taps.click(root(groups), "李华");
        AppHarness.saveScreen(groups, "create-group");
        // The header's operate button finishes the picking.
        groups.findViewById(R.id.header_operate).performClick();
        // The new group is expected to be named by its members joined with 、, with the signed-in
        // teacher first and then the picked people in the order they were ticked.
        Taps.see(groups, "the new group", () -> Taps.shows(groups, "王丽、李明、李华"));
        AppHarness.saveScreen(groups, "groups-list");
        // The students header being gone shows that the picker has closed.
        assertTrue(AppHarness.texts(root(groups)).toString(), !Taps.shows(groups, students));
    }

    @Test
    public void callFromThePlusMenuListsContactsToCall() {
        Activity main = AppHarness.signIn("teacher1", "teach123");
        Taps.plusMenu(main, main.getString(R.string.call));
        Activity call = AppHarness.followStarted(main);
        String students = call.getString(R.string.view_note_publish_teacher_visual_for_my_student);
        waitForText(call, students);
        Taps.click(root(call), students);
        waitForText(call, "三年级(1)班");
        Taps.click(root(call), "三年级(1)班");
        waitForText(call, "李明");
        Taps.click(root(call), "李明");
        // The started intent is read directly instead of followed, and it must target the chat
        // screen with contact id 301 in the key_contact_id extra.
        Intent chat = shadowOf(call).getNextStartedActivity();
        assertTrue(String.valueOf(chat), chat.getComponent().getClassName().equals(FleafChatView.class.getName())
                && "301".equals(chat.getStringExtra("key_contact_id")));
    }

    /** After a sign-out from the settings, the next account's contacts tab shows its own groups. */
    @Test
    public void afterASignOutTheNextAccountSeesItsOwnContacts() {
        Activity teacher = AppHarness.signIn("teacher1", "teach123");
        AppHarness.showTab(teacher, 3);
        String students = teacher.getString(R.string.view_note_publish_teacher_visual_for_my_student);
        waitForText(teacher, students);
        AppHarness.showTab(teacher, 4);
        waitForText(teacher, "设置");
        Taps.click(root(teacher), "设置");
        Activity settings = AppHarness.followStarted(teacher);
        Taps.click(root(settings), settings.getString(R.string.settings_logout));
        // Following the activity that the sign-out starts lets it launch; that screen is not
        // checked.
        AppHarness.followStarted(settings);

        // There is no fresh install between the two accounts, so only the sign-out can have
        // cleared the teacher's groups.
        Activity parent = AppHarness.signIn("parent1", "parent123");
        AppHarness.showTab(parent, 3);
        waitForText(parent, parent.getString(R.string.friends_mychild));
        assertFalse(AppHarness.texts(root(parent)).contains(students));
    }

    /**
     * The platform contacts picker, as document forwarding (its caller) opens it: ticking a
     * department's box picks all its people, and the caller sends to them.
     */
    @Test
    public void platformContactsArePickedByDepartmentForTheCaller() {
        Activity main = AppHarness.signIn("teacher1", "teach123");
        // The forwarding screen is started directly with the id and gwId extras it reads, without
        // going through the documents app.
        Activity forward = AppHarness.start(new Intent(main, cn.com.belterix.document.DocumentResubmitPeopleActivity.class)
                .putExtra("id", "t5").putExtra("gwId", "gw4"));
        waitForText(forward, "校领导");
        View dept = Taps.find(root(forward), "校领导");
        ((View) dept.getParent()).findViewById(R.id.cb_all_selected).performClick();
        // The picker is the fragment in fragment_container; its header carries the send button
        // with the count.
        View picker = ((android.support.v4.app.FragmentActivity) forward).getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container).getView();
        TextView send = (TextView) picker.findViewById(R.id.header_operate);
        // The label counts the people picked, so ticking the department is expected to pick two.
        assertTrue(send.getText().toString(), "发送(2)".equals(send.getText().toString()));
        send.performClick();
        // The screen finishing is the sign that the send was answered; the toast then has to
        // report success.
        AppHarness.waitFor("sent", forward::isFinishing);
        assertTrue(org.robolectric.shadows.ShadowToast.getTextOfLatestToast(),
                "操作成功".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
    }

    /** A parent opens 王丽's space from her card and comments on her post; her 与我相关 then lists it. */
    @Test
    public void commentThroughTheCardsSpaceShowsInTheAuthorsRelatedToMe() {
        Activity main = AppHarness.signIn("parent1", "parent123");
        // contactCard opens the card through the class-teacher group of the contacts tab.
        Activity card = AppHarness.contactCard(main, main.getString(R.string.friends_classteacher), "王丽");
        waitForText(card, "个人空间");
        Taps.click(root(card), "个人空间");
        Activity space = AppHarness.followStarted(card);
        Taps.see(space, "her post", () -> Taps.shows(space, "本周读书角新添了二十本绘本。"));
        // The comment button is taken from the row that holds the post's text, not from the first
        // row on screen.
        Taps.row(space, "本周读书角新添了二十本绘本。").findViewById(R.id.tv_trend_comment).performClick();
        AppHarness.waitFor("the comment box", () -> space.findViewById(R.id.comment_box).isShown());
        // The comment box's children are used by position: the first is the text field and the
        // second is the send button.
        ViewGroup box = (ViewGroup) space.findViewById(R.id.comment_box);
        ((EditText) box.getChildAt(0)).setText("绘本很受欢迎");
        box.getChildAt(1).performClick();
        Taps.see(space, "the comment", () -> Taps.shows(space, "绘本很受欢迎"));
        Taps.on(space, space.findViewById(R.id.iv_back)); // the title bar's back leaves the space
        assertTrue(space.isFinishing());

        // The install is reset and the post's author signs in, so the related list is read from
        // the author's account.
        AppHarness.freshInstall();
        Activity teacher = AppHarness.signIn("teacher1", "teach123");
        AppHarness.showTab(teacher, 4);
        waitForText(teacher, "与我相关");
        Taps.click(root(teacher), "与我相关");
        Activity related = AppHarness.followStarted(teacher);
        Taps.see(related, "the comment", () -> Taps.shows(related, "绘本很受欢迎"));
    }
}
