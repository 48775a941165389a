package cn.com.belterix.lechat.core.model;

import android.view.View;
import android.widget.TextView;

import cn.com.belterix.chat.bean.SysType;
import cn.com.belterix.chat.db.XmppDbTool;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.manager.utils.Constants;

import com.iflytek.cyhl.sz.R;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Badge of the message tab: the unread rows of the recent conversations list.
 */
public class MsgTabBadgeController implements XmppMsgController {

    private static MsgTabBadgeController model = new MsgTabBadgeController();
    private WeakReference<TextView> tabView;
    private WeakReference<TextView> backView;

    private MsgTabBadgeController() {
        //no-op
    }

    public static MsgTabBadgeController getInstance() {
        return model;
    }

    @Override
    public boolean refresh() {
        int sum = sumCounter();
        String count = sum > 99 ? AppContext.getInstance().getResources().getString(R.string.more_msg) : String.valueOf(sum);
        if (tabView != null && tabView.get() != null) {
            tabView.get().setVisibility(sum > 0 ? View.VISIBLE : View.GONE);
            tabView.get().setText(count);
        }
        if (backView != null && backView.get() != null) {
            backView.get().setText(sum > 0 ? count : "");
        }
        return sum > 0;
    }

    private int sumCounter() {
        return msgCounter.get() + newFriendCounter.get() + groupApplyCounter.get() + letterCounter.get()
                + zuoyCounter.get() + ceyCounter.get() + weikCounter.get() + chengjdCounter.get()
                + classAlbumCounter.get() + classfileCounter.get() + appMsgCounter.get()
                + holidayMsgCounter.get() + fixReportCounter.get() + jxAppraiseCounter.get()
                + jxHomeworkCounter.get() + jxTestCounter.get() + jxRemindCounter.get()
                + jxHomeworkAppraiseCounter.get();
    }

    @Override
    public void attachView(View v) {
        if ("tag1".equals(v.getTag())) {
            tabView = new WeakReference<TextView>((TextView) v.findViewById(R.id.tweet_new_msg_count));
        } else if ("tag2".equals(v.getTag())) {
            backView = new WeakReference<TextView>((TextView) v);
        }
        refresh();
    }

    @Override
    public void attachData(Object data) {
    }

    @Override
    public void reset(SysType sysType) {
        if (sysType == null) {
            return;
        }
        switch (sysType) {
            case NEW_HOMEWORK:
            case HOMEWORK_REMIND:
            case HOMEWORK_CORRECTED:
                zuoyCounter.set(0);
                for (String type : Constants.homework) {
                    resetDb(type);
                }
                break;
            case NEW_EXAM:
            case EXAM_REMIND:
                ceyCounter.set(0);
                for (String type : Constants.exam) {
                    resetDb(type);
                }
                break;
            case NEW_FEED:
                tweetCounter.set(0);
                for (String type : Constants.feed) {
                    resetDb(type);
                }
                break;
            default:
                AtomicInteger counter = counterOf(sysType);
                if (counter != null) {
                    counter.set(0);
                    resetDb(sysType.getSysTypeValue());
                }
                break;
        }
    }

    private AtomicInteger counterOf(SysType sysType) {
        switch (sysType) {
            case NEW_NOTICE: return noticeCounter;
            case LETTER: return letterCounter;
            case NEW_MICRO: return weikCounter;
            case SCORE_PUBLISH: return chengjdCounter;
            case NEW_CLASS_ALBUM: return classAlbumCounter;
            case NEW_CLASS_FILE: return classfileCounter;
            case JX_APPRAISE: return jxAppraiseCounter;
            case JX_HOMEWORK: return jxHomeworkCounter;
            case JX_TEST: return jxTestCounter;
            case JX_REMIND: return jxRemindCounter;
            case JX_HOMEWORK_APPRAISE: return jxHomeworkAppraiseCounter;
            default: return null;
        }
    }

    private void resetDb(String sysType) {
        XmppDbTool.getInstance(null).updateAllHistoryReadState(null, null, sysType, 1);
    }
}
