/*
 * Robolectric tests of a group chat screen, run against the harness's server. Each test signs in
 * as a parent and opens the same group through openGroup, then drives the chat's views directly.
 * One test checks that a closed notice banner stays hidden when the group is reopened. The other
 * checks that typing @ starts a contact picker, and that the picked name is written into the input
 * at the cursor.
 */
package cn.com.belterix.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.iflytek.cyhl.sz.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.ThreadPoolExecutor;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.utils.UIUtils;
import cn.com.belterix.contact.bean.ForumDTO;
import testing.AppHarness;
import testing.Taps;

/** A group chat's notice banner and the @-mention of its input. */
@RunWith(RobolectricTestRunner.class)
public class GroupChatTest {

    /**
     * Runs once for the class, so the server is up before any test signs in.
     */
    @BeforeClass
    public static void server() throws Exception {
        AppHarness.startServer();
    }

    /**
     * Runs before every test, so each one starts from the harness's fresh-install state rather
     * than from what an earlier test left behind.
     */
    @Before
    public void freshInstall() {
        AppHarness.freshInstall();
    }

    /**
     * Builds the group the chat view is opened with; its id 4001 matches the id string passed
     * alongside it. Returns the activity that toChatView started from main, as followed by the
     * harness.
     */
    private static Activity openGroup(Activity main) {
        ForumDTO group = new ForumDTO();
        group.setId(4001);
        group.setFieldId(1);
        group.setName("三年级(1)班家长群");
        UIUtils.toChatView(main, "4001", group);
        return AppHarness.followStarted(main);
    }

    /** The newest notice of the group shows above the chat until closed; a closed one stays hidden. */
    @Test
    public void groupNoticeShowsUntilClosed() {
        Activity main = AppHarness.signIn("parent1", "parent123");
        Activity chat = openGroup(main);
        View header = chat.findViewById(R.id.chat_notice_header);
        // The notice arrives asynchronously, so the header is polled until shown instead of being
        // checked at once.
        AppHarness.waitFor("the group notice", header::isShown);
        assertTrue(((TextView) header.findViewById(R.id.text1)).getText().toString().contains("请准时参加"));
        // text2 is clicked as the banner's close control; the header must be hidden right after
        // the click.
        header.findViewById(R.id.text2).performClick();
        assertFalse(header.isShown());

        // Reopening starts a new chat activity. Its header is read before the notice load
        // finishes, so the assertion below has to wait for that load.
        View again = openGroup(main).findViewById(R.id.chat_notice_header);
        // The cast assumes BaseTask's executor is a ThreadPoolExecutor. Waiting for no active and
        // no queued task, then for network idle, gives the banner its chance to reappear before it
        // is asserted hidden.
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) BaseTask.THREAD_POOL_EXECUTOR;
        AppHarness.waitFor("the notice load", () -> tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty());
        AppHarness.waitForNetworkIdle();
        assertFalse(again.isShown());
    }

    /** Typing @ opens the contact picker; the picked contact is mentioned in the input, also after typed text. */
    @Test
    public void atInTheInputMentionsAPickedContact() {
        Activity main = AppHarness.signIn("parent1", "parent123");
        // Showing tab 3 and waiting until AppContext holds a group list loads the contacts before
        // the chat is opened.
        AppHarness.showTab(main, 3);
        AppHarness.waitFor("the contacts", () -> AppContext.getInstance().getGroupList() != null);
        Activity chat = openGroup(main);
        EditText input = (EditText) chat.findViewById(R.id.chat_input);
        // A lone @ in the input is enough for the chat to start the picker, which followStarted
        // then returns.
        input.setText("@");
        Activity picker = AppHarness.followStarted(chat);
        Taps.see(picker, "李明 to pick", () -> Taps.shows(picker, "李明"));
        Taps.click(picker.getWindow().getDecorView(), "李明");
        picker.findViewById(R.id.header_operate).performClick();
        // Robolectric does not pass results between activities by itself, so the picker's result
        // code and intent are fed back to the chat against the request it started.
        shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivityForResult().intent,
                shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertTrue(input.getText().toString(), input.getText().toString().contains("@李明"));

        // Second round: the cursor is placed after "hi " at index 3 and an @ is inserted there.
        // The expected "hi @李明 " shows the mention replacing that @ at the cursor, ending with a
        // space.
        input.setText("hi ");
        input.setSelection(3);
        input.getText().insert(3, "@");
        Activity again = AppHarness.followStarted(chat);
        Taps.see(again, "李明 to pick", () -> Taps.shows(again, "李明"));
        Taps.click(again.getWindow().getDecorView(), "李明");
        again.findViewById(R.id.header_operate).performClick();
        shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivityForResult().intent,
                shadowOf(again).getResultCode(), shadowOf(again).getResultIntent());
        assertEquals("hi @李明 ", input.getText().toString());
    }
}
