package cn.com.belterix.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.PixelFormat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.cyhl.sz.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.com.belterix.pay.api.AiPayImpl;
import testing.AppHarness;
import testing.Taps;

/** A student's learning beans: bills and packages, and a recharge the unpaid provider never completes. */
@RunWith(RobolectricTestRunner.class)
public class LearnBeansTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHarness.startServer();
    }

    @Before
    public void freshInstall() {
        AppHarness.freshInstall();
    }

    @Test
    public void billsAndPackagesShownAndAnUnpaidRechargeLeavesTheBalance() throws Exception {
        FragmentActivity main = (FragmentActivity) AppHarness.signIn("student1", "stud123");
        AppHarness.showTab(main, 4);
        AppHarness.waitFor("the beans row", () -> Taps.find(main.getWindow().getDecorView(), "学豆") != null);
        Taps.click(main.getWindow().getDecorView(), "学豆");
        View learn = shown(main, LearnBeansFragment.class);
        // drawn over the me tab, the page hides it
        assertEquals(PixelFormat.OPAQUE, learn.getBackground().getOpacity());
        AppHarness.waitFor("the bills", () -> AppHarness.texts(learn).contains("购买微课"));
        assertTrue(AppHarness.texts(learn).contains("充值学豆"));
        TextView count = (TextView) learn.findViewById(R.id.beansCount);
        String before = count.getText().toString();

        learn.findViewById(R.id.rechargeBtn).performClick();
        View pay = shown(main, AipayFragment.class);
        TextView pkg = (TextView) pay.findViewById(R.id.beansCountText);
        AppHarness.waitFor("the packages", () -> pkg.getText().toString().contains("100"));
        pay.findViewById(R.id.aipay).performClick();
        pay.findViewById(R.id.submit_order).performClick();
        // the provider never reports the order paid: the platform refuses its recharge
        AppHarness.waitFor("the unpaid order", () -> {
            try {
                return new AiPayImpl().recharge("p100").contains("尚未支付");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AppHarness.waitFor("back to the beans", count::isShown);
        assertEquals(before, count.getText().toString());
    }

    /** The beans page lies over the me tab: a tap on its empty area over the tab's user row stays on the page. */
    @Test
    public void aTapOnTheBeansPageDoesNotReachTheTabBeneath() {
        FragmentActivity main = (FragmentActivity) AppHarness.signIn("student1", "stud123");
        AppHarness.showTab(main, 4);
        AppHarness.waitFor("the beans row", () -> Taps.find(main.getWindow().getDecorView(), "学豆") != null);
        View user = main.findViewById(R.id.view_settings_user);
        Taps.click(main.getWindow().getDecorView(), "学豆");
        View learn = shown(main, LearnBeansFragment.class);
        Taps.on(main, user);
        // the row beneath would push the profile page
        assertEquals(1, main.getSupportFragmentManager().getBackStackEntryCount());
        assertTrue(learn.isShown());
        // its title bar shows the back arrow, which leaves it
        ImageView back = (ImageView) learn.findViewById(R.id.header_back);
        assertTrue(back.getDrawable() != null);
        Taps.on(main, back);
        assertEquals(0, main.getSupportFragmentManager().getBackStackEntryCount());
    }

    /** The view of the fragment of the type the screen shows, once it is added. */
    private static View shown(FragmentActivity activity, Class<?> type) {
        Fragment[] found = new Fragment[1];
        AppHarness.waitFor(type.getSimpleName(), () -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.getView() != null) {
                    found[0] = f;
                }
            }
            return found[0] != null;
        });
        return found[0].getView();
    }
}
