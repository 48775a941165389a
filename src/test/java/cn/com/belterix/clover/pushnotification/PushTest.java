/*
 * Push handling is tested by broadcasting, to the app's own package, the intents the push service
 * would send, and then reading Robolectric's shadows of the notification and activity managers.
 * The platform server and the chat server start once per class. Each test starts from a fresh
 * install, clears the static push registration id and reports the phone maker as HUAWEI, which the
 * token test sees as the huawei_ prefix. openPushed is the shared path: it receives a message,
 * checks the shown notification's text and taps it, and the tests then check where that tap leads.
 * The offline test instead sends a real chat message through the chat server and inspects the
 * resulting notification's intent without sending it.
 */
package cn.com.belterix.clover.pushnotification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import android.support.v4.app.Fragment;

import com.iflytek.JXTMain;
import com.iflytek.cyhl.sz.R;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Collections;
import java.util.Map;

import cn.com.belterix.homework.ui.HomeWorkListFragment;
import server.PlatformServer;
import testing.AppHarness;
import testing.Taps;

/** Push: the token goes with the login; a pushed message shows a notification that leads to the main screen or its kind's page. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * Kept static so the token test can ask the server what the login sent.
     */
    private static PlatformServer server;

    @BeforeClass
    public static void server() throws Exception {
        server = AppHarness.startServer();
        AppHarness.startXmpp();
    }

    @Before
    public void freshInstall() {
        AppHarness.freshInstall();
        // PUSH_REG_ID is static and would keep one test's token for the next test in the same JVM.
        PushUtils.PUSH_REG_ID = "";
        ShadowBuild.setManufacturer("HUAWEI");
    }

    private static JXTMain signIn() {
        return (JXTMain) AppHarness.signIn("teacher1", "teach123");
    }

    /** What the push service broadcasts to the app's receiver. */
    private static void push(String action, String... keysAndValues) {
        // setPackage limits the broadcast to the app's own receivers.
        Intent i = new Intent(action).setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Arguments are read in pairs, key at an even index and value after it; for example,
        // ("title", "Notice") becomes the extra title=Notice.
        for (int k = 0; k < keysAndValues.length; k += 2) {
            i.putExtra(keysAndValues[k], keysAndValues[k + 1]);
        }
        RuntimeEnvironment.getApplication().sendBroadcast(i);
        AppHarness.waitFor("the receiver", () -> true);
    }

    /** A message of the kind comes in; the push service shows it, the user opens it, the app takes it away. */
    private static void openPushed(String sysType) throws Exception {
        // pushMsg is a JSON array of two objects, a sys flag and the sysType, built by string
        // joining.
        push("com.huawei.android.push.intent.RECEIVE", "title", "Notice", "content", "Sports day",
                "pushMsg", "[{\"sys\":\"1\"},{\"sysType\":\"" + sysType + "\"}]");
        ShadowNotificationManager shown = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE));
        // Takes the first notification, which after a fresh install is the one this push just
        // raised.
        Notification notification = shown.getAllNotifications().get(0);
        assertEquals("Sports day", notification.extras.getString(Notification.EXTRA_TEXT));
        // Sending the content intent stands in for the user's tap; the app is expected to clear
        // the notification afterwards.
        notification.contentIntent.send();
        AppHarness.waitFor("the notification to go", () -> shown.size() == 0);
    }

    @Test
    public void tokenOfThePushServiceGoesWithTheLogin() {
        push("com.huawei.android.push.intent.REGISTRATION", "device_token", "hw-token-1");
        signIn();
        // "101" is teacher1's id here; the token is expected in the form
        // huawei_<device>|hw-token-1.
        String sent = server.deviceToken("101");
        assertTrue(sent, sent.startsWith("huawei_") && sent.endsWith("|hw-token-1"));
    }

    @Test
    public void openedNotificationStartsTheMainScreenWithItsMessage() throws Exception {
        signIn();
        // the app's screens are gone (the login is kept); the user opens the notification
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.emptyList());
        openPushed("newPm");
        Intent started;
        // Skips the started intents that have no component or lack the stream extra, such as those
        // from sign-in, until it reaches the one the notification produced.
        do {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (started.getComponent() == null || !started.hasExtra(Intent.EXTRA_STREAM));
        assertEquals(JXTMain.class.getName(), started.getComponent().getClassName());
        Map<?, ?> extra = (Map<?, ?>) started.getSerializableExtra(Intent.EXTRA_STREAM);
        assertEquals("newPm", extra.get("sysType"));
        // Launching that intent should land on the messages list.
        assertTrue(AppHarness.start(started).findViewById(R.id.list).isShown());
    }

    @Test
    public void openedNotificationReachesTheRunningMainScreen() throws Exception {
        // off Huawei phones the main screen then shows its first tab
        ShadowBuild.setManufacturer("Xiaomi");
        JXTMain main = signIn();
        AppHarness.showTab(main, 2);
        AppHarness.waitFor("the contacts tab", () -> !main.findViewById(R.id.list).isShown());
        openPushed("newPm");
        AppHarness.waitFor("the messages tab", () -> main.findViewById(R.id.list).isShown());
    }

    /** A pushed homework message opened while the app runs opens the homework page. */
    @Test
    public void openedHomeworkNotificationOpensTheHomeworkPage() throws Exception {
        JXTMain main = signIn();
        openPushed("newHomework");
        // Polls until a homework list fragment has a view that shows the pushed homework's title.
        AppHarness.waitFor("the homework page", () -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof HomeWorkListFragment && f.getView() != null && Taps.shows(f.getView(), "写一篇春游作文")) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void noticeSentWhileOfflineIsNotifiedAfterSignInAndOpensTheNoticeView() throws Exception {
        // teacher1 sends parent1 (offline: prosody keeps it) a new-notice system message
        XMPPConnection teacher = AppHarness.xmppClient("101");
        // Addressed to parent1's JID while parent1 is offline, so the server holds the message
        // until sign-in.
        Message m = new Message("201@localhost", Message.Type.chat);
        m.setBody("{\"t\":0,\"sys\":1,\"sysType\":\"newPm\",\"msg\":\"运动会通知\"}");
        // A nanoTime-based id gives each run a distinct message id.
        m.setProperty("id", "n-" + System.nanoTime());
        teacher.sendPacket(m);
        try {
            AppHarness.signIn("parent1", "parent123");
            // Runs the services that sign-in started, which fetch the held message.
            AppHarness.runStartedServices();
            ShadowNotificationManager shown = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                    .getSystemService(Context.NOTIFICATION_SERVICE));
            AppHarness.waitFor("the offline notice notification", () -> shown.getNotification(33) != null);
            Notification n = shown.getNotification(33);
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.has_new_notice),
                    n.extras.getString(Notification.EXTRA_TEXT));
            // Reads the notification's intent without sending it, so its target and extras can be
            // checked directly.
            Intent open = shadowOf(n.contentIntent).getSavedIntent();
            assertEquals(JXTMain.class.getName(), open.getComponent().getClassName());
            assertEquals("TWEET", open.getStringExtra("key_view_type"));
            assertTrue(AppHarness.start(open).findViewById(R.id.list).isShown());
        } finally {
            // Disconnects the sending client even when an assertion fails.
            teacher.disconnect();
        }
    }
}
