package cn.com.belterix.clover.pushnotification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.iflytek.JXTMain;
import com.iflytek.cyhl.sz.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.util.Collections;
import java.util.Map;

import server.PlatformServer;
import testing.AppHarness;

/** Push: the token goes with the login; an opened notification leads to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private static PlatformServer server;

    @BeforeClass
    public static void server() throws Exception {
        server = AppHarness.startServer();
    }

    @Before
    public void freshInstall() {
        AppHarness.freshInstall();
        PushUtils.PUSH_REG_ID = "";
        ShadowBuild.setManufacturer("HUAWEI");
    }

    private static JXTMain signIn() {
        return (JXTMain) AppHarness.signIn("teacher1", "teach123");
    }

    /** What the push service broadcasts to the app's receiver. */
    private static void push(String action, String key, String value) {
        Intent i = new Intent(action).setPackage(RuntimeEnvironment.getApplication().getPackageName());
        i.putExtra(key, value);
        RuntimeEnvironment.getApplication().sendBroadcast(i);
        AppHarness.waitFor("the receiver", () -> true);
    }

    private static void openNotice() {
        push("com.huawei.android.push.intent.CLICK", "pushMsg", "[{\"sys\":\"1\"},{\"sysType\":\"newNotice\"}]");
    }

    @Test
    public void tokenOfThePushServiceGoesWithTheLogin() {
        push("com.huawei.android.push.intent.REGISTRATION", "device_token", "hw-token-1");
        signIn();
        String sent = server.deviceToken("101");
        assertTrue(sent, sent.startsWith("huawei_") && sent.endsWith("|hw-token-1"));
    }

    @Test
    public void openedNotificationStartsTheMainScreenWithItsMessage() {
        signIn();
        // the app's screens are gone (the login is kept); the user opens the notification
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.emptyList());
        openNotice();
        Intent started;
        do {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (started.getComponent() == null || !started.hasExtra(Intent.EXTRA_STREAM));
        assertEquals(JXTMain.class.getName(), started.getComponent().getClassName());
        Map<?, ?> extra = (Map<?, ?>) started.getSerializableExtra(Intent.EXTRA_STREAM);
        assertEquals("newNotice", extra.get("sysType"));
        assertTrue(AppHarness.start(started).findViewById(R.id.list).isShown());
    }

    @Test
    public void openedNotificationReachesTheRunningMainScreen() {
        // off Huawei phones the main screen then shows its first tab
        ShadowBuild.setManufacturer("Xiaomi");
        JXTMain main = signIn();
        AppHarness.showTab(main, 2);
        AppHarness.waitFor("the contacts tab", () -> !main.findViewById(R.id.list).isShown());
        openNotice();
        AppHarness.waitFor("the messages tab", () -> main.findViewById(R.id.list).isShown());
    }
}
