package cn.com.belterix.lechat.core.model;

import android.view.View;
import android.widget.TextView;

import cn.com.belterix.chat.bean.SysType;
import cn.com.belterix.chat.db.XmppDbTool;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.manager.utils.Constants;

import com.iflytek.cyhl.sz.R;

import java.lang.ref.WeakReference;

public class HomeSchoolTabBadgeController implements XmppMsgController {

    private static HomeSchoolTabBadgeController model = new HomeSchoolTabBadgeController();
    private boolean isAttach;

    private WeakReference<TextView> tweetCountRef;
    private WeakReference<TextView> noticeCountRef;
    private WeakReference<TextView> homeworkCountRef;
    private WeakReference<TextView> sumCount;
    private WeakReference<TextView> sumCountText;

    private HomeSchoolTabBadgeController() {

    }

    public static HomeSchoolTabBadgeController getInstance() {
        return model;
    }

    @Override
    public boolean refresh() {
        if (!isAttach) {
            return false;
        }
        if (sumCount != null && sumCount.get() != null) {
            int sum = getSumCount();
            if (sum > 0) {
                String count = String.valueOf(sum);
                if (sum > 99) {
                    count = AppContext.getInstance().getResources().getString(R.string.more_msg);
                }
                sumCountText.get().setVisibility(View.VISIBLE);
                sumCountText.get().setText(count);
                sumCount.get().setVisibility(View.GONE);
            } else {
                sumCount.get().setVisibility(View.GONE);
                sumCountText.get().setVisibility(View.GONE);
            }
            int tweetCount = getTweetCount();
            int noticeCount = noticeCounter.get();

            if (tweetCountRef != null && tweetCountRef.get() != null) {
                if (tweetCount > 0) {
                    tweetCountRef.get().setVisibility(View.VISIBLE);
                    tweetCountRef.get().setText(String.valueOf(tweetCount));
                } else {
                    tweetCountRef.get().setVisibility(View.GONE);
                }
                if (noticeCount > 0) {
                    noticeCountRef.get().setVisibility(View.VISIBLE);
                    noticeCountRef.get().setText(String.valueOf(noticeCount));
                } else {
                    noticeCountRef.get().setVisibility(View.GONE);
                }
            }
        }
        return true;
    }

    private int getSumCount() {
        return Constants.isXFNormal() ? jxTweetCounter.get() + jxPraiseCounter.get() + jxCommentCounter.get()
                + noticeCounter.get() : relativeCounter.get() + noticeCounter.get()+ tweetCounter.get();
    }

    private int getTweetCount() {
        return Constants.isXFNormal() ? jxTweetCounter.get() + jxPraiseCounter.get() + jxCommentCounter.get()
                : relativeCounter.get() + tweetCounter.get();
    }

    @Override
    public void attachView(View view) {
        isAttach = true;
        if("tag2".equals(view.getTag())){
            tweetCountRef = new WeakReference<>((TextView) view.findViewById(R.id.tv_tweet_count));
            noticeCountRef = new WeakReference<>((TextView) view.findViewById(R.id.tv_notice_count));
            homeworkCountRef = new WeakReference<>((TextView) view.findViewById(R.id.tv_homework_count));
        } else {
            sumCount = new WeakReference<>((TextView) view.findViewById(R.id.classroom_new_msg_icon));
            sumCountText = new WeakReference<>((TextView) view.findViewById(R.id.classroom_new_msg_count));
            refresh();
        }
    }

    @Override
    public void attachData(Object data) {

    }

    @Override
    public void reset(SysType type) {
        switch (type) {
            case NEW_FEED:
                tweetCounter.set(0);
                for (String sysType : Constants.feed) {
                    XmppDbTool.getInstance(null).updateAllHistoryReadState(null, null, sysType, 1);
                }
                break;

            case NEW_NOTICE:
                noticeCounter.set(0);
                XmppDbTool.getInstance(null).updateAllHistoryReadState(null, null, type.getSysTypeValue(), 1);
                break;
            case HOMEWORK_REMIND:
                if (zuoyCounter.get() > 0) {
                    zuoyCounter.set(0);
                    resetDb(type.getSysTypeValue());
                }
                break;
            case NEW_HOMEWORK:
            case HOMEWORK_CORRECTED:
                if (zuoyCounter.get() > 0) {
                    zuoyCounter.set(0);
                    resetDb(SysType.NEW_HOMEWORK.getSysTypeValue());
                    resetDb(SysType.HOMEWORK_CORRECTED.getSysTypeValue());
                }
                break;
            case JX_HOMEWORK:
                jxHomeworkCounter.set(0);
                resetDb(type.getSysTypeValue());
                break;
            case JX_HOMEWORK_APPRAISE:
                jxHomeworkAppraiseCounter.set(0);
                resetDb(type.getSysTypeValue());
                break;
            case JX_APPRAISE:
                jxAppraiseCounter.set(0);
                resetDb(type.getSysTypeValue());
                break;
            case JX_COMMENT:
                jxCommentCounter.set(0);
                resetDb(type.getSysTypeValue());
                break;
            case JX_TEACHER_FEED:
                jxTweetCounter.set(0);
                resetDb(type.getSysTypeValue());
                break;
            default:
                //no-op
	}
		
	}
	
	private void resetDb(String sysType){
		XmppDbTool.getInstance(null).updateAllHistoryReadState(null, null, sysType,1);
	}

}
