/*
 * Robolectric tests of the class center, each signing in as a teacher or a student and starting
 * ClassCenterView directly. The tests drive its ViewPager of tabs, with album pictures on page 0
 * and class files on page 1, and reach the record tab by its label. They follow each activity the
 * center starts: creating and deleting an album, uploading pictures through the multi-select
 * picker, uploading a file through the file explorer and deleting it in the file manager,
 * downloading a file, switching class, and searching records. Small static helpers find views by
 * their texts, map grid children to adapter positions, and open popup menus.
 */
package cn.com.belterix.classcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.iflytek.cyhl.sz.R;
import com.iflytek.eclass.views.ClassCenterView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import androidx.test.platform.app.InstrumentationRegistry;

import cn.com.belterix.clover.view.FileExp;
import cn.com.belterix.clover.view.fragment.GalleryFragment;
import com.elrazo.multiselectalbum.ImageGridActivity;
import testing.AppHarness;
import testing.Taps;

/** The class center opened from the me tab: tabs, albums, pictures, files. */
@RunWith(RobolectricTestRunner.class)
public class ClassCenterTest {

    /**
     * Runs once for the class, so the server is up before any test signs in.
     */
    @BeforeClass
    public static void server() throws Exception {
        AppHarness.startServer();
    }

    /**
     * Runs before every test, so each one starts from the harness's fresh-install state.
     */
    @Before
    public void freshInstall() {
        AppHarness.freshInstall();
    }

    /** Signs in and opens the class center with the intent of the me tab's class space row (XFMeView). */
    static Activity classCenter(String user, String password) {
        // The center is started with a plain intent built on the signed-in main activity, with no
        // extras put on it.
        Activity main = AppHarness.signIn(user, password);
        return AppHarness.start(new Intent(main, ClassCenterView.class));
    }

    static boolean shows(Activity a, String text) {
        // Searches every text the harness collects under the decor view. Text in any tab page,
        // header, list row or popup attached to that window therefore counts.
        return AppHarness.texts(a.getWindow().getDecorView()).contains(text);
    }

