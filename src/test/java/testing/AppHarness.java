package testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import cn.com.belterix.clover.service.xmpp.XmppConnectTool;
import server.PlatformServer;

/**
 * Shared by the tests and the start command: the stand-in server, waiting for the app's background
 * work (HTTP, AsyncTask) while the main looper runs, and reading or saving what a screen shows.
 */
public final class AppHarness {

    private static PlatformServer server;

    private AppHarness() {
    }

    /**
     * Starts the stand-in server, freshly seeded, on a free port and points every host of the app
     * at it; a server of an earlier test class is stopped, so each class starts from the seed.
     */
    public static synchronized PlatformServer startServer() throws IOException {
        if (server != null) {
            server.stop();
        }
        server = PlatformServer.start(0);
        System.setProperty("clover.host", "http://127.0.0.1:" + server.port() + "/");
        return server;
    }

    private static Process prosody;

    /**
     * Starts the project's prosody once on a free port (or uses the one at -Dxmpp.port), with the
     * seeded users registered under the password the app logs in with; the server's login answer
     * then points the app's XMPP settings at it. Stopped at JVM exit.
     */
    public static synchronized int startXmpp() throws Exception {
        if (System.getProperty("xmpp.port") != null) {
            return Integer.getInteger("xmpp.port");
        }
        File cfg = new File("prosody/prosody.cfg.lua").getAbsoluteFile();
        File[] offline = new File("target/prosody/localhost/offline").listFiles();
        for (File f : offline == null ? new File[0] : offline) {
            f.delete();
        }
        for (String uid : new String[]{"101", "201", "301", "302"}) {
            new ProcessBuilder("prosodyctl", "--config", cfg.getPath(), "register", uid, "localhost",
                    XmppConnectTool.DEFAULT_XMPP_PSW).inheritIO().start().waitFor();
        }
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        ProcessBuilder pb = new ProcessBuilder("prosody", "--config", cfg.getPath(), "-F").inheritIO();
        pb.environment().put("XMPP_PORT", String.valueOf(port));
        prosody = pb.start();
        Runtime.getRuntime().addShutdownHook(new Thread(prosody::destroy));
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            try (Socket s = new Socket("127.0.0.1", port)) {
                break;
            } catch (IOException e) {
                if (System.currentTimeMillis() > end || !prosody.isAlive()) throw new AssertionError("prosody did not start");
                Thread.sleep(100);
            }
        }
        System.setProperty("xmpp.port", String.valueOf(port));
        return port;
    }

    /** A client of that prosody signed in as the seeded user uid, with the app's password; the caller disconnects it. */
    public static XMPPConnection xmppClient(String uid) throws XMPPException {
        XMPPConnection client = new XMPPConnection(new ConnectionConfiguration("127.0.0.1", Integer.getInteger("xmpp.port"), "localhost"));
        client.connect();
        client.login(uid, XmppConnectTool.DEFAULT_XMPP_PSW, "test");
        return client;
    }

    /** The app's process-wide singletons, which outlive Robolectric's per-test application. */
    private static final String[][] SINGLETONS = {
            {"cn.com.belterix.clover.utils.NativeUtils", "nativeUtils"},
            {"cn.com.belterix.clover.common.tab.TabManager", "instance"},
            {"cn.com.belterix.clover.common.MsgObservable", "instance"},
            {"cn.com.belterix.clover.common.SettingManager", "baseUrl"},
            {"cn.com.belterix.clover.service.xmpp.LoginObservable", "instance"},
            {"cn.com.belterix.clover.manager.MediaDownloadManager", "instance"},
            {"cn.com.belterix.clover.manager.VersionManager", "instance"},
            {"cn.com.belterix.clover.utils.download.DownLoaderProxy", "instance"},
            {"cn.com.belterix.chat.db.XmppDbTool", "xDb"},
            {"cn.com.belterix.chat.manager.MessageManager", "instance"},
            {"cn.com.belterix.appstore.AppLoader", "INSTANCE"},
            {"com.elrazo.multiselectalbum.AlbumHelper", "instance"},
            {"cn.com.belterix.util.SharedPreferenceUtils", "instances"},
            {"cn.com.belterix.clover.common.BeanFactoryProxy", "beans"},
            {"com.iflytek.eclass.homework.ReceiverGetter", "memoryCache"},
    };

    /**
     * A fresh install on a device that has been up for a while: drops the app's singletons and caches
     * of the previous test, and moves the clock on (Robolectric's starts near 0, which makes the app's
     * "two taps within 500 ms" checks fire on a first tap).
     */
    public static void freshInstall() {
        for (String[] singleton : SINGLETONS) {
            try {
                Field field = Class.forName(singleton[0]).getDeclaredField(singleton[1]);
                field.setAccessible(true);
                if (field.get(null) instanceof Map) {
                    ((Map<?, ?>) field.get(null)).clear();
                } else {
                    field.set(null, null);
                }
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
        try {
            Field tool = Class.forName("cn.com.belterix.clover.service.xmpp.XmppConnectTool").getDeclaredField("xmppTool");
            tool.setAccessible(true);
            if (tool.get(null) != null) {
                Field con = tool.getType().getDeclaredField("con");
                con.setAccessible(true);
                Object c = con.get(tool.get(null));
                if (c != null) c.getClass().getMethod("disconnect").invoke(c);
            }
            tool.set(null, null);
            Class<?> listeners = Class.forName("cn.com.belterix.clover.service.xmpp.listener.ListenerManager");
            Field listener = listeners.getDeclaredField("messageListener");
            listener.setAccessible(true);
            listener.set(listeners.getMethod("getInstance").invoke(null), null);
            Field chatContext = Class.forName("cn.com.belterix.chat.db.XmppDbTool").getDeclaredField("context");
            chatContext.setAccessible(true);
            chatContext.set(null, RuntimeEnvironment.getApplication());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // requests the previous test's screens still wait for would answer into this test: cancelled,
        // their failures (posted once each call has ended) are dropped before they reach the looper
        http.OkHttpUtils.INSTANCE.get().cancelAll();
        okhttp3.Dispatcher dispatcher = http.OkHttpUtils.INSTANCE.get().getClient().dispatcher();
        long end = System.currentTimeMillis() + 5000;
        while (dispatcher.runningCallsCount() > 0 && System.currentTimeMillis() < end) {
            Thread.yield();
        }
        try {
            Field main = Class.forName("http.request.RequestCall").getDeclaredField("MAIN");
            main.setAccessible(true);
            ((android.os.Handler) main.get(null)).removeCallbacksAndMessages(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        ShadowSystemClock.advanceBy(Duration.ofMinutes(10));
    }

    /**
     * Runs the services the app has asked to start (and those they start), as the system would;
     * an IntentService works on its own thread.
     */
    public static void runStartedServices() {
        Intent i;
        while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            try {
                Class<? extends Service> type = Class.forName(i.getComponent().getClassName()).asSubclass(Service.class);
                Robolectric.buildService(type, i).create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until the app's HTTP calls have all been answered and their callbacks have run. */
    public static void waitForNetworkIdle() {
        okhttp3.Dispatcher dispatcher = http.OkHttpUtils.INSTANCE.get().getClient().dispatcher();
        waitFor("network idle", () -> dispatcher.runningCallsCount() == 0 && dispatcher.queuedCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds; fails after 30 s (slower machines). */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Waits until the app has started one of its screens (the system's permission dialog is not
     * one), then starts it the way the system would.
     */
    public static Activity followStarted(Activity from) {
        Intent[] next = new Intent[1];
        waitFor(from.getClass().getSimpleName() + " to start a screen", () -> {
            Intent i;
            while ((i = shadowOf(from).getNextStartedActivity()) != null) {
                if (i.getComponent() != null) {
                    next[0] = i;
                    return true;
                }
            }
            return false;
        });
        return start(next[0]);
    }

    /** Starts the activity of the intent as the top of the app's task, as the system would. */
    public static Activity start(Intent intent) {
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = intent.getComponent();
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setTasks(Collections.singletonList(top));
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Signs in through the login screen as AppStartTest does; returns the screen it opened (or the login). */
    public static Activity signIn(String user, String password) {
        Activity login = start(new Intent(RuntimeEnvironment.getApplication(), cn.com.belterix.account.LoginView.class));
        ((android.widget.EditText) login.findViewById(com.iflytek.cyhl.sz.R.id.login_username)).setText(user);
        ((android.widget.EditText) login.findViewById(com.iflytek.cyhl.sz.R.id.login_password)).setText(password);
        login.findViewById(com.iflytek.cyhl.sz.R.id.login_button).performClick();
        TextView message = (TextView) login.findViewById(com.iflytek.cyhl.sz.R.id.login_message);
        waitFor("login answer", () -> login.isFinishing()
                || (login.findViewById(com.iflytek.cyhl.sz.R.id.login_button).isEnabled() && message.getText().length() > 0));
        return login.isFinishing() ? followStarted(login) : login;
    }

    /**
     * Taps the button of the main screen's footer tab index (a FrameLayout holding it), once the
     * default tab the main screen shows 200 ms after start is shown, and late enough that the tap is
     * no double tap (two within 500 ms) of that default one.
     */
    public static void showTab(Activity main, int index) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        ViewGroup tab = (ViewGroup) ((ViewGroup) main.findViewById(com.iflytek.cyhl.sz.R.id.widget_footer_tabs)).getChildAt(index);
        tab.getChildAt(0).performClick();
    }

    /** Taps the contacts tab's rows of the given texts in turn; returns the profile card the last one opens. */
    public static Activity contactCard(Activity main, String... rows) {
        showTab(main, 3);
        for (String row : rows) {
            Taps.see(main, row, () -> Taps.shows(main, row));
            Taps.click(main.getWindow().getDecorView(), row);
        }
        return followStarted(main);
    }

    /** Opens the settings from the me tab's 设置 row and taps the settings' row of the given text; returns what it opens. */
    public static Activity settingsRow(Activity main, int row) {
        showTab(main, 4);
        Taps.click(main.getWindow().getDecorView(), "设置");
        Activity settings = followStarted(main);
        Taps.click(settings.getWindow().getDecorView(), settings.getString(row));
        return followStarted(settings);
    }

    /** The texts of the visible text views under root, in layout order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) {
                out.add(t.toString());
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    /** Draws the activity's window into target/screens/NAME.png (needs GraphicsMode NATIVE). */
    public static File saveScreen(Activity activity, String name) throws IOException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16)); // the frame after the last change
        View decor = activity.getWindow().getDecorView();
        int w = decor.getWidth() > 0 ? decor.getWidth() : 480;
        int h = decor.getHeight() > 0 ? decor.getHeight() : 800;
        if (decor.getWidth() == 0) {
            decor.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, w, h);
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
