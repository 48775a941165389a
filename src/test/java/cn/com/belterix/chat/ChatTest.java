package cn.com.belterix.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.iflytek.JXTMain;
import com.iflytek.cyhl.sz.R;

import org.jivesoftware.smack.ConnectionConfiguration;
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
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import cn.com.belterix.chat.bean.XmppMsg;
import cn.com.belterix.chat.widget.VoiceInputLayout;
import cn.com.belterix.clover.model.TagItem;
import cn.com.belterix.clover.service.xmpp.XmppConnectTool;
import cn.com.belterix.clover.service.xmpp.extension.SimplePacketExtension;
import testing.AppHarness;

/** The messages tab over the project's prosody: list, chat, send, receive, row actions, history. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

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
        if (teacher != null) teacher.disconnect();
    }

    /** parent1 signs in; the chat service logs in to prosody and the first sync fills the list. */
    private static JXTMain signInAsParent() {
        JXTMain main = (JXTMain) AppHarness.signIn("parent1", "parent123");
        AppHarness.runStartedServices();
        AppHarness.waitFor("the recent list", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            return rows(main) > 0;
        });
        return main;
    }

    private static ListView list(Activity main) {
        return (ListView) main.findViewById(R.id.list);
    }

    private static int rows(Activity main) {
        ListView l = list(main);
        return l.getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
    }

    private static int badge(Activity main) {
        android.widget.TextView badge = (android.widget.TextView) main.findViewById(R.id.tweet_new_msg_count);
        return badge.isShown() ? Integer.parseInt(badge.getText().toString()) : 0;
    }

    private static String shown(Activity a) {
        return String.join("|", AppHarness.texts(a.getWindow().getDecorView()));
    }

    /** A second client, as teacher1 (101), straight on prosody. */
    private XMPPConnection teacher() throws Exception {
        teacher = new XMPPConnection(new ConnectionConfiguration("127.0.0.1", Integer.getInteger("xmpp.port"), "localhost"));
        teacher.connect();
        teacher.login("101", XmppConnectTool.DEFAULT_XMPP_PSW, "test");
        return teacher;
    }

    private static Activity openRow(JXTMain main, int position) {
        ListView list = list(main);
        list.performItemClick(null, position + list.getHeaderViewsCount(), 0);
        return AppHarness.followStarted(main);
    }

    @Test
    public void recentListShowsTheLastHistoryFromTheServer() {
        JXTMain main = signInAsParent();
        assertTrue(shown(main), shown(main).contains("好的王老师，我会准时到。"));
    }

    @Test
    public void openedConversationSendsATextThatTeacherReceivesAndAcknowledges() throws Exception {
        PacketCollector inbox = teacher().createPacketCollector(new PacketTypeFilter(Message.class));
        JXTMain main = signInAsParent();
        Activity chat = openRow(main, 0);
        assertTrue(chat instanceof FleafChatView);
        assertTrue(shown(chat), shown(chat).contains("好的王老师，我会准时到。"));

        ((EditText) chat.findViewById(R.id.chat_input)).setText("收到通知了");
        chat.findViewById(R.id.chat_send).performClick();
        AppHarness.runStartedServices();
        Message got = (Message) inbox.nextResult(15000);
        assertTrue(got.getBody(), got.getBody().contains("收到通知了"));
        assertTrue(shown(chat), shown(chat).contains(chat.getString(R.string.chat_sending)));

        SimplePacketExtension cb = new SimplePacketExtension("cb");
        cb.setNamespace(String.valueOf(got.getProperty("id")));
        Message ack = new Message("");
        ack.addExtension(cb);
        teacher.sendPacket(ack);
        AppHarness.waitFor("the sent mark", () -> !shown(chat).contains(chat.getString(R.string.chat_sending)));
    }

    @Test
    public void messageReceivedOnTheListUpdatesRowAndBadge() throws Exception {
        JXTMain main = signInAsParent();
        int before = badge(main);
        Message m = new Message("201@localhost", Message.Type.chat);
        m.setBody("{\"t\":0,\"msg\":\"周五带上美术工具\"}");
        m.setProperty("id", "t-" + System.nanoTime());
        teacher().sendPacket(m);
        ListView l = list(main);
        AppHarness.waitFor("the badge and the unread row", () -> badge(main) == before + 1
                && ((XmppMsg) l.getItemAtPosition(l.getHeaderViewsCount())).getNotread() == 1);
        assertEquals(1, rows(main));
    }

    /** The stand-in recogniser only errors: nothing to edit; recognised text goes via MsgEditAct. */
    @Test
    public void voiceInputErrorLeavesNoTextAndRecognisedTextIsSentThroughTheEditor() {
        FleafChatView chat = (FleafChatView) openRow(signInAsParent(), 0);
        chat.findViewById(R.id.chat_voice).performClick();
        VoiceInputLayout voice = (VoiceInputLayout) chat.findViewById(R.id.chat_voice_input);
        View mic = voice.findViewById(R.id.record);
        mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        AppHarness.waitFor("the recogniser", () -> true);
        mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        voice.findViewById(R.id.input_Editext).performClick();
        assertEquals("", voice.getText().toString());
        Intent next;
        while ((next = shadowOf(chat).getNextStartedActivity()) != null) assertNull(next.getComponent());

        voice.append("明天见", true);
        voice.findViewById(R.id.input_Editext).performClick();
        Activity edit = AppHarness.followStarted(chat);
        assertEquals("明天见", ((EditText) edit.findViewById(R.id.content)).getText().toString());
        edit.findViewById(R.id.send).performClick();
        chat.onNewIntent(shadowOf(edit).getNextStartedActivity());
        assertTrue(shown(chat), shown(chat).contains("明天见"));
    }

    @Test
    public void rowMenuMarksUnreadPinsAndDeletes() {
        JXTMain main = signInAsParent();
        ListView l = list(main);
        XmppMsg row = (XmppMsg) l.getItemAtPosition(l.getHeaderViewsCount());
        pick(main, R.string.mark_not_read);
        assertEquals(1, row.getNotread());
        pick(main, R.string.mark_read);
        assertEquals(0, row.getNotread());
        pick(main, R.string.msg_top);
        AppHarness.waitFor("the pin", () -> l.getItemAtPosition(l.getHeaderViewsCount()) != row && has(main, R.string.msg_top_cancel));
        pick(main, R.string.view_conversation_delete);
        AppHarness.waitFor("the row to go", () -> rows(main) == 0);
    }

    private static ListView menu(JXTMain main) {
        ListView l = list(main);
        l.getOnItemLongClickListener().onItemLongClick(l, null, l.getHeaderViewsCount(), 0);
        android.view.ViewGroup root = (android.view.ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        return (ListView) ((android.view.ViewGroup) root.getChildAt(0)).getChildAt(1);
    }

    private static boolean has(JXTMain main, int title) {
        ListView menu = menu(main);
        ShadowDialog.getLatestDialog().dismiss();
        for (int i = 0; i < menu.getCount(); i++) {
            if (((TagItem) menu.getAdapter().getItem(i)).getTitle().equals(main.getString(title))) return true;
        }
        return false;
    }

    /** Long-presses the first row and picks the menu entry. */
    private static void pick(JXTMain main, int title) {
        ListView menu = menu(main);
        for (int i = 0; i < menu.getCount(); i++) {
            if (((TagItem) menu.getAdapter().getItem(i)).getTitle().equals(main.getString(title))) {
                menu.performItemClick(null, i, 0);
                AppHarness.waitFor("the action", () -> true);
                return;
            }
        }
        throw new AssertionError("no menu entry " + main.getString(title));
    }
}
