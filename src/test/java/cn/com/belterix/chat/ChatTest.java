/*
 * Exercises the messages tab against a local HTTP server and an XMPP server, both started once per
 * class. signInAsParent signs in as the parent account, runs the started services so the chat
 * service logs in, and waits for the first sync to list the teacher conversation. Tests use a
 * second XMPP connection as the teacher, either to push messages into the app or to collect what
 * the app sends. Messages collected this way are acknowledged with ack, which stops the app
 * resending them. Other helpers find the teacher's row by friend id, read the unread badge, and
 * drive the row's long-press menu through the latest dialog.
 */
package cn.com.belterix.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.Gson;
import com.iflytek.JXTMain;
import com.iflytek.cyhl.sz.R;
import com.lidroid.xutils.db.DbManager;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import cn.com.belterix.chat.bean.XmppBean;
import cn.com.belterix.chat.bean.XmppMsg;
import cn.com.belterix.chat.db.XmppDbTool;
import cn.com.belterix.chat.widget.VoiceInputLayout;
import cn.com.belterix.clover.model.TagItem;
import cn.com.belterix.clover.service.xmpp.extension.SimplePacketExtension;
import cn.com.belterix.clover.utils.UIUtils;
import cn.com.belterix.contact.bean.ForumDTO;
import testing.AppHarness;
import testing.Taps;

