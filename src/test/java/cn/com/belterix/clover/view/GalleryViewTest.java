/*
 * Tests the picture viewer that a web page opens through JavascriptInterfacePay.onImageShow, given
 * picture URLs under the server's file path. After sign-in, the bridge call starts
 * GalleryViewActivity, whose title reads position/total. Its save button writes the shown picture
 * as a .jpg into Constants.buildSavePicturePath() and reports success with a toast.
 */
package cn.com.belterix.clover.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.iflytek.cyhl.sz.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import cn.com.belterix.clover.common.JavascriptInterfacePay;
import cn.com.belterix.clover.manager.utils.Constants;
import testing.AppHarness;

/** A web page shows two pictures through the bridge: the viewer opens on 1/2 and pages to 2/2. */
@RunWith(RobolectricTestRunner.class)
public class GalleryViewTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHarness.startServer();
    }

    @Before
    public void install() {
        // Starts each test from a fresh install.
        AppHarness.freshInstall();
    }

    @Test
    public void twoPicturesPageFromFirstToSecond() {
        Activity main = AppHarness.signIn("teacher1", "teach123");
        // The file base comes from clover.host, so the pictures load from the test server.
        String files = System.getProperty("clover.host") + "services/lexin/file/";
        // Two URLs make the title read 1/2 on open and 2/2 after paging.
        new JavascriptInterfacePay(main, files).onImageShow(new String[]{files + "8001", files + "8002"});
        Activity gallery = AppHarness.followStarted(main);
        assertTrue(String.valueOf(gallery), gallery instanceof GalleryViewActivity);
        TextView title = (TextView) gallery.findViewById(R.id.title);
        assertEquals("1/2", title.getText().toString());
        ((ViewPager) gallery.findViewById(R.id.view_pager)).setCurrentItem(1);
        // Lets the second picture load before its title is read.
        AppHarness.waitForNetworkIdle();
        assertEquals("2/2", title.getText().toString());
        assertTrue(!gallery.isFinishing());
    }

    /** The save button keeps the shown picture in the phone's pictures folder and says so. */
    @Test
    public void theShownPictureIsSaved() {
        // Marks external storage as mounted, since the save writes to it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity main = AppHarness.signIn("teacher1", "teach123");
        String files = System.getProperty("clover.host") + "services/lexin/file/";
        new JavascriptInterfacePay(main, files).onImageShow(new String[]{files + "8001"});
        Activity gallery = AppHarness.followStarted(main);
        AppHarness.waitForNetworkIdle();
        gallery.findViewById(R.id.save).performClick();
        String saved = gallery.getString(R.string.view_oper_result_success_tips);
        AppHarness.waitFor("saved", () -> saved.equals(ShadowToast.getTextOfLatestToast()));
        // Expects the folder to hold exactly one .jpg, the picture just saved.
        String[] pictures = new File(Constants.buildSavePicturePath()).list();
        assertTrue(pictures.length == 1 && pictures[0].endsWith(".jpg"));
    }
}
