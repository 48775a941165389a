/*
 * Covers class and school notices, the class feed and the personal space page, with each test
 * signing in through AppHarness and reaching screens by clicking real views. noticeList and
 * classFeed open an entry of the home-school tab and hand off to listOf, which finds the shown
 * fragment of a given type and returns its ListView. openNotice then opens a row and waits for the
 * detail to load. Publishing tests fill in the form, answer the picture picker by feeding a small
 * JPEG back as the started activity's result, pick receivers in a RecyclerView, and check what
 * another account then sees.
 */
package cn.com.belterix.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Taps.shows;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.iflytek.cyhl.sz.R;
import com.iflytek.eclass.fragments.GroupFragment;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

import cn.com.belterix.notice.mvp.NoticeReceiverView;
import cn.com.belterix.tweet.TweetView;
import testing.AppHarness;
import testing.Taps;

/** Class notices (publish with a picture, a parent's list, readers, detail, vote, receipt), school notices, the class feed, a user's feed page. */
@RunWith(RobolectricTestRunner.class)
public class NoticeTest {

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

    /** Opens the home-school tab's notice entry; returns the notice list. */
    static ListView noticeList(Activity main) {
        ((ViewGroup) ((ViewGroup) main.findViewById(R.id.widget_footer_tabs)).getChildAt(1)).getChildAt(0).performClick();
        // The previous line clicks the second footer tab, index 1; the notice entry is clicked
        // only once it exists and is visible.
        AppHarness.waitFor("home-school tab", () -> main.findViewById(R.id.view_notice) != null
                && main.findViewById(R.id.view_notice).isShown());
        main.findViewById(R.id.view_notice).performClick();
        // The notice list is the ListView of the shown NoticeFragment.
        return listOf(main, NoticeFragment.class);
    }