/** The messages tab over the project's prosody: list, chat, send (text, group, picture), receive, row actions, history. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    /**
     * This is the friend id that the app's conversation rows hold for the teacher account; rows
     * are matched on it.
     */
    private static final String TEACHER = "101@localhost";

    /**
     * Set only by teacher() and disconnected after each test. It stays null in tests that never
     * call teacher().
     */
    private XMPPConnection teacher;

    @BeforeClass
    public static void servers() throws Exception {
        AppHarness.startServer();
        AppHarness.startXmpp();
    }

    @Before
    public void freshInstall() {
        AppHarness.freshInstall();
    }

    @After
    public void closeTeacher() {
        // Disconnecting after each test keeps the next test's teacher login from competing with a
        // live session.
        if (teacher != null) teacher.disconnect();
    }

    /** parent1 signs in; the chat service logs in to prosody and the first sync fills the list. */
    private static JXTMain signInAsParent() {
        // The main activity is a JXTMain, which the row helpers take as their argument.
        JXTMain main = (JXTMain) AppHarness.signIn("parent1", "parent123");
        // Sign-in only starts the chat service; running it here is what logs in to the XMPP server
        // and starts the sync.
        AppHarness.runStartedServices();
        AppHarness.waitFor("the conversation with teacher1", () -> {
            // Each poll idles the main looper for two seconds, so that callbacks posted by the
            // sync get to run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            return teacherRow(main) >= 0;
        });
        return main;
    }

    /** Position in the list of the conversation with teacher1 (the list also holds the homework news row), or -1. */
    private static int teacherRow(Activity main) {
        ListView l = list(main);
        // Header and footer rows are skipped, but i stays a list position. The result can
        // therefore go straight to getItemAtPosition and performItemClick.
        for (int i = l.getHeaderViewsCount(); i < l.getCount() - l.getFooterViewsCount(); i++) {
            Object row = l.getItemAtPosition(i);
            // Rows that are not XmppMsg, such as the homework news row, are passed over by the
            // type check.
            if (row instanceof XmppMsg && TEACHER.equals(((XmppMsg) row).getFriendid())) return i;
        }
        return -1;
    }

    private static XmppMsg teacherItem(Activity main) {
        // This expects the teacher row to exist; teacherRow gives -1 when it does not.
        return (XmppMsg) list(main).getItemAtPosition(teacherRow(main));
    }

    private static ListView list(Activity main) {
        return (ListView) main.findViewById(R.id.list);
    }

    private static int badge(Activity main) {
        android.widget.TextView badge = (android.widget.TextView) main.findViewById(R.id.tweet_new_msg_count);
        // A hidden badge counts as zero; a shown one is parsed as an integer.
        return badge.isShown() ? Integer.parseInt(badge.getText().toString()) : 0;
    }

    private static String shown(Activity a) {
        // The texts are joined with a separator so one contains check can search the whole screen.
        return String.join("|", AppHarness.texts(a.getWindow().getDecorView()));
    }

    /** A second client, as teacher1 (101), straight on prosody. */
    private XMPPConnection teacher() throws Exception {
        teacher = AppHarness.xmppClient("101");
        return teacher;
    }

    /** The next message teacher1 gets whose body holds the text; messages that earlier tests' apps still resend are passed over. */
    private static Message next(PacketCollector inbox, String text) {
        Message[] got = new Message[1];
        // Each poll first runs the started services, so the app's sending and resending can go on.
        // pollResult does not block and may give null. Non-matching messages it takes are dropped
        // for good.
        AppHarness.waitFor("a message with " + text, () -> {
            AppHarness.runStartedServices();
            Message p = (Message) inbox.pollResult();
            // String.valueOf turns a null body into text, so the contains check never sees null.
            if (p != null && String.valueOf(p.getBody()).contains(text)) got[0] = p;
            return got[0] != null;
        });
        return got[0];
    }

    /** teacher1's receipt of a message, which ends the app's resending of it. */
    private void ack(Message got) {
        // The receipt is a "cb" extension whose namespace carries the id property of the message
        // being acknowledged.
        SimplePacketExtension cb = new SimplePacketExtension("cb");
        cb.setNamespace(String.valueOf(got.getProperty("id")));
        Message ack = new Message("");
        ack.addExtension(cb);
        teacher.sendPacket(ack);
    }

    private static Activity openTeacherRow(JXTMain main) {
        // The click goes through the list's item listener at the teacher row's position; no row
        // view is needed.
        list(main).performItemClick(null, teacherRow(main), 0);
        return AppHarness.followStarted(main);
    }

    /** The synced conversation is named after the other party (王丽), in the list and in the chat's title. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void recentListShowsTheLastHistoryFromTheServer() throws Exception {
        JXTMain main = signInAsParent();
        assertTrue(shown(main), shown(main).contains("好的王老师，我会准时到。"));
        View row = Taps.row(main, "好的王老师，我会准时到。");
        assertTrue(AppHarness.texts(row).toString(), AppHarness.texts(row).contains("王丽"));
        // The screenshot is why this test uses native graphics mode, which renders the views for
        // real.
        AppHarness.saveScreen(main, "synced-conversation");
        Activity chat = openTeacherRow(main);
        assertEquals("王丽", ((android.widget.TextView) chat.findViewById(R.id.chat_title)).getText().toString());
    }

    @Test
    public void openedConversationSendsATextThatTeacherReceivesAndAcknowledges() throws Exception {
        // The collector is created before sign-in, so nothing the app sends from that point on is
        // missed.
        PacketCollector inbox = teacher().createPacketCollector(new PacketTypeFilter(Message.class));
        JXTMain main = signInAsParent();
        Activity chat = openTeacherRow(main);
        assertTrue(chat instanceof FleafChatView);
        assertTrue(shown(chat), shown(chat).contains("好的王老师，我会准时到。"));

        ((EditText) chat.findViewById(R.id.chat_input)).setText("收到通知了");
        chat.findViewById(R.id.chat_send).performClick();
        Message got = next(inbox, "收到通知了");
        // Before the teacher acknowledges it, the sent message shows the sending label.
        assertTrue(shown(chat), shown(chat).contains(chat.getString(R.string.chat_sending)));

        ack(got);
        // The acknowledgement must clear the sending label from the chat.
        AppHarness.waitFor("the sent mark", () -> !shown(chat).contains(chat.getString(R.string.chat_sending)));
    }

    @Test
    public void messageReceivedOnTheListUpdatesRowAndBadge() throws Exception {
        JXTMain main = signInAsParent();
        int before = badge(main);
        Message m = new Message("201@localhost", Message.Type.chat);
        // The body is the app's JSON message form, where t 0 marks a text.
        m.setBody("{\"t\":0,\"msg\":\"周五带上美术工具\"}");
        // The id is made unique per run with nanoTime, so the app cannot take the message for one
        // it already holds.
        m.setProperty("id", "t-" + System.nanoTime());
        teacher().sendPacket(m);
        ListView l = list(main);
        // The badge must grow, and the single teacher row must count exactly one unread message.
        AppHarness.waitFor("the badge and the unread row", () -> badge(main) > before && teacherItem(main).getNotread() == 1);
        // Rows after the teacher's must not include another row for the same friend, so the new
        // message was merged into the existing conversation.
        for (int i = teacherRow(main) + 1; i < l.getCount(); i++) {
            assertFalse("one conversation", l.getItemAtPosition(i) instanceof XmppMsg
                    && TEACHER.equals(((XmppMsg) l.getItemAtPosition(i)).getFriendid()));
        }
    }

    /** teacher1's message asks for a read receipt (r -1): opening the conversation sends it back once and marks the message receipted. */
    @Test
    public void openedConversationSendsTheReadReceiptTeacherAskedFor() throws Exception {
        PacketCollector inbox = teacher().createPacketCollector(new PacketTypeFilter(Message.class));
        JXTMain main = signInAsParent();
        String uuid = "t-" + System.nanoTime();
        Message m = new Message("201@localhost", Message.Type.chat);
        // r set to -1 in the body is the request for a read receipt.
        m.setBody("{\"t\":0,\"msg\":\"明天春游，请回复是否参加\",\"r\":-1}");
        m.setProperty("id", uuid);
        teacher.sendPacket(m);
        AppHarness.waitFor("the unread row", () -> teacherItem(main).getNotread() == 1);
        openTeacherRow(main);
        Message got = next(inbox, "\"sys\":2");
        // The receipt body is exactly the asked-for message's id in msg, with sys 2.
        assertEquals("{\"msg\":\"" + uuid + "\",\"sys\":2}", got.getBody());
        ack(got);
        // After the receipt is acknowledged, the stored copy of the original message must have r
        // set to 1.
        AppHarness.waitFor("the receipted mark", () -> XmppDbTool.getInstance(main).selectOneMessage(uuid).getR() == 1);
        String receipt = String.valueOf(got.getProperty("id"));
        // The receipt is a control message, so no conversation row may carry its id.
        assertFalse("no conversation row", XmppDbTool.getInstance(main).selectConversations(new ChatUtils().getAccountName())
                .stream().anyMatch(x -> receipt.equals(x.getUuid())));
        AppHarness.runStartedServices();
        // Services run once more, then the inbox is drained in two-second waits until it goes
        // quiet. Any further receipt fails the test.
        for (Message p; (p = (Message) inbox.nextResult(2000)) != null; ) assertFalse("sent once", String.valueOf(p.getBody()).contains("\"sys\":2"));
    }

    /** A text sent while the phone has no network is marked as failed in the conversation. */
    @Test
    public void textSentOfflineIsMarkedFailed() {
        Activity chat = openTeacherRow(signInAsParent());
        String failed = chat.getString(R.string.chat_send_fail);
        assertFalse(shown(chat).contains(failed));
        // Setting the active network to null makes the app see the phone as offline.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        ((EditText) chat.findViewById(R.id.chat_input)).setText("网络断了");
        chat.findViewById(R.id.chat_send).performClick();
        AppHarness.runStartedServices();
        AppHarness.waitFor("the failed mark", () -> shown(chat).contains(failed));
    }

    /** The phone holds teacher1's older message but lacks parent1's answer: the chat's sync brings it from the server's record. */
    @Test
    public void openedConversationSyncsTheMissingHistoryFromTheServer() throws Exception {
        JXTMain main = signInAsParent();
        // Deleting the local copy of the parent's answer leaves a gap that only the server's
        // record can fill.
        DbManager.getChatDbUtils(main).getDatabase().delete("t_message", "uuid = ?", new String[]{"c0000002"});
        // The teacher's older message is stored through the same parser that the app uses for
        // server records; scrq is a timestamp in seconds.
        new ChatUtils().parseMsgRecord("{\"list\":[{\"msg_id\":\"c0000001\",\"fid\":101,\"tid\":\"201\",\"name\":\"王丽\","
                + "\"scrq\":1781596800,\"msg\":\"{\\\"t\\\":0,\\\"msg\\\":\\\"李明爸爸您好，明天下午开家长会。\\\"}\"}]}");
        Activity chat = openTeacherRow(main);
        // Opening the chat must sync the deleted answer back from the server.
        AppHarness.waitFor("the synced record", () -> shown(chat).contains("好的王老师，我会准时到。"));
    }

    /** A group's message goes to prosody's group component, which hands it to the other members. */
    @Test
    public void groupMessageReachesTheOtherMembers() throws Exception {
        PacketCollector inbox = teacher().createPacketCollector(new PacketTypeFilter(Message.class));
        JXTMain main = signInAsParent();
        // Id 4001 must match the group id the receiving side expects, and it appears again in the
        // expected body suffix.
        ForumDTO group = new ForumDTO();
        group.setId(4001);
        group.setFieldId(1);
        group.setName("三年级(1)班家长群");
        UIUtils.toChatView(main, "4001", group);
        Activity chat = AppHarness.followStarted(main);
        ((EditText) chat.findViewById(R.id.chat_input)).setText("周五开家长会吗？");
        chat.findViewById(R.id.chat_send).performClick();
        Message got = next(inbox, "周五开家长会吗？");
        // The body ends with a marker that carries the group id, field id and name, and the sender
        // is the parent's own JID.
        assertTrue(String.valueOf(got), got.getBody().endsWith("[$#4001:1[#$#]三年级(1)班家长群#$]true") && got.getFrom().startsWith("201@localhost"));
        ack(got);
    }

    /** A taken photo is uploaded to the server and sent as a picture message pointing at it. */
    @Test
    public void takenPhotoIsUploadedAndSentAsAPicture() throws Exception {
        PacketCollector inbox = teacher().createPacketCollector(new PacketTypeFilter(Message.class));
        Activity chat = openTeacherRow(signInAsParent());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        chat.findViewById(R.id.chat_camera).performClick();
        // The camera intent's EXTRA_OUTPUT names the file that the app expects the photo in.
        Intent camera = shadowOf(chat).getNextStartedActivityForResult().intent;
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Four bytes are written so that the size reported in the message can be checked as 4.
        Files.write(new File(photo.getPath()).toPath(), new byte[]{1, 2, 3, 4});
        // The data intent is null because the photo is delivered through the output file, not the
        // result.
        shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, null);
        Message got = next(inbox, "\"t\":1");
        ack(got);
        // The sent body is the app's XmppBean JSON, in which t 1 marks a picture.
        XmppBean bean = new Gson().fromJson(got.getBody(), XmppBean.class);
        assertEquals(got.getBody(), 1, bean.getT());
        assertEquals(4, bean.getSize());
        // The source must point under the server's file upload path, showing that the upload
        // finished before the send.
        assertTrue(bean.getSource(), bean.getSource().startsWith(System.getProperty("clover.host") + "services/lexin/file/"));
    }

    /** The stand-in recogniser only errors: nothing to edit; recognised text goes via MsgEditAct, and the mic works again back in the chat. */
    @Test
    public void voiceInputErrorLeavesNoTextAndRecognisedTextIsSentThroughTheEditor() {
        FleafChatView chat = (FleafChatView) openTeacherRow(signInAsParent());
        chat.findViewById(R.id.chat_voice).performClick();
        VoiceInputLayout voice = (VoiceInputLayout) chat.findViewById(R.id.chat_voice_input);
        View mic = voice.findViewById(R.id.record);
        // Pressing and releasing the mic runs one recognition attempt, which only errors.
        mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        AppHarness.waitFor("the recogniser", () -> true);
        mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        // With nothing recognised, the editor button must leave the text empty.
        voice.findViewById(R.id.input_Editext).performClick();
        assertEquals("", voice.getText().toString());
        Intent next;
        while ((next = shadowOf(chat).getNextStartedActivity()) != null) assertNull(next.getComponent());

        // Appending the text directly puts it where a recognition result would go.
        voice.append("明天见", true);
        voice.findViewById(R.id.input_Editext).performClick();
        Activity edit = AppHarness.followStarted(chat);
        assertEquals("明天见", ((EditText) edit.findViewById(R.id.content)).getText().toString());
        edit.findViewById(R.id.send).performClick();
        // The editor's send starts an intent back to the chat; delivering it through onNewIntent
        // puts the text into the conversation.
        chat.onNewIntent(shadowOf(edit).getNextStartedActivity());
        assertTrue(shown(chat), shown(chat).contains("明天见"));

        // The chat regains window focus before the mic is used again, as it would when returning
        // from the editor.
        chat.getWindow().getDecorView().dispatchWindowFocusChanged(true);
        mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        AppHarness.waitFor("the recogniser", () -> true);
        mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    @Test
    public void rowMenuMarksUnreadPinsAndDeletes() {
        JXTMain main = signInAsParent();
        pick(main, R.string.mark_not_read);
        AppHarness.waitFor("the unread mark", () -> teacherItem(main).getNotread() == 1);
        pick(main, R.string.mark_read);
        AppHarness.waitFor("the read mark", () -> teacherItem(main).getNotread() == 0);
        XmppMsg row = teacherItem(main);
        pick(main, R.string.msg_top);
        // Pinning moves the conversation, so the row object changes, and its menu must now offer
        // to cancel the pin.
        AppHarness.waitFor("the pin", () -> teacherItem(main) != row && has(main, R.string.msg_top_cancel));
        pick(main, R.string.view_conversation_delete);
        AppHarness.waitFor("the row to go", () -> teacherRow(main) < 0);
    }

    /** 李明's message arrives while the menu of the conversation with teacher1 is open and sorts above it: delete removes teacher1's. */
    @Test
    public void rowMenuDeletesTheLongPressedConversationAfterTheListChanged() throws Exception {
        JXTMain main = signInAsParent();
        // The menu is opened before the other message arrives, so it belongs to the teacher row at
        // its position at that moment.
        ListView menu = menu(main);
        XMPPConnection student = AppHarness.xmppClient("301");
        try {
            Message m = new Message("201@localhost", Message.Type.chat);
            m.setBody("{\"t\":0,\"msg\":\"妈妈我到学校了\"}");
            m.setProperty("id", "s-" + System.nanoTime());
            student.sendPacket(m);
            // The wait holds until the new conversation shows and sorts above the teacher's, which
            // shifts the teacher row down.
            AppHarness.waitFor("李明's conversation above teacher1's", () -> Taps.shows(main, "妈妈我到学校了")
                    && list(main).getPositionForView(Taps.row(main, "妈妈我到学校了")) < teacherRow(main));
        } finally {
            student.disconnect();
        }
        // The entry is chosen from the menu opened earlier; the teacher's conversation must go and
        // the new one must stay.
        choose(main, menu, R.string.view_conversation_delete);
        AppHarness.waitFor("the row to go", () -> teacherRow(main) < 0);
        assertTrue(shown(main), shown(main).contains("妈妈我到学校了"));
    }

    private static ListView menu(JXTMain main) {
        ListView l = list(main);
        // The long-click listener is called directly with the teacher row's position, which opens
        // the row menu as a dialog.
        l.getOnItemLongClickListener().onItemLongClick(l, null, teacherRow(main), 0);
        android.view.ViewGroup root = (android.view.ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        // The menu's entries are in the second child of the first view inside the dialog's
        // content.
        return (ListView) ((android.view.ViewGroup) root.getChildAt(0)).getChildAt(1);
    }

    private static boolean has(JXTMain main, int title) {
        ListView menu = menu(main);
        // The dialog is dismissed at once, so only the menu's entries are read and a later menu()
        // call finds a fresh dialog.
        ShadowDialog.getLatestDialog().dismiss();
        for (int i = 0; i < menu.getCount(); i++) {
            if (((TagItem) menu.getAdapter().getItem(i)).getTitle().equals(main.getString(title))) return true;
        }
        return false;
    }

    /** Long-presses the conversation with teacher1 and picks the menu entry. */
    private static void pick(JXTMain main, int title) {
        choose(main, menu(main), title);
    }

    /** Picks the entry of the open row menu. */
    private static void choose(JXTMain main, ListView menu, int title) {
        for (int i = 0; i < menu.getCount(); i++) {
            // Entries are matched on their title text against the resource string, so the order of
            // the menu does not matter.
            if (((TagItem) menu.getAdapter().getItem(i)).getTitle().equals(main.getString(title))) {
                menu.performItemClick(null, i, 0);
                AppHarness.waitFor("the action", () -> true);
                return;
            }
        }
        // Reaching this line means the open menu had no entry with that title.
        throw new AssertionError("no menu entry " + main.getString(title));
    }
}
