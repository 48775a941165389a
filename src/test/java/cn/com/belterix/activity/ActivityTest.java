/*
 * Robolectric tests of the school-activity app, reached as app 1026 through the search helper,
 * against the shared test server. Helpers sign in and open the activity list, pick today's date in
 * a date field, and run one of an activity's actions from its row dialog. The tests create and
 * edit an activity with a cover from the album, and comment with text, a camera picture and a
 * recording. Others list attendees and upload a video work, and two check that an empty comment
 * and a limit of zero are refused without leaving the form.
 */
package cn.com.belterix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Taps.shows;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.elrazo.multiselectalbum.AlbumHelper;
import com.elrazo.multiselectalbum.ImageItem;
import com.iflytek.cyhl.sz.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.io.FileOutputStream;

import androidx.test.platform.app.InstrumentationRegistry;

import cn.com.belterix.activity.bean.ActivityListItemBean;
import cn.com.belterix.appstore.bean.ClassApp;
import cn.com.belterix.classcenter.ClassFilesDown;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.search.utils.SearchHelper;
import testing.AppHarness;
import testing.Taps;

/** School activities, app 1026: create one with a cover and see it in the list; the attendees of one; a work uploaded. */
@RunWith(RobolectricTestRunner.class)
public class ActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        // The server is not kept in a field; these tests check only what the app shows.
        AppHarness.startServer();
    }

    @Before
    public void freshInstall() {
        AppHarness.freshInstall();
    }

    /** Signs in (as the teacher) and opens the built-in app 1026 as a search result for it does (SearchHelper.openApp). */
    static Activity activities() {
        // Signs in as the teacher by default. For a student, the same dialog's third entry opens a
        // comment screen instead of the editor.
        return activities("teacher1", "teach123");
    }

    static Activity activities(String user, String password) {
        Activity main = AppHarness.signIn(user, password);
        ClassApp app = new ClassApp();
        app.setId("1026");
        // openApp starts the app's screen from the main activity, and followStarted then picks
        // that screen up.
        SearchHelper.openApp(app, (FragmentActivity) main);
        Activity index = AppHarness.followStarted(main);
        assertTrue(index instanceof ActivityIndexActivity);
        // The wait ends when the list shows the activity already seeded on the server, which the
        // later tests reuse.
        AppHarness.waitFor("activities", () -> shows(index.findViewById(R.id.lv_list), "亲子阅读周"));
        return index;
    }

    /** Opens the date dialog of the field and takes the date it shows (today). */
    static void pickDate(Activity a, int field) {
        a.findViewById(field).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // Every Button among the dialog's touchables is clicked, in the order getTouchables
        // returns them.
        for (View v : d.getWindow().getDecorView().getTouchables()) {
            if (v instanceof Button) {
                v.performClick();
            }
        }
        // Non-empty text shows the dialog's choice reached the form.
        AppHarness.waitFor("date", () -> ((TextView) a.findViewById(field)).getText().length() > 0);
    }

    /** Taps the activity in the list and chooses an entry of its actions (attendees, works, edit). */
    static void openAction(Activity index, String title, int action) {
        ListView list = (ListView) index.findViewById(R.id.lv_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Every visible row showing the title is clicked, not just the first; rows off screen
            // are not searched.
            if (shows(list.getChildAt(i), title)) {
                list.performItemClick(list.getChildAt(i), i, i);
            }
        }
        AlertDialog actions = (AlertDialog) ShadowDialog.getLatestDialog();
        // Waits until the dialog has more than action entries. Example: action 2 needs three
        // entries before the third is clicked.
        AppHarness.waitFor("actions", () -> actions.getListView().getChildCount() > action);
        actions.getListView().performItemClick(actions.getListView().getChildAt(action), action, action);
    }

    /**
     * Publishes an activity with a cover, then edits only its place and checks the dates stayed
     * the same.
     */
    @Test
    @Config(qualifiers = "w320dp-h470dp") // a small phone: the role checks lie below the form's fold
    public void teacherCreatesAnActivityWithACoverSeesItInTheListAndEditsIt() throws Exception {
        Activity index = activities();
        // The header's plus button may carry either id, depending on the header layout, so both
        // are tried.
        View plus = index.findViewById(R.id.header_plus) != null ? index.findViewById(R.id.header_plus)
                : index.findViewById(R.id.widget_header_plus);
        plus.performClick();
        Activity create = AppHarness.followStarted(index);
        assertTrue(create instanceof ActivityCreateActivity);
        // the cover: a picture of the phone's album, picked in the album screen
        ImageItem picture = new ImageItem();
        // An 8×8 JPEG written to the cache directory becomes the only picture in the album's
        // current bucket, so the grid has exactly one cell.
        picture.imagePath = new File(create.getCacheDir(), "cover.jpg").getPath();
        try (FileOutputStream out = new FileOutputStream(picture.imagePath)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        AlbumHelper.getHelper().curBucket.imageList.add(picture);
        create.findViewById(R.id.iv_create_activity_cover).performClick();
        ListView ops = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.item_bottom_pup_list);
        // Position 1 of the cover's popup list leads to the album screen, as following the started
        // activity below shows.
        ops.performItemClick(null, 1, 1);
        Activity album = AppHarness.followStarted(create);
        shadowOf(album).setCallingActivity(create.getComponentName()); // started for a result
        GridView grid = (GridView) album.findViewById(R.id.gridview);
        AppHarness.waitFor("the picture", () -> grid.getCount() == 1);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // bt confirms the choice. The album answers by starting the create screen again, and that
        // intent is handed to create as a new intent.
        album.findViewById(R.id.bt).performClick();
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(create, shadowOf(album).getNextStartedActivity());
        ((EditText) create.findViewById(R.id.et_create_activity_name)).setText("校园跳蚤市场");
        // Both fields get today's date, so the begin and end dates are equal.
        pickDate(create, R.id.tv_create_activity_begintime);
        pickDate(create, R.id.tv_create_activity_endtime);
        ((EditText) create.findViewById(R.id.et_create_activity_location)).setText("操场");
        ((TextView) create.findViewById(R.id.et_create_activity_describle)).setText("旧书旧玩具交换");
        // a finger slowly drags the form up under its title bar (no fling), then taps the parents' check
        View window = create.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        // Sends eleven touch events one second apart: DOWN at y 440, MOVE up 40 pixels per step,
        // UP at y 40. That makes a 400-pixel drag slow enough not to count as a fling.
        for (int i = 0; i <= 10; i++) {
            window.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 1000, i == 0 ? MotionEvent.ACTION_DOWN
                    : i == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, 100, 440 - i * 40, 0));
        }
        Taps.on(create, create.findViewById(R.id.cb_parent));
        // The publish button sits under either of two header ids.
        View publish = create.findViewById(R.id.header_operate) != null ? create.findViewById(R.id.header_operate)
                : create.findViewById(R.id.widget_header_tweet_text_operate);
        publish.performClick();
        // The create screen finishing shows the server accepted the activity.
        AppHarness.waitFor("published", create::isFinishing);
        // back on the list, which reloads on resuming after a publish
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(index);
        AppHarness.waitFor("new activity", () -> shows(index.findViewById(R.id.lv_list), "校园跳蚤市场"));
        ListView list = (ListView) index.findViewById(R.id.lv_list);
        // For the new row, the bean must carry a cover and its cover image must be on screen.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), "校园跳蚤市场")) {
                assertTrue("the uploaded cover", ((ActivityListItemBean) list.getItemAtPosition(i)).getCover() != null
                        && list.getChildAt(i).findViewById(R.id.iv_activity_cover).isShown());
            }
        }

        // Read once, before the edit, for the comparison at the end.
        String dates = when(index, "校园跳蚤市场");
        // The line must be two yyyy-MM-dd dates joined by " ~ ", then two spaces and the place.
        assertTrue(dates, dates.matches("\\d{4}-\\d{2}-\\d{2} ~ \\d{4}-\\d{2}-\\d{2}  操场"));
        // edit it: the third action of a teacher
        openAction(index, "校园跳蚤市场", 2);
        Activity edit = AppHarness.followStarted(index);
        assertTrue(edit instanceof ActivityCreateActivity);
        EditText location = (EditText) edit.findViewById(R.id.et_create_activity_location);
        // The editor opens already filled with the saved place.
        assertTrue(location.getText().toString().equals("操场"));
        location.setText("体育馆");
        View ok = edit.findViewById(R.id.header_operate) != null ? edit.findViewById(R.id.header_operate)
                : edit.findViewById(R.id.widget_header_tweet_text_operate);
        ok.performClick();
        AppHarness.waitFor("edited", edit::isFinishing);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(index);
        AppHarness.waitFor("new place", () -> shows(index.findViewById(R.id.lv_list), "体育馆"));
        // Only the place may change: the old line with the new place put in must equal the
        // reloaded one.
        assertEquals("the dates kept", dates.replace("操场", "体育馆"), when(index, "校园跳蚤市场"));
    }

    /** The dates and place line of the activity's row. */
    static String when(Activity index, String title) {
        // text2 of the row is the line holding the dates and the place.
        return ((TextView) Taps.row(index, title).findViewById(android.R.id.text2)).getText().toString();
    }

    /** A student comments with text, a picture of the camera and a recording; the list shows the comment. */
    @Test
    public void studentCommentsWithTextPictureAndRecording() throws Exception {
        // Camera, recording and storage permissions are granted up front, so the screen does not
        // stop to ask.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity index = activities("student1", "stud123");
        openAction(index, "亲子阅读周", 2);
        Activity comment = AppHarness.followStarted(index);
        assertTrue(comment instanceof ActivityAddCommentActivity);
        ((EditText) comment.findViewById(R.id.et_comment_content)).setText("读完了夏洛的网");
        // the camera writes its picture where the screen asked, on the phone's storage
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        comment.findViewById(R.id.btn_comment_picture).performClick();
        // The camera intent is only captured, not run; the test writes the picture itself.
        Intent camera = shadowOf(comment).getNextStartedActivityForResult().intent;
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", photo.getScheme()); // a file URI may not leave the app
        // The picture path is a private field of the screen, so reflection reads where the camera
        // was told to write.
        Field photoPath = ActivityAddCommentActivity.class.getDeclaredField("photoPath");
        photoPath.setAccessible(true);
        try (FileOutputStream out = new FileOutputStream((String) photoPath.get(comment))) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // RESULT_OK comes with no data, because the picture is already at the path.
        shadowOf(comment).receiveResult(camera, Activity.RESULT_OK, null);
        assertTrue(comment.findViewById(R.id.iv_comment_picture).isShown());
        // a recording started and stopped; the microphone's sound stands in the recorder's file
        comment.findViewById(R.id.btn_comment_record).performClick();
        Field voice = ActivityAddCommentActivity.class.getDeclaredField("voicePath");
        voice.setAccessible(true);
        try (FileOutputStream out = new FileOutputStream((String) voice.get(comment))) {
            out.write(new byte[512]);
        }
        comment.findViewById(R.id.btn_comment_record).performClick();
        comment.findViewById(R.id.header_operate).performClick();
        AppHarness.waitFor("sent", comment::isFinishing);
        // The comment screen was started for a result; passing its result code back to the list
        // lets the list refresh.
        shadowOf(index).receiveResult(shadowOf(index).getNextStartedActivityForResult().intent,
                shadowOf(comment).getResultCode(), null);
        // The expected line holds the author's name, the text, and markers for the picture and the
        // recording.
        Taps.see(index, "the comment", () -> shows(index, "李明：读完了夏洛的网 [图片] [录音]"));
    }

    @Test
    public void teacherListsTheAttendeesOfAnActivity() {
        Activity index = activities();
        // Entry 0 of the dialog opens the attendee list.
        openAction(index, "亲子阅读周", 0);
        Activity attendees = AppHarness.followStarted(index);
        assertTrue(attendees instanceof ActivityAttendListActivity);
        AppHarness.waitFor("attendees", () -> shows(attendees.findViewById(R.id.rlv_attend_list), "李强"));
    }

    @Test
    public void studentUploadsAWorkAndAttendsTheActivity() throws Exception {
        Activity index = activities("student1", "stud123");
        openAction(index, "亲子阅读周", 1);
        Activity works = AppHarness.followStarted(index);
        // Entry 1 opens the works screen, a grid of videos.
        assertTrue(works instanceof ActivityChooseVideoActivity);
        GridView grid = (GridView) works.findViewById(R.id.gv_main);
        // An empty works grid has only its add cell.
        AppHarness.waitFor("the add cell", () -> grid.getChildCount() == 1);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        ListView ops = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.item_bottom_pup_list);
        ops.performItemClick(null, 1, 1); // a video of the phone
        File video = new File(works.getCacheDir(), "reading.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[2048]);
        }
        // The picked video comes back as a file URI in the result data; the grid then holds the
        // add cell plus the video.
        shadowOf(works).receiveResult(shadowOf(works).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(video)));
        AppHarness.waitFor("picked", () -> grid.getCount() == 2);
        View upload = works.findViewById(R.id.header_operate) != null ? works.findViewById(R.id.header_operate)
                : works.findViewById(R.id.widget_header_tweet_text_operate);
        upload.performClick();
        // Uploading opens the transfer screen; the wait below watches the remote manager for one
        // completed upload.
        assertTrue(AppHarness.followStarted(works) instanceof ClassFilesDown);
        AppHarness.waitFor("uploaded", () -> AppContext.getInstance().getRemoteManager().getCompletedRemotes(5).size() == 1);
        // uploading a work joins the activity
        openAction(index, "亲子阅读周", 0);
        Activity attendees = AppHarness.followStarted(index);
        // The uploader now appears among the attendees.
        AppHarness.waitFor("attendees", () -> shows(attendees.findViewById(R.id.rlv_attend_list), "李明"));
    }

    /** A comment with neither text nor a picture nor a recording is refused, and the screen stays. */
    @Test
    public void anEmptyCommentIsRefused() {
        Activity index = activities("student1", "stud123");
        openAction(index, "亲子阅读周", 2);
        Activity comment = AppHarness.followStarted(index);
        ((EditText) comment.findViewById(R.id.et_comment_content)).setText("  ");
        comment.findViewById(R.id.header_operate).performClick();
        // Lets any request settle, so a comment sent by mistake would finish before the checks.
        AppHarness.waitForNetworkIdle();
        assertEquals(comment.getString(R.string.note_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(comment.isFinishing());
    }

    /** A limit of no attendees (0) is refused before anything is sent, and the form stays. */
    @Test
    public void aLimitOfNoAttendeesIsRefused() {
        // Only the limit is invalid; every other field is filled as in the create test.
        Activity index = activities();
        View plus = index.findViewById(R.id.header_plus) != null ? index.findViewById(R.id.header_plus)
                : index.findViewById(R.id.widget_header_plus);
        plus.performClick();
        Activity create = AppHarness.followStarted(index);
        ((EditText) create.findViewById(R.id.et_create_activity_name)).setText("校园跳蚤市场");
        pickDate(create, R.id.tv_create_activity_begintime);
        pickDate(create, R.id.tv_create_activity_endtime);
        ((EditText) create.findViewById(R.id.et_create_activity_location)).setText("操场");
        ((TextView) create.findViewById(R.id.et_create_activity_describle)).setText("旧书旧玩具交换");
        // performClick works whether or not the check is on screen, so no drag is needed here.
        create.findViewById(R.id.cb_parent).performClick();
        ((EditText) create.findViewById(R.id.limitCountEdit)).setText("0");
        View publish = create.findViewById(R.id.header_operate) != null ? create.findViewById(R.id.header_operate)
                : create.findViewById(R.id.widget_header_tweet_text_operate);
        publish.performClick();
        AppHarness.waitForNetworkIdle();
        // The limit warning is shown and the form has not closed.
        assertEquals(create.getString(R.string.war_limit_count), ShadowToast.getTextOfLatestToast());
        assertFalse(create.isFinishing());
    }
}