    /** The list of the shown fragment of that type (a ListFragment). */
    static ListView listOf(Activity main, Class<? extends Fragment> type) {
        // The result sits in an array because the lambda cannot assign a local. The wait rescans
        // the fragments until one of the type has a view, and the R.id.listview of the last match
        // is returned; the cast requires it to be a ListView.
        View[] list = new View[1];
        AppHarness.waitFor(type.getSimpleName(), () -> {
            for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.getView() != null) list[0] = f.getView().findViewById(R.id.listview);
            }
            return list[0] != null;
        });
        return (ListView) list[0];
    }

    static void openNotice(Activity main, ListView list, String title) {
        AppHarness.waitFor("notice " + title, () -> shows(list, title));
        // Item-clicks every attached row that shows the title, then waits for the detail's owner
        // text to become non-empty as the sign that the notice loaded.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), title)) {
                list.performItemClick(list.getChildAt(i), i, i);
            }
        }
        AppHarness.waitFor("notice detail", () -> main.findViewById(R.id.tv_notice_owner) != null
                && ((TextView) main.findViewById(R.id.tv_notice_owner)).getText().length() > 0);
    }

    @Test
    public void teacherPublishesToAClassAndAParentOfItSeesTheNotice() throws Exception {
        Activity main = AppHarness.signIn("teacher1", "teach123");
        Taps.plusMenu(main, main.getString(R.string.notice_tv_title));
        Activity pub = AppHarness.followStarted(main);
        ((EditText) pub.findViewById(R.id.view_tweet_publish_title_input)).setText("春游通知");
        ((EditText) pub.findViewById(R.id.view_tweet_publish_content_input)).setText("下周三春游，请带午餐。");
        // Storage reading is granted before the picture icon is tapped.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        pub.findViewById(R.id.icon_pic).performClick();
        // Writes a 4 by 4 JPEG at quality 90 into the cache dir to serve as the picked picture.
        File pic = new File(pub.getCacheDir(), "route.jpg");
        try (FileOutputStream out = new FileOutputStream(pic)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Answers the activity started by the picture icon with RESULT_OK and the file's Uri, as a
        // picker would.
        shadowOf(pub).receiveResult(shadowOf(pub).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(pic)));
        // One picture must then show in the publish grid.
        assertEquals(1, ((GridView) pub.findViewById(R.id.view_tweet_publish_pictures)).getCount());
        View submit = pub.findViewById(R.id.header_operate) != null ? pub.findViewById(R.id.header_operate)
                : pub.findViewById(R.id.widget_header_tweet_text_operate);
        submit.performClick();
        // The form has no receivers yet, so the submit must be refused with the no-receiver toast
        // while the screen stays open.
        AppHarness.waitFor("refusal", () -> true);
        assertFalse(pub.isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains(
                pub.getString(R.string.notice_no_receiver)));

        // Opens the receiver picker, which lists the classes in a RecyclerView.
        pub.findViewById(R.id.receiver_ll).performClick();
        AppHarness.waitFor("receivers", () -> pub.findViewById(R.id.recyclerView) != null
                && shows(pub.findViewById(R.id.recyclerView), "三年级"));
        RecyclerView rv = (RecyclerView) pub.findViewById(R.id.recyclerView);
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (shows(rv.getChildAt(i), "三年级")) {
                // Clicks the whole-class checkbox in the row of the class.
                rv.getChildAt(i).findViewById(R.id.cb_all_selected).performClick();
            }
        }
        // The text after the class name must read n/n, matched by a regex with a backreference.
        // For example, 4/4 passes, while 0/4 and 0/0 fail, because the count must start with 1 to
        // 9 and both halves must be equal.
        AppHarness.waitFor("whole class chosen", () -> {
            List<String> t = AppHarness.texts(rv);
            int i = t.indexOf("三年级");
            return i >= 0 && i + 1 < t.size() && t.get(i + 1).matches("([1-9]\\d*)/\\1");
        });
        // The picker's confirm is the header_operate inside the NoticeReceiverView fragment's own
        // view.
        for (Fragment f : ((FragmentActivity) pub).getSupportFragmentManager().getFragments()) {
            if (f instanceof NoticeReceiverView) {
                f.getView().findViewById(R.id.header_operate).performClick();
            }
        }
        // The picker closing removes its RecyclerView, which marks the return to the form.
        AppHarness.waitFor("back to the form", () -> pub.findViewById(R.id.recyclerView) == null);
        submit.performClick();
        AppHarness.waitFor("published", pub::isFinishing);

        Activity parent = AppHarness.signIn("parent1", "parent123");
        openNotice(parent, noticeList(parent), "春游通知");
        assertTrue(shows(parent.getWindow().getDecorView(), "下周三春游"));
        // The detail must show exactly the one picture that was attached.
        assertEquals(1, ((ViewGroup) parent.findViewById(R.id.ll_notice_pictures)).getChildCount());

        Activity teacher = AppHarness.signIn("teacher1", "teach123");
        openNotice(teacher, noticeList(teacher), "春游通知");
        // Back as the teacher, the notice's readers must include the parent who read it.
        AppHarness.waitFor("readers", () -> shows(teacher.findViewById(R.id.tv_notice_readers), "李强"));
    }

    /** The "+" menu's school notice entry opens the form of a school notice, which names its publisher. */
    @Test
    public void theSchoolNoticeEntryOpensTheSchoolNoticeForm() {
        Activity main = AppHarness.signIn("teacher1", "teach123");
        Taps.plusMenu(main, main.getString(R.string.notice_tv_title_admin));
        Activity pub = AppHarness.followStarted(main);
        // The school notice form shows the publisher field, which must contain the publisher's
        // name.
        assertTrue(pub.findViewById(R.id.view_tweet_publish_admin).isShown());
        assertTrue(shows(pub.findViewById(R.id.view_tweet_publish_admin), "王丽"));
    }

    /**
     * A school notice to a picked grade and the certified teachers reaches the grade's parents; without a role the
     * server's refusal shows. A second one in the same session starts with nothing ticked and reaches only its grade.
     */
    @Test
    public void schoolNoticesReachTheParentsOfTheGradesPicked() {
        Activity main = AppHarness.signIn("teacher1", "teach123");
        // Each array holds a title at index 0, the receiver rows to tick at odd indexes, and at
        // index 2 the count used in labels. The first array ticks 三年级 (4) and 全体认证老师; the second
        // ticks only 五年级 (2).
        for (String[] notice : new String[][]{{"运动会通知", "三年级", "4", "全体认证老师"}, {"合唱比赛通知", "五年级", "2"}}) {
            Taps.plusMenu(main, main.getString(R.string.notice_tv_title_admin));
            Activity pub = AppHarness.followStarted(main);
            ((EditText) pub.findViewById(R.id.view_tweet_publish_title_input)).setText(notice[0]);
            ((EditText) pub.findViewById(R.id.view_tweet_publish_content_input)).setText("周五举行。");
            pub.findViewById(R.id.receiver_ll).performClick();
            AppHarness.waitFor("receivers", () -> pub.findViewById(R.id.recyclerView) != null
                    && shows(pub.findViewById(R.id.recyclerView), "行政班"));
            RecyclerView rv = (RecyclerView) pub.findViewById(R.id.recyclerView);
            Taps.click(rv, "行政班");
            AppHarness.waitFor("grades", () -> shows(rv, "三年级"));
            // Before anything is ticked, the grade rows read zero of their totals, including 0/4,
            // 0/2 and 0/0, and the certified-teacher row is unticked; this holds in the second
            // round too.
            assertTrue(AppHarness.texts(rv).toString(), AppHarness.texts(rv).containsAll(Arrays.asList("0/4", "0/2", "0/0")));
            assertFalse(((CheckBox) ((View) Taps.find(rv, "全体认证老师").getParent()).findViewById(R.id.cb_all_selected)).isChecked());
            // Steps by two over indexes 1 and 3. The first array, of length 4, ticks two rows; the
            // second, of length 3, stops after index 1.
            for (int i = 1; i < notice.length; i += 2) {
                Taps.on(pub, ((View) Taps.find(rv, notice[i]).getParent()).findViewById(R.id.cb_all_selected));
                assertTrue(notice[i], ((CheckBox) ((View) Taps.find(rv, notice[i]).getParent()).findViewById(R.id.cb_all_selected)).isChecked());
            }
            // With notice[2] equal to 4, the grade row must read 4/4; with 2, it must read 2/2.
            assertTrue(AppHarness.texts(rv).toString(), AppHarness.texts(rv).contains(notice[2] + "/" + notice[2]));
            // The confirm button's label is formatted with the count, and the form then shows the
            // receiver count formatted with the same number.
            Taps.click(pub.getWindow().getDecorView(), pub.getString(R.string.hw_homework_add_receiver_comfirm, notice[2]));
            AppHarness.waitFor("back to the form", () -> shows(pub, pub.getString(R.string.notice_receiver_count, Integer.parseInt(notice[2]))));
            Taps.click(pub.getWindow().getDecorView(), pub.getString(R.string.submit));
            // With no receiver role ticked, the server's refusal text shows as a toast; ticking
            // the parent role then lets the submit finish the form.
            AppHarness.waitFor("refusal", () -> "请选择接收人的身份".equals(ShadowToast.getTextOfLatestToast()));
            ((CheckBox) pub.findViewById(R.id.notifacation_receiver_checkbox_parent)).setChecked(true);
            Taps.click(pub.getWindow().getDecorView(), pub.getString(R.string.submit));
            AppHarness.waitFor("published", pub::isFinishing);
        }

        Activity parent = AppHarness.signIn("parent5", "parent555");
        ListView notices = noticeList(parent);
        openNotice(parent, notices, "运动会通知");
        assertTrue(shows(parent.getWindow().getDecorView(), "周五举行"));
        // The second notice went only to 五年级, so it must be missing from this parent's list.
        assertFalse(shows(notices, "合唱比赛通知"));
        ListView others = noticeList(AppHarness.signIn("parent1", "parent123"));
        AppHarness.waitFor("the second notice", () -> shows(others, "合唱比赛通知"));
    }

    /** Nine pictures is the cap of a notice: the picture button then opens no picker. */
    @Test
    public void aNoticeTakesAtMostNinePictures() throws Exception {
        // Granted before anything opens, so each tap of the picture icon can start the picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity main = AppHarness.signIn("teacher1", "teach123");
        Taps.plusMenu(main, main.getString(R.string.notice_tv_title));
        Activity pub = AppHarness.followStarted(main);
        File pic = new File(pub.getCacheDir(), "route.jpg");
        try (FileOutputStream out = new FileOutputStream(pic)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        while (shadowOf(pub).getNextStartedActivity() != null) ; // the main screen's permission requests
        // Nine rounds of tap and answer, each adding the same file.
        for (int i = 0; i < 9; i++) {
            pub.findViewById(R.id.icon_pic).performClick();
            shadowOf(pub).receiveResult(shadowOf(pub).getNextStartedActivity(), Activity.RESULT_OK,
                    new Intent().setData(Uri.fromFile(pic)));
        }
        pub.findViewById(R.id.icon_pic).performClick();
        // The tenth tap starts nothing, and the grid still counts nine.
        assertNull(shadowOf(pub).getNextStartedActivity());
        assertEquals(9, ((GridView) pub.findViewById(R.id.view_tweet_publish_pictures)).getCount());
    }

    @Test
    public void parentVotesAndSendsAReceipt() {
        Activity parent = AppHarness.signIn("parent1", "parent123");
        openNotice(parent, noticeList(parent), "家长会通知");
        assertTrue(shows(parent.getWindow().getDecorView(), "本周五下午三点"));
        RadioGroup vote = (RadioGroup) parent.findViewById(R.id.rg_notice_vote);
        ((RadioButton) vote.getChildAt(0)).setChecked(true);
        parent.findViewById(R.id.btn_notice_vote).performClick();
        // The option's label carries the vote count, which reads 1 after this vote.
        AppHarness.waitFor("vote counted", () -> shows(vote, "参加  (1)"));
        View receipt = parent.findViewById(R.id.btn_notice_receipt);
        assertTrue(receipt.isShown());
        receipt.performClick();
        // The receipt button must become disabled once the receipt is sent.
        AppHarness.waitFor("receipt", () -> !receipt.isEnabled());
    }

    /** Notices that failed to load without the server show once the reload button brings them. */
    @Test
    public void noticesReloadedAfterAFailedFirstLoadShow() {
        Activity parent = AppHarness.signIn("parent1", "parent123");
        String host = System.getProperty("clover.host");
        // Port 1 on the loopback address refuses connections, so the first load fails. The finally
        // block puts the earlier value back even when the wait throws.
        System.setProperty("clover.host", "http://127.0.0.1:1/");
        ListView list;
        try {
            list = noticeList(parent);
            // After the failed load, the empty view held by the list's parent shows.
            AppHarness.waitFor("the empty view", () -> ((View) list.getParent()).findViewById(R.id.empty_view).isShown());
        } finally {
            System.setProperty("clover.host", host);
        }
        // The reload button must bring the notices, and the list itself must be shown again.
        Taps.click(parent.getWindow().getDecorView(), "重新加载");
        Taps.see(parent, "the notices", () -> shows(list, "家长会通知"));
        assertTrue(list.isShown());
    }

    @Test
    public void parentSeesTheClassFeed() {
        ListView feed = classFeed(AppHarness.signIn("parent1", "parent123"));
        AppHarness.waitFor("class feed", () -> shows(feed, "家长会"));
    }

    /** Opens the home-school tab's class feed (storage allowed); returns its list. */
    static ListView classFeed(Activity main) {
        // Storage reading is granted before the feed opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Shows the second footer tab, index 1, through AppHarness.showTab.
        AppHarness.showTab(main, 1);
        AppHarness.waitFor("home-school tab", () -> main.findViewById(R.id.view_tweet) != null
                && main.findViewById(R.id.view_tweet).isShown());
        main.findViewById(R.id.view_tweet).performClick();
        // The returned list is that of the shown TweetView fragment.
        return listOf(main, TweetView.class);
    }

    /** A changyan account's class-feed row opens the feed page of the iflytek build (here empty). */
    @Test
    public void changyanParentsClassFeedRowOpensTheFeed() {
        Activity parent = AppHarness.signIn("parent9", "parent999");
        // For this account the feed entry opens a GroupFragment, and the parent of its list holds
        // the empty view and the title checked below.
        classFeed(parent);
        View feed = (View) listOf(parent, GroupFragment.class).getParent();
        AppHarness.waitFor("the feed's empty state", () -> feed.findViewById(R.id.empty_view).isShown());
        assertTrue(shows(feed, parent.getString(R.string.tweet_title)));
        // No toast may have shown while the feed was opening.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    /** An essay from the "+" menu reaches the class feed of the poster's classes, and not of other classes. */
    @Test
    public void anEssayPostedShowsInTheClassFeed() {
        Activity main = AppHarness.signIn("teacher1", "teach123");
        Taps.plusMenu(main, main.getString(R.string.essay_count_pref));
        Activity pub = AppHarness.followStarted(main);
        ((EditText) pub.findViewById(R.id.et_note_title)).setText("秋游随笔");
        ((EditText) pub.findViewById(R.id.et_note_content)).setText("孩子们在湖边画了秋天。");
        Taps.click(pub.getWindow().getDecorView(), pub.getString(R.string.note_publish));
        // A finished form and the publish_success toast mark the essay as published.
        AppHarness.waitFor("published", pub::isFinishing);
        assertEquals(pub.getString(R.string.publish_success), ShadowToast.getTextOfLatestToast());

        ListView feed = classFeed(AppHarness.signIn("parent1", "parent123"));
        // The parent's feed must show the title and the content as two lines of one text, together
        // with the poster's name.
        AppHarness.waitFor("essay in the class feed", () -> shows(feed, "秋游随笔\n孩子们在湖边画了秋天") && shows(feed, "王丽"));

        // An account of another class gets an empty feed, without the essay.
        ListView otherFeed = classFeed(AppHarness.signIn("student9", "stud999"));
        AppHarness.waitFor("an empty feed", () -> ((View) otherFeed.getParent()).findViewById(R.id.empty_view).isShown());
        assertFalse(shows(otherFeed, "孩子们在湖边画了秋天"));
    }

    /**
     * Reads a TextView's text by id; the view with that id must exist and be a TextView.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void teacherSeesTheCountsOfHisSpaceAndAddsAComment() {
        // The next line clicks the fifth footer tab, index 4, whose personal-space entry starts
        // the space activity.
        Activity main = AppHarness.signIn("teacher1", "teach123");
        ((ViewGroup) ((ViewGroup) main.findViewById(R.id.widget_footer_tabs)).getChildAt(4)).getChildAt(0).performClick();
        AppHarness.waitFor("me tab", () -> main.findViewById(R.id.clover_me_person_space) != null
                && main.findViewById(R.id.clover_me_person_space).isShown());
        main.findViewById(R.id.clover_me_person_space).performClick();
        Activity space = AppHarness.followStarted(main);
        // trend_num must read 2, and the next three counts, taken in the order commented, zan and
        // zaned and joined by spaces, must read 1, 1 and 2.
        AppHarness.waitFor("counts", () -> "2".equals(text(space, R.id.trend_num)));
        assertEquals("1 1 2", text(space, R.id.commented_num) + " " + text(space, R.id.zan_num) + " "
                + text(space, R.id.zaned_num));
        ListView feeds = (ListView) space.findViewById(R.id.feed_published_list);
        AppHarness.waitFor("feeds", () -> shows(feeds, "本周读书角"));
        for (int i = 0; i < feeds.getChildCount(); i++) {
            if (shows(feeds.getChildAt(i), "本周读书角")) {
                // Clicks the comment button in the row of the post.
                feeds.getChildAt(i).findViewById(R.id.tv_trend_comment).performClick();
            }
        }
        // The comment box's first child is the text field and its second the send button.
        ViewGroup box = (ViewGroup) space.findViewById(R.id.comment_box);
        AppHarness.waitFor("comment box", box::isShown);
        ((EditText) box.getChildAt(0)).setText("谢谢家长们的支持");
        box.getChildAt(1).performClick();
        // After sending, the comment shows in the list and commented_num rises from 1 to 2.
        AppHarness.waitFor("comment shown", () -> shows(feeds, "谢谢家长们的支持") && "2".equals(text(space, R.id.commented_num)));
        // Starting the space activity again from the same intent checks that the comment and the
        // count come back on a fresh load.
        Activity again = AppHarness.start(space.getIntent());
        AppHarness.waitFor("comment kept", () -> shows(again.findViewById(R.id.feed_published_list), "谢谢家长们的支持")
                && "2".equals(text(again, R.id.commented_num)));
    }
}
