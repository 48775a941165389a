package cn.com.belterix.lechat.core.model;

import android.view.View;

import cn.com.belterix.chat.bean.SysType;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Unread counters shared by the tab badges, and the badge controllers that show them.
 */
public interface XmppMsgController {

    AtomicInteger msgCounter = new AtomicInteger();
    AtomicInteger newFriendCounter = new AtomicInteger();
    AtomicInteger groupApplyCounter = new AtomicInteger();
    AtomicInteger letterCounter = new AtomicInteger();
    AtomicInteger tweetCounter = new AtomicInteger();
    AtomicInteger relativeCounter = new AtomicInteger();
    AtomicInteger noticeCounter = new AtomicInteger();
    AtomicInteger zuoyCounter = new AtomicInteger();
    AtomicInteger ceyCounter = new AtomicInteger();
    AtomicInteger weikCounter = new AtomicInteger();
    AtomicInteger chengjdCounter = new AtomicInteger();
    AtomicInteger classAlbumCounter = new AtomicInteger();
    AtomicInteger classfileCounter = new AtomicInteger();
    AtomicInteger appMsgCounter = new AtomicInteger();
    AtomicInteger holidayMsgCounter = new AtomicInteger();
    AtomicInteger fixReportCounter = new AtomicInteger();
    AtomicInteger jxAppraiseCounter = new AtomicInteger();
    AtomicInteger jxHomeworkCounter = new AtomicInteger();
    AtomicInteger jxTestCounter = new AtomicInteger();
    AtomicInteger jxCommentCounter = new AtomicInteger();
    AtomicInteger jxPraiseCounter = new AtomicInteger();
    AtomicInteger jxRemindCounter = new AtomicInteger();
    AtomicInteger jxHomeworkAppraiseCounter = new AtomicInteger();
    AtomicInteger jxTweetCounter = new AtomicInteger();

    boolean refresh();

    void attachView(View v);

    void attachData(Object data);

    void reset(SysType sysType);

    class Factory {
        /**
         * 0 message tab, 1 apps, 2 contacts, 3 me, 4 home-school.
         */
        public static XmppMsgController create(int index) {
            switch (index) {
                case 1:
                    return AppsTabBadgeController.getInstance();
                case 2:
                    return ContactTabMsgModel.getInstance();
                case 3:
                    return MeTabBadgeController.getInstance();
                case 4:
                    return HomeSchoolTabBadgeController.getInstance();
                default:
                    return MsgTabBadgeController.getInstance();
            }
        }
    }
}
