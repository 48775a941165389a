package cn.com.belterix.clover.view.fragment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.ListView;

import com.iflytek.JXTMain;
import com.iflytek.cyhl.sz.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import cn.com.belterix.appstore.bean.AppMsg;
import cn.com.belterix.chat.bean.SysType;
import cn.com.belterix.chat.bean.XmppMsg;
import cn.com.belterix.course.api.CourseApiImpl;
import testing.AppHarness;

/** The app-message and letter rows of the messages tab open their lists from the server. */
@RunWith(RobolectricTestRunner.class)
public class MessageListsTest {

    @BeforeClass
    public static void servers() throws Exception {
        AppHarness.startServer();
        AppHarness.startXmpp();
    }

    @Before
    public void freshInstall() {
        AppHarness.freshInstall();
    }

    private static int row(JXTMain main, SysType type) {
        ListView l = (ListView) main.findViewById(R.id.list);
        for (int i = l.getHeaderViewsCount(); i < l.getCount() - l.getFooterViewsCount(); i++) {
            Object item = l.getItemAtPosition(i);
            if (item instanceof XmppMsg && type.getSysTypeValue().equals(((XmppMsg) item).getSysType())) return i;
        }
        return -1;
    }

    private static <F extends Fragment> F find(FragmentManager fm, Class<F> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
            F inner = f == null || !f.isAdded() ? null : find(f.getChildFragmentManager(), type);
            if (inner != null) return inner;
        }
        return null;
    }

    private static String shown(JXTMain main) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return String.join("|", AppHarness.texts(main.getWindow().getDecorView()));
    }

    @Test
    public void appMessageAndLetterRowsOpenTheUsersListsAndMarkRead() throws Exception {
        JXTMain main = (JXTMain) AppHarness.signIn("student1", "stud123");
        AppHarness.runStartedServices();
        // the tab's letter sync stores the newest letter as the letter row, the start's preload the
        // newest app message as the app-message row
        AppHarness.waitFor("the letter and app-message rows", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            return row(main, SysType.LETTER) >= 0 && row(main, SysType.APP_MSG) >= 0;
        });
        ListView list = (ListView) main.findViewById(R.id.list);
        list.performItemClick(null, row(main, SysType.APP_MSG), 0);
        AppHarness.waitFor("the app messages", () -> find(main.getSupportFragmentManager(), AppListFragment.class) != null
                && shown(main).contains("语文作业已布置"));
        AppListFragment appList = find(main.getSupportFragmentManager(), AppListFragment.class);
        String apps = String.join("|", AppHarness.texts(appList.getView()));
        assertTrue(apps, apps.contains("李明今日已到校") && apps.contains("语文作业已布置"));
        assertFalse(apps, apps.contains("三年级二班已全部提交"));

        ListView msgs = (ListView) appList.getView().findViewById(R.id.listview);
        AppMsg first = (AppMsg) msgs.getItemAtPosition(msgs.getHeaderViewsCount());
        msgs.performItemClick(null, msgs.getHeaderViewsCount(), 0);
        AppHarness.waitFor("the read mark on the server", () -> {
            try {
                return new CourseApiImpl().getAppMsgs(1, 12, null, null, -1)
                        .matches(".*\"id\":\"" + first.getId() + "\"[^}]*\"isRead\":1.*");
            } catch (Exception e) {
                return false;
            }
        });

        main.getSupportFragmentManager().popBackStack();
        AppHarness.waitFor("the list again", () -> row(main, SysType.LETTER) >= 0 && list.isShown());
        list.performItemClick(null, row(main, SysType.LETTER), 0);
        AppHarness.waitFor("the letters", () -> find(main.getSupportFragmentManager(), LetterListFragment.class) != null
                && shown(main).contains("李明最近进步很大")
                && AppHarness.texts(find(main.getSupportFragmentManager(), LetterListFragment.class).getView()).contains("李明最近进步很大"));
        assertFalse(shown(main), shown(main).contains("谢谢王老师"));
    }
}
