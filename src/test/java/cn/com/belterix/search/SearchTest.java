/*
 * Drives the search screen opened from the messages header, under Robolectric, with the platform
 * and chat servers started once per class and a fresh install before each test. Each test signs in
 * as parent1, makes sure the data it searches has reached the app, and then follows the started
 * search activity. After that it types words into the FleafSearchView and waits for the recycler
 * view's texts. Typing alone drives the search here, and one test goes on to the web view that an
 * H5 result starts.
 */
package cn.com.belterix.search;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.iflytek.cyhl.sz.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.Arrays;

import cn.com.belterix.clover.view.FleafWebView;
import cn.com.belterix.clover.widget.FleafSearchView;
import testing.AppHarness;
import testing.Taps;

/** Search from the messages header: contacts, chats, groups, apps and notices by name, and a word nothing holds. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @BeforeClass
    public static void servers() throws Exception {
        // The platform server serves sign-in, apps and notices; the XMPP server supplies the chat
        // history that the last test searches.
        AppHarness.startServer();
        AppHarness.startXmpp();
    }

    @Before
    public void freshInstall() {
        AppHarness.freshInstall();
    }

    @Test
    public void searchFindsAContactAndAnAppByNameAndNothingForAStrangeWord() {
        Activity main = AppHarness.signIn("parent1", "parent123");
        // the apps tab has loaded the user's apps once
        AppHarness.showTab(main, 2);
        // Waiting for an app name on the apps tab makes sure the app is known before the search
        // screen opens, because the searches below expect it among the results.
        AppHarness.waitFor("the apps", () -> AppHarness.texts(main.getWindow().getDecorView()).contains("请假管理"));
        AppHarness.showTab(main, 0);
        main.findViewById(R.id.widget_header_sift).performClick();
        // The search screen is the activity that the header's sift button starts; each setText
        // changes the query without any submit step.
        Activity search = AppHarness.followStarted(main);
        FleafSearchView box = (FleafSearchView) search.findViewById(R.id.search);
        View results = search.findViewById(R.id.recyclerView);
        box.setText("李明");
        AppHarness.waitFor("the contact found", () -> AppHarness.texts(results).contains("李明"));
        box.setText("请假");
        AppHarness.waitFor("the app found", () -> AppHarness.texts(results).contains("请假管理"));
        // A word that no record holds must show the empty layout and hide the results list.
        box.setText("无此内容");
        View none = search.findViewById(R.id.no_content_layout);
        AppHarness.waitFor("nothing found", none::isShown);
        assertTrue(!results.isShown());
    }

    /** An H5 app found by search opens in the web view with its token, kept through a garbage collection. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anH5AppFoundOpensWithItsTicket() throws Exception {
        Activity main = AppHarness.signIn("parent1", "parent123");
        AppHarness.showTab(main, 2);
        AppHarness.waitFor("the apps", () -> AppHarness.texts(main.getWindow().getDecorView()).contains("请假管理"));
        AppHarness.showTab(main, 0);
        main.findViewById(R.id.widget_header_sift).performClick();
        Activity search = AppHarness.followStarted(main);
        ((FleafSearchView) search.findViewById(R.id.search)).setText("请假");
        View results = search.findViewById(R.id.recyclerView);
        AppHarness.waitFor("the app found", () -> AppHarness.texts(results).contains("请假管理"));
        AppHarness.saveScreen(search, "search-h5-app");
        Taps.click(results, "请假管理");
        System.gc(); // before the token's answer is handed on
        // The tapped result starts FleafWebView from the search activity, and the page address
        // travels in the key_url extra.
        Activity web = AppHarness.followStarted(search);
        assertTrue(String.valueOf(web), web instanceof FleafWebView);
        String url = web.getIntent().getStringExtra("key_url");
        // The address must point at the leave app's H5 page and carry a uuid or ticket parameter
        // of at least eight word characters: for example, ticket=ab12cd34 passes, while ticket=abc
        // fails.
        assertTrue(url, url.contains("/h5/leave/index.html?") && url.matches(".*(uuid|ticket)=\\w{8,}.*"));
        AppHarness.saveScreen(web, "search-h5-opened");
    }

    /** A chat of the history the first sync after the chat login stores, parent1's group and notice. */
    @Test
    @Config(qualifiers = "h1200dp") // a notice row below others still on screen
    public void searchFindsAChatAGroupAndANoticeByName() {
        Activity main = AppHarness.signIn("parent1", "parent123");
        AppHarness.runStartedServices();
        // Each poll idles the main looper for two seconds, so delayed main-thread work, such as
        // the synced history reaching the chat list, runs between checks.
        AppHarness.waitFor("the chat history", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            return AppHarness.texts(main.getWindow().getDecorView()).contains("好的王老师，我会准时到。");
        });
        main.findViewById(R.id.widget_header_sift).performClick();
        Activity search = AppHarness.followStarted(main);
        FleafSearchView box = (FleafSearchView) search.findViewById(R.id.search);
        View results = search.findViewById(R.id.recyclerView);
        // One word reaches both the group and the notice, so both must appear in the results
        // together; the next word matches only the chat message.
        box.setText("家长");
        AppHarness.waitFor("the group and the notice", () -> AppHarness.texts(results).containsAll(Arrays.asList("三年级(1)班家长群", "家长会通知")));
        box.setText("准时");
        AppHarness.waitFor("the chat", () -> AppHarness.texts(results).contains("好的王老师，我会准时到。"));
    }
}
