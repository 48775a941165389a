package testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.iflytek.cyhl.sz.R;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import cn.com.belterix.clover.view.fragment.HomeSchoolFragment;

/** Taps on what a screen shows, found by its text. */
public final class Taps {

    private Taps() {
    }

    /** The visible text view under root that shows exactly text, or null. */
    public static TextView find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = find(((ViewGroup) root).getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** The visible text view under root whose text contains text, or null. */
    public static TextView containing(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = containing(((ViewGroup) root).getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** Whether a visible text view under root shows a text that contains text. */
    public static boolean shows(View root, String text) {
        return containing(root, text) != null;
    }

    /** Whether the activity's window shows a text that contains text. */
    public static boolean shows(Activity a, String text) {
        return shows(a.getWindow().getDecorView(), text);
    }

    /** Waits for the condition; a failure tells what the screen showed. */
    public static void see(Activity a, String what, BooleanSupplier condition) {
        try {
            AppHarness.waitFor(what, condition);
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + ", shown: " + AppHarness.texts(a.getWindow().getDecorView()));
        }
    }

    /** The list row that shows a text containing text. */
    public static View row(Activity a, String text) {
        View v = containing(a.getWindow().getDecorView(), text);
        if (v == null) {
            throw new AssertionError(text + " not shown");
        }
        while (!(v.getParent() instanceof AbsListView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** Taps the visible text view showing text: its nearest ancestor that takes clicks, or its list row. */
    public static void click(View root, String text) {
        // a finger comes a frame after the last change at the soonest: lists have laid out their rows again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        View v = find(root, text);
        if (v == null) {
            throw new AssertionError("no \"" + text + "\" in " + AppHarness.texts(root));
        }
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            if (v.getParent() instanceof RecyclerView) {
                tap((RecyclerView) v.getParent(), v);
                return;
            }
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /** A finger put down on the child of the list and lifted again (for lists that watch touches). */
    private static void tap(RecyclerView list, View child) {
        long now = SystemClock.uptimeMillis();
        float x = child.getLeft() + child.getWidth() / 2f, y = child.getTop() + child.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** A finger put down on the window at (x, y) and lifted again: whatever view lies there takes it. */
    public static void at(Activity a, float x, float y) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        View window = a.getWindow().getDecorView();
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger on the middle of the view where the window shows it (nothing is there if it has no size). */
    public static void on(Activity a, View v) {
        int[] xy = new int[2];
        v.getLocationInWindow(xy);
        at(a, xy[0] + v.getWidth() / 2f, xy[1] + v.getHeight() / 2f);
    }

    /** Taps the "+" of the home-school tab, then in the menu it opens the icon above label. */
    public static void plusMenu(Activity main, String label) {
        AppHarness.showTab(main, 1);
        View[] plus = new View[1];
        AppHarness.waitFor("the home-school tab", () -> {
            for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
                if (f instanceof HomeSchoolFragment && f.getView() != null) plus[0] = f.getView().findViewById(R.id.widget_header_plus);
            }
            return plus[0] != null && plus[0].isShown();
        });
        plus[0].performClick();
        View[] entry = new View[1];
        AppHarness.waitFor("\"" + label + "\" in the menu", () -> {
            PopupWindow menu = shadowOf(main.getApplication()).getLatestPopupWindow();
            entry[0] = menu == null || !menu.isShowing() ? null : find(menu.getContentView(), label);
            return entry[0] != null;
        });
        ((View) entry[0].getParent()).findViewById(R.id.item_path_menu_icon).performClick();
    }
}