    @Test
    public void teacherSwitchesTabsOpensAnAlbumAndItsGallery() {
        Activity center = classCenter("teacher1", "teach123");
        assertTrue(center instanceof ClassCenterView);
        AppHarness.waitFor("albums", () -> shows(center, "春季运动会"));
        // Page 1 must show the class files before page 0 is selected again, so both tabs are
        // proven to load.
        ViewPager pager = (ViewPager) center.findViewById(R.id.id_stickynavlayout_viewpager);
        pager.setCurrentItem(1);
        AppHarness.waitFor("class files", () -> shows(center, "作文要求.doc"));
        pager.setCurrentItem(0);
        GridView grid = (GridView) center.findViewById(R.id.widget_class_pics_fragement_gridview);
        // pos is an index among the grid's current children and is also passed as the adapter
        // position. The last child whose texts contain the album name is taken.
        int pos = -1;
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (AppHarness.texts(grid.getChildAt(i)).contains("春季运动会")) {
                pos = i;
            }
        }
        View row = grid.getChildAt(pos);
        grid.performItemClick(row, pos, grid.getItemIdAtPosition(pos));
        Activity album = AppHarness.followStarted(center);
        assertTrue(album instanceof PictureAlbumView);
        // The album's grid is awaited until it has exactly one picture child.
        AppHarness.waitFor("pictures", () -> ((GridView) album.findViewById(R.id.widget_class_pics_album_gridview)).getChildCount() == 1);
        // a tap shows the album's pictures in the gallery
        GridView pictures = (GridView) album.findViewById(R.id.widget_class_pics_album_gridview);
        // Only the first touchable with a click listener in the picture cell is clicked; break
        // stops a second click from opening something else.
        for (View v : pictures.getChildAt(0).getTouchables()) {
            if (v.hasOnClickListeners()) {
                v.performClick();
                break;
            }
        }
        // The gallery is a GalleryFragment whose root view is a ViewPager. An adapter count of 1
        // shows it pages over the album's one picture. Until such a fragment is attached, the
        // lambda returns false and the wait goes on.
        AppHarness.waitFor("gallery", () -> {
            for (Fragment f : ((FragmentActivity) album).getSupportFragmentManager().getFragments()) {
                if (f instanceof GalleryFragment && f.getView() instanceof ViewPager) {
                    return ((ViewPager) f.getView()).getAdapter().getCount() == 1;
                }
            }
            return false;
        });
    }

    /**
     * Turns a child index into an adapter position by adding getFirstVisiblePosition, and returns
     * -1 when no visible child holds the text. Example: with first visible position 4 and a match
     * at child 2, it returns 6. Callers subtract the same offset to get the child view back.
     */
    static int position(GridView grid, String text) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (AppHarness.texts(grid.getChildAt(i)).contains(text)) {
                return grid.getFirstVisiblePosition() + i;
            }
        }
        return -1;
    }

    @Test
    public void teacherCreatesAnAlbumAndDeletesIt() {
        Activity center = classCenter("teacher1", "teach123");
        AppHarness.waitFor("albums", () -> shows(center, "春季运动会"));
        GridView grid = (GridView) center.findViewById(R.id.widget_class_pics_fragement_gridview);
        // The last grid child with a click listener of its own is used as the add cell.
        View add = null;
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (grid.getChildAt(i).hasOnClickListeners()) {
                add = grid.getChildAt(i);
            }
        }
        add.performClick();
        Activity create = AppHarness.followStarted(center);
        assertTrue(create instanceof ClassPictureCreate);
        ((EditText) create.findViewById(R.id.et_album_name)).setText("六一儿童节");
        // The confirm button's id differs between header layouts. header_operate is tried first,
        // and the tweet header's id is used when it is absent; the same fallback is repeated for
        // later screens.
        View ok = create.findViewById(R.id.header_operate) != null ? create.findViewById(R.id.header_operate)
                : create.findViewById(R.id.widget_header_tweet_text_operate);
        ok.performClick();
        // The create screen finishing marks the end of the request. Only then must the center's
        // grid refresh to show the new album.
        AppHarness.waitFor("album created", create::isFinishing);
        AppHarness.waitFor("new album in the list", () -> shows(center, "六一儿童节"));

        int pos = position(grid, "六一儿童节");
        // The long-click listener is called directly, with the adapter position passed as both
        // position and id. The row view is recovered by subtracting the first visible position.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(pos - grid.getFirstVisiblePosition()), pos, pos);
        // The long click opens a confirm dialog. Every touchable Button whose text equals the
        // platform's OK string is clicked.
        Dialog confirm = ShadowDialog.getLatestDialog();
        for (View v : confirm.getWindow().getDecorView().getTouchables()) {
            if (v instanceof Button && ((Button) v).getText().toString().equals(center.getString(android.R.string.ok))) {
                v.performClick();
            }
        }
        // Only the new album may disappear; the existing album has to remain.
        AppHarness.waitFor("album deleted", () -> !shows(center, "六一儿童节"));
        assertTrue(shows(center, "春季运动会"));
    }

    /** Opens the header "+" menu of the album and chooses its entry at position. */
    static void albumMenu(Activity album, int position) {
        // Same header-id fallback as for the confirm button, here for the "+" control.
        View plus = album.findViewById(R.id.header_plus) != null ? album.findViewById(R.id.header_plus)
                : album.findViewById(R.id.widget_header_plus);
        plus.performClick();
        // The menu is the latest popup the application shadow recorded. Clicking a list position
        // with a null view is enough to reach its item listener.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = (ListView) menu.getContentView().findViewById(R.id.item_bottom_pup_list);
        items.performItemClick(null, position, position);
    }

    @Test
    public void teacherUploadsTwoPicturesAndDeletesOne() throws Exception {
        Activity center = classCenter("teacher1", "teach123");
        AppHarness.waitFor("albums", () -> shows(center, "春季运动会"));
        GridView albums = (GridView) center.findViewById(R.id.widget_class_pics_fragement_gridview);
        // The album is opened through the grid's item click, with its adapter position used as
        // both position and id.
        int pos = position(albums, "春季运动会");
        albums.performItemClick(albums.getChildAt(pos - albums.getFirstVisiblePosition()), pos, pos);
        Activity album = AppHarness.followStarted(center);
        GridView pictures = (GridView) album.findViewById(R.id.widget_class_pics_album_gridview);
        AppHarness.waitFor("pictures", () -> pictures.getChildCount() == 1);

        // Entry 0 of the album menu starts the publish screen. Entry 3 is used later, before a
        // picture tap and the bottom delete button.
        albumMenu(album, 0);
        Activity publish = AppHarness.followStarted(album);
        assertTrue(publish instanceof PublishPicture);
        // two pictures of the phone, in the media store the album picker lists
        for (int i = 0; i < 2; i++) {
            // Each picture is first inserted into the media store. The DATA path it was given is
            // then read back, and an 8×8 JPEG is written to that path, so both a media row and a
            // real file exist for the picker.
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, "picked" + i + ".jpg");
            values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
            Uri uri = publish.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            File f;
            try (Cursor c = publish.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
                c.moveToFirst();
                f = new File(c.getString(0));
            }
            // mkdirs creates the directory of the path the media store assigned, so the
            // FileOutputStream can open the file.
            f.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(f)) {
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        GridView picked = (GridView) publish.findViewById(R.id.gv_pictures);
        // Cell 0 of the publish grid is tapped while nothing is picked yet, and that tap starts
        // the picker.
        picked.performItemClick(picked.getChildAt(0), 0, 0);
        Activity picker = AppHarness.followStarted(publish);
        assertTrue(picker instanceof ImageGridActivity);
        // With publish set as the caller, the picker has a target for its answer; after bt, the
        // next started activity is checked against publish.
        shadowOf(picker).setCallingActivity(publish.getComponentName()); // started for a result
        GridView grid = (GridView) picker.findViewById(R.id.gridview);
        // (Robolectric's media store answers the picker's video query with them too)
        AppHarness.waitFor("picker lists them", () -> grid.getChildCount() >= 2);
        // The first two cells are selected, then bt confirms the choice.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        picker.findViewById(R.id.bt).performClick();
        // The picker answers by starting publish and finishing rather than by setting a result.
        // That intent is then delivered to publish as a new intent.
        Intent back = shadowOf(picker).getNextStartedActivity();
        assertTrue(picker.isFinishing() && back.getComponent().equals(publish.getComponentName()));
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(publish, back);
        // Three cells are awaited: the two picks plus the cell that opened the picker.
        AppHarness.waitFor("two picked", () -> picked.getCount() == 3);
        View submit = publish.findViewById(R.id.header_operate) != null ? publish.findViewById(R.id.header_operate)
                : publish.findViewById(R.id.widget_header_tweet_text_operate);
        submit.performClick();
        // Finishing publish ends the upload. The album is then resumed by hand, and three pictures
        // are awaited: its earlier one plus the two uploaded.
        AppHarness.waitFor("uploaded", publish::isFinishing);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(album);
        AppHarness.waitFor("three pictures", () -> pictures.getChildCount() == 3);

        // After menu entry 3, the first picture is tapped, then the bottom delete button, and the
        // confirm dialog's OK. One picture is removed, leaving two.
        albumMenu(album, 3);
        for (View v : pictures.getChildAt(0).getTouchables()) {
            if (v.hasOnClickListeners()) {
                v.performClick();
                break;
            }
        }
        album.findViewById(R.id.widget_album_bottom_delete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        for (View v : confirm.getWindow().getDecorView().getTouchables()) {
            if (v instanceof Button && ((Button) v).getText().toString().equals(album.getString(android.R.string.ok))) {
                v.performClick();
            }
        }
        AppHarness.waitFor("two pictures", () -> pictures.getChildCount() == 2);
    }

    @Test
    public void teacherUploadsAClassFileSeesItAndDeletesIt() throws Exception {
        // Storage and camera permissions are granted before the upload screen and file explorer
        // run.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA);
        Activity center = classCenter("teacher1", "teach123");
        ViewPager pager = (ViewPager) center.findViewById(R.id.id_stickynavlayout_viewpager);
        // The wait for the pager's adapter comes first, because setCurrentItem needs the pages to
        // exist.
        AppHarness.waitFor("albums", () -> pager.getAdapter() != null);
        pager.setCurrentItem(1);
        AppHarness.waitFor("class files", () -> shows(center, "作文要求.doc"));
        // The popup's content is either a ListView itself or a view that contains one; find digs
        // the list out in the second case.
        center.findViewById(R.id.plus).performClick();
        AppHarness.waitFor("menu", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListView items = menu instanceof ListView ? (ListView) menu : find((ViewGroup) menu);
        items.performItemClick(null, 1, 1); // the files tab's menu: pictures, file, video, manage
        Activity upload = AppHarness.followStarted(center);
        assertTrue(upload instanceof ClassFileFiles);
        // a file on the phone's storage, picked in the file explorer
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File f = new File(Environment.getExternalStorageDirectory(), "春游安排.txt");
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write("集合时间八点".getBytes("UTF-8"));
        }
        upload.findViewById(R.id.btn_pick_files).performClick();
        Activity exp = AppHarness.followStarted(upload);
        assertTrue(exp instanceof FileExp);
        // Tapping the file name picks it, and the explorer must already be finishing right
        // afterwards.
        Taps.click(exp.getWindow().getDecorView(), "春游安排.txt");
        assertTrue(exp.isFinishing());
        // The explorer's result is fed back to the upload screen by hand, against the request it
        // started.
        shadowOf(upload).receiveResult(shadowOf(upload).getNextStartedActivityForResult().intent,
                shadowOf(exp).getResultCode(), shadowOf(exp).getResultIntent());
        AppHarness.waitFor("picked", () -> shows(upload, "春游安排.txt"));
        View submit = upload.findViewById(R.id.header_operate) != null ? upload.findViewById(R.id.header_operate)
                : upload.findViewById(R.id.widget_header_tweet_text_operate);
        // Submitting starts ClassFilesDown. After rb_course is clicked, its completed list has to
        // gain an entry.
        submit.performClick();
        Activity down = AppHarness.followStarted(upload);
        assertTrue(down instanceof ClassFilesDown);
        down.findViewById(R.id.rb_course).performClick();
        AppHarness.waitFor("upload done", () -> ((ListView) down.findViewById(R.id.files_completed_listview)).getCount() > 0);
        // the class center opened again lists it among the class files
        Activity again = AppHarness.start(new Intent(center, ClassCenterView.class));
        ViewPager tabs = (ViewPager) again.findViewById(R.id.id_stickynavlayout_viewpager);
        AppHarness.waitFor("tabs", () -> tabs.getAdapter() != null);
        tabs.setCurrentItem(1);
        AppHarness.waitFor("new file", () -> shows(again, "春游安排.txt"));

        // and the file manager of the menu deletes it
        again.findViewById(R.id.plus).performClick();
        AppHarness.waitFor("menu", () -> true);
        View menu2 = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        (menu2 instanceof ListView ? (ListView) menu2 : find((ViewGroup) menu2)).performItemClick(null, 3, 3);
        // Menu entry 3 starts the file manager, which has to list the uploaded file.
        Activity manager = AppHarness.followStarted(again);
        assertTrue(manager instanceof FileManagerView);
        ListView files = (ListView) manager.findViewById(R.id.listView);
        AppHarness.waitFor("files to manage", () -> shows(manager, "春游安排.txt"));
        // The row holding the file is item-clicked with its adapter position and an id of 0, which
        // selects it for deletion.
        for (int i = 0; i < files.getChildCount(); i++) {
            if (AppHarness.texts(files.getChildAt(i)).contains("春游安排.txt")) {
                files.performItemClick(files.getChildAt(i), files.getFirstVisiblePosition() + i, 0);
            }
        }
        // Delete asks for confirmation; the OK button of the latest dialog is clicked.
        manager.findViewById(R.id.deleteAction).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        for (View v : confirm.getWindow().getDecorView().getTouchables()) {
            if (v instanceof Button && ((Button) v).getText().toString().equals(manager.getString(android.R.string.ok))) {
                v.performClick();
            }
        }
        // Only the uploaded file may go; the existing class file has to remain.
        AppHarness.waitFor("file deleted", () -> !shows(manager, "春游安排.txt"));
        assertTrue(shows(manager, "作文要求.doc"));
    }

    @Test
    public void tappedClassFileIsDownloadedAndListedAmongFinishedTransfers() {
        // External storage is mounted so that the download has a place to be written.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        Activity center = classCenter("teacher1", "teach123");
        ViewPager pager = (ViewPager) center.findViewById(R.id.id_stickynavlayout_viewpager);
        AppHarness.waitFor("albums", () -> pager.getAdapter() != null);
        pager.setCurrentItem(1);
        AppHarness.waitFor("class files", () -> shows(center, "作文要求.doc"));
        // Clicking the row that holds the class file has to start ClassFilesDown.
        ListView files = (ListView) center.findViewById(R.id.lv_class_files);
        for (int i = 0; i < files.getChildCount(); i++) {
            if (AppHarness.texts(files.getChildAt(i)).contains("作文要求.doc")) {
                files.performItemClick(files.getChildAt(i), files.getFirstVisiblePosition() + i, 0);
            }
        }
        Activity down = AppHarness.followStarted(center);
        assertTrue(down instanceof ClassFilesDown);
        down.findViewById(R.id.rb_course).performClick();
        ListView done = (ListView) down.findViewById(R.id.files_completed_listview);
        // The completed list must hold exactly one entry, and that entry has to show the file's
        // name.
        AppHarness.waitFor("download done", () -> done.getCount() == 1 && shows(down, "作文要求.doc"));
        // The file must exist under buildFilePath() with the name 8002.doc, not its listed display
        // name.
        assertTrue(new File(cn.com.belterix.clover.manager.utils.Constants.buildFilePath(), "8002.doc").exists());
    }

    /** On the class files tab only a teacher gets the "+" that uploads: a student sees the files without it. */
    @Test
    public void studentSeesTheClassFilesWithoutTheUploadButton() {
        Activity center = classCenter("student1", "stud123");
        ViewPager pager = (ViewPager) center.findViewById(R.id.id_stickynavlayout_viewpager);
        AppHarness.waitFor("albums", () -> pager.getAdapter() != null);
        pager.setCurrentItem(1);
        AppHarness.waitFor("class files", () -> shows(center, "作文要求.doc"));
        // The "+" must be GONE, not merely invisible, for a student.
        assertTrue(center.findViewById(R.id.plus).getVisibility() == View.GONE);
    }

    /** The title opens the class list; the teacher's second class has no albums, and the first class's go. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void switchingToAClassWithNoAlbumsShowsNone() throws Exception {
        Activity center = classCenter("teacher1", "teach123");
        AppHarness.waitFor("albums", () -> shows(center, "春季运动会"));
        // The title click opens a popup of classes; item 1 is the second class.
        center.findViewById(R.id.title).performClick();
        ((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).performItemClick(null, 1, 1);
        // The wait ends when the old album is gone and the "正在刷新..." text has also cleared, so the
        // check runs on the finished refresh.
        Taps.see(center, "no albums, refresh done", () -> !shows(center, "春季运动会") && !shows(center, "正在刷新..."));
        assertEquals("五年级(2)班", ((TextView) center.findViewById(R.id.title)).getText().toString());
        // The main looper idles a second so pending work settles before the screen is saved;
        // native graphics mode renders real pixels.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        AppHarness.saveScreen(center, "class-center-no-albums");
    }

    /** The record tab lists the recorded lessons of the class shown, and none of the teacher's other class. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void recordTabListsTheClassRecords() throws Exception {
        Activity center = classCenter("teacher1", "teach123");
        ViewPager pager = (ViewPager) center.findViewById(R.id.id_stickynavlayout_viewpager);
        AppHarness.waitFor("tabs", () -> pager.getAdapter() != null);
        // The record tab is clicked by its string-resource label, as no page index is used for it.
        Taps.click(center.getWindow().getDecorView(), center.getString(R.string.class_record));
        Taps.see(center, "records", () -> shows(center, "语文  《秋天的雨》第一课时") && shows(center, "数学  两位数乘两位数"));
        // A record of the teacher's other class must not appear in this class's list.
        assertFalse(shows(center, "科学  植物的一生"));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        AppHarness.saveScreen(center, "class-center-records");
    }

    /** The search of the record tab opens over the center and finds the records of a course. */
    @Test
    public void recordSearchFindsTheRecordsOfACourse() {
        Activity center = classCenter("student1", "stud123");
        ViewPager pager = (ViewPager) center.findViewById(R.id.id_stickynavlayout_viewpager);
        AppHarness.waitFor("tabs", () -> pager.getAdapter() != null);
        Taps.click(center.getWindow().getDecorView(), center.getString(R.string.class_record));
        Taps.see(center, "records", () -> shows(center, "数学  两位数乘两位数"));
        // The search button attaches a fragment in fragment_container; the wait ends once one is
        // found there.
        center.findViewById(R.id.search).performClick();
        AppHarness.waitFor("search", () -> ((FragmentActivity) center).getSupportFragmentManager().findFragmentById(R.id.fragment_container) != null);
        View search = ((FragmentActivity) center).getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView();
        EditText box = (EditText) search.findViewById(R.id.et_class_file_search);
        box.setText("语文");
        // onEditorAction with IME_ACTION_SEARCH runs the search as the keyboard's search key
        // would.
        box.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        // Both checks look inside the search fragment's view only, so the record list behind it
        // does not count.
        Taps.see(center, "the course's record", () -> Taps.shows(search, "《秋天的雨》第一课时") && !Taps.shows(search, "两位数乘两位数"));
    }

    /**
     * Depth-first search for the first ListView under g, checking each child before going deeper,
     * and returning null when there is none. A subtree that holds a list is searched twice: once
     * to test it and once to return the list.
     */
    static ListView find(ViewGroup g) {
        for (int i = 0; i < g.getChildCount(); i++) {
            View c = g.getChildAt(i);
            if (c instanceof ListView) {
                return (ListView) c;
            }
            if (c instanceof ViewGroup && find((ViewGroup) c) != null) {
                return find((ViewGroup) c);
            }
        }
        return null;
    }
}
