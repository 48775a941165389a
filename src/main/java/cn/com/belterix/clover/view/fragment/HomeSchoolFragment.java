package cn.com.belterix.clover.view.fragment;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.chat.bean.SysType;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.common.SettingManager;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.utils.UIUtils;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.HeaderView;
import cn.com.belterix.clover.widget.ViewType;
import cn.com.belterix.contact.CallAct;
import cn.com.belterix.contact.friend.AddfriendsView;
import cn.com.belterix.homework.ui.HomeWorkListFragment;
import cn.com.belterix.lechat.core.model.XmppMsgController;
import cn.com.belterix.notice.NoticeFragment;
import cn.com.belterix.tweet.NotePubView;
import cn.com.belterix.tweet.TweetView;
import cn.com.belterix.util.DateUtils;
import cn.com.belterix.weike.WeikeUploadActivity;

import com.ioc.view.BaseActivity;
import com.ioc.view.BaseFragment;
import com.widget.path.PathMenuBean;
import com.widget.path.PathMenuWindow;

import java.lang.ref.WeakReference;
import java.util.Date;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class HomeSchoolFragment extends BaseFragment {

    private static final int VIEW_STATE_CONVERSATION_REFRESH_SUCCESS = 1;

    @Bind(R.id.tv_tweet_count)
    TextView tvTweetCount;
    @Bind(R.id.view_tweet)
    RelativeLayout viewTweet;
    @Bind(R.id.iv_tweet)
    ImageView ivTweet;
    @Bind(R.id.tv_notice_count)
    TextView tvNoticeCount;
    @Bind(R.id.view_notice)
    RelativeLayout viewNotice;
    @Bind(R.id.iv_notice)
    ImageView ivNotice;
    @Bind(R.id.tv_homework_count)
    TextView tvHomeworkCount;
    @Bind(R.id.view_homework)
    RelativeLayout viewHomework;
    @Bind(R.id.iv_homework)
    ImageView ivHomework;

    private HeaderView headerView;

    private ImageView plus;

    private BaseActivity activity;
    private AppContext appContext;
    private SettingManager setting;

    /**
     * Registered in onCreate and unregistered in onDestroyView. Each broadcast it accepts only
     * posts a message to mHandler, so the refresh runs later on the handler's thread.
     */
    private RecentChatBroadcastReceiver recentChatBroaadcastReceiver;
    private XmppMsgController msgController = XmppMsgController.Factory.create(4);
    /**
     * Holds this fragment only weakly, so queued messages do not keep a destroyed fragment alive.
     */
    private MyHandler mHandler = new MyHandler(HomeSchoolFragment.this);

    /**
     * Guards initHeader so the header and its click listeners are built once per fragment
     * instance, even though onCreateView can run many times.
     */
    private boolean needInit = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = ((BaseActivity) getActivity());
        appContext = ((AppContext) activity.getApplication());
        setting = appContext.getSettingManager();

        recentChatBroaadcastReceiver = new RecentChatBroadcastReceiver();
        registReceiver();
    }

    private View view;

    @Override
    public View onCreateView(BaseLayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached and returned again on later calls. Only the first call
        // inflates it and wires listeners.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_home_school, null);

            ivNotice.setImageResource(R.drawable.ic_chat_notice);
            ivTweet.setImageResource(R.drawable.ic_chat_ring);
            ivHomework.setImageResource(R.drawable.icon_homeschool_homework);

            //初始化Header
            initHeader(view);

            viewTweet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tweet and homework paths need storage permission, while the notice path
                    // opens without a check.
                    HomeSchoolFragmentPermissionsDispatcher.jumpToTweetWithPermissionCheck(HomeSchoolFragment.this);
                }
            });

            viewNotice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    jumpToNotice();
                }
            });

            viewHomework.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HomeSchoolFragmentPermissionsDispatcher.jumpToHomeworkWithPermissionCheck(HomeSchoolFragment.this);
                }
            });

            view.setTag("tag2");
            XmppMsgController.Factory.create(4).attachView(view);
        } else if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeAllViews();
        }
        return view;
    }

    /**
     * 初始化标题栏
     *
     * @param view
     */
    private void initHeader(View view) {
        if (needInit) {
            needInit = false;
            headerView = new HeaderView(view);
            headerView.onCreate(null);
            headerView.setTitle(R.string.st_classroom);
            headerView.getRivBack().setVisibility(View.GONE);
            headerView.getRivSift().setVisibility(View.VISIBLE);
            headerView.getRivSift().setImageResource(R.drawable.ic_menu_search);
            headerView.getRivSift().setOnClickListener(
                    new View.OnClickListener() {

                        public void onClick(View v) {
                            UIhelper.toSearchView(activity);
                        }
                    });
            plus = (ImageView) view.findViewById(R.id.widget_header_plus);
            plus.setImageResource(R.drawable.ic_right_plus);
            // On the XunFei build, UIhelper decides what the plus button shows. Otherwise it opens
            // the path menu.
            if (Constants.isXunFeiVersion()) {
                UIhelper.headerRivPlusPermission(getActivity(), headerView.getRivPlus(), true);
            } else {
                plus.setVisibility(View.VISIBLE);
                headerView.getRivPlus().setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        mMenuWindow = new PathMenuWindow(getActivity(), v);
                        mMenuWindow.setOnMenuClickListener(mMenuListener);
                        // Menu height is what remains below the header. For example, a 1920px
                        // screen, a 96px navigation bar and a 144px header give 1920 - 96 - 144 =
                        // 1680px.
                        mMenuWindow.setHeight(UIhelper.getScreenHeight() - UIhelper.getNativeBarHeight() - getResources().getDimensionPixelSize(R.dimen.widget_header_height_dimen));
                        mMenuWindow.show();
                    }
                });
            }
        }
    }

    private PathMenuWindow mMenuWindow;

    private PathMenuWindow.OnMenuClickListener mMenuListener = new PathMenuWindow.OnMenuClickListener() {
        @Override
        public void onMenuClick(PathMenuBean menuItem) {
            if (menuItem != null) {
                // SCHOOL_NOTICE is handled only here, and only when a school notice is available.
                // Without one it falls into the switch, which has no SCHOOL_NOTICE case and so
                // does nothing.
                if (menuItem.getAction().equals(
                        PathMenuWindow.MenuAction.SCHOOL_NOTICE)
                        && setting.isHaveSchoolNotice()) {
                    UIUtils.toTweetPubView(getActivity(),
                            ViewType.TWEET_PUB_NOTIFACATION, true);
                } else {
                    switch (menuItem.getAction()) {
                        case CALL:
                            startActivity(new Intent(getActivity(), CallAct.class));
                            break;
                        case ADD:
                            startActivity(new Intent(getActivity(), AddfriendsView.class));
                            break;
                        case EMOTION:
                            // Every action except CALL and ADD first requires OperAuthorVerify or
                            // an authorised teacher account. Otherwise the join-class dialog is
                            // shown.
                            if (!appContext.OperAuthorVerify()
                                    && !appContext.isAuthTeacherAccount()) {
                                UIhelper.showJoinClassDialog(getActivity(),
                                        null);
                            } else {
                                // The setting keyed by the host's id holds the day of the last
                                // emotion post. Matching today's formatted date allows one emotion
                                // post per account per day.
                                if ((DateUtils
                                        .formatDay(new Date()))
                                        .equals(setting.getString(
                                                appContext
                                                        .getHost()
                                                        .getId()))) {
                                /*今天已经发布过*/
                                    FoxToast.showToast(appContext, R.string.view_emotion_tweet_publish_failer, Toast.LENGTH_SHORT);
                                } else {
                                    Intent intent = new Intent(getActivity(), NotePubView.class);
                                    intent.putExtra("key_main_menu_id", R.id.view_main_menu_note_emotion);
                                    startActivity(intent);
                                }
                            }
                            break;
                        case CLASS_NOTICE:
                            if (!appContext.OperAuthorVerify()
                                    && !appContext.isAuthTeacherAccount()) {
                                UIhelper.showJoinClassDialog(getActivity(),
                                        null);
                            } else {
                                // Class notices, homework and weike additionally require a class.
                                // EMOTION, EASSY and DO_HOMEWORK do not.
                                if (!setting.isHaveClass()) {
                                    UIhelper.showJoinClassDialog(getActivity(),
                                            null);
                                } else {
                                    UIUtils.toTweetPubView(getActivity(),
                                            ViewType.TWEET_PUB_NOTIFACATION, false);
                                }
                            }
                            break;

                        case HOMEWORK:
                            if (!appContext.OperAuthorVerify()
                                    && !appContext.isAuthTeacherAccount()) {
                                UIhelper.showJoinClassDialog(getActivity(),
                                        null);
                            } else {
                                if (!setting.isHaveClass()) {
                                    UIhelper.showJoinClassDialog(getActivity(),
                                            null);
                                } else {
                                    UIUtils.toTweetPubView(getActivity(),
                                            ViewType.TWEET_PUB_HOMEWORK, false);
                                }
                            }
                            break;

                        case WEIKE:
                            if (!appContext.OperAuthorVerify()
                                    && !appContext.isAuthTeacherAccount()) {
                                UIhelper.showJoinClassDialog(getActivity(),
                                        null);
                            } else {
                                if (!setting.isHaveClass()) {
                                    UIhelper.showJoinClassDialog(getActivity(),
                                            null);
                                } else {
                                    startActivity(new Intent(getActivity(),
                                            WeikeUploadActivity.class).setAction("upload"));
                                }
                            }
                            break;

                        case EASSY:
                            if (!appContext.OperAuthorVerify()
                                    && !appContext.isAuthTeacherAccount()) {
                                UIhelper.showJoinClassDialog(getActivity(),
                                        null);
                            } else {
                                Intent intent = new Intent(getActivity(), NotePubView.class);
                                intent.putExtra("key_main_menu_id", 11);
                                startActivity(intent);
                            }
                            break;
                        case DO_HOMEWORK:
                            if (!appContext.OperAuthorVerify()
                                    && !appContext.isAuthTeacherAccount()) {
                                UIhelper.showJoinClassDialog(getActivity(),
                                        null);
                            } else {
                                HomeSchoolFragmentPermissionsDispatcher.jumpToHomeworkWithPermissionCheck(HomeSchoolFragment.this);
                            }
                            break;
                        default:
                            break;
                    }
                }

            }
        }
    };

    private void registReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.com.belterix.clover.xm.newMessage");
        filter.addAction("cn.com.belterix.Message.MESSAGE_RECEIVED");
        getActivity().registerReceiver(recentChatBroaadcastReceiver, filter);
    }

    private void refreshData() {
        msgController.refresh();
    }

    /**
     * 跳转到邻家说
     */
    @NeedsPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
    void jumpToTweet() {
        //跳转到邻家说时判断是接受到新的邻家说 重置新的邻家说消息计数
        boolean hasNewTweet = false;
        // The non-XF build tracks new tweets with tweetCounter and NEW_FEED. The XF build uses
        // jxTweetCounter and JX_TEACHER_FEED. The counter is read before reset, so hasNewTweet
        // reflects unread items from before opening.
        if (!Constants.isXFNormal()) {
            if (XmppMsgController.tweetCounter.get() > 0) {
                hasNewTweet = true;
                msgController.reset(SysType.NEW_FEED);
            }
        } else {
            if (XmppMsgController.jxTweetCounter.get() > 0) {
                hasNewTweet = true;
                msgController.reset(SysType.JX_TEACHER_FEED);
            }
        }

        if (Constants.isXFNormal()) {
            com.iflytek.utilities.UIUtils.showTweet(getActivity());
        } else {
            TweetView tweetPage = new TweetView();
            // hasNewTweet is only passed on in the non-XF path, where it tells the page to reload
            // instead of showing cached content.
            tweetPage.setForceRefresh(hasNewTweet);
            UIhelper.addFragmentToStack(activity, tweetPage);
        }
        // Runs after the resets so the controller refreshes against the cleared counters.
        refreshData();
    }

    /**
     * 跳转到通知
     */
    private void jumpToNotice() {
        boolean forceRefresh = false;
        // Checked in priority order: unread notices, then bit 0 of the refresh tag, then the
        // refresh-notice-list setting. Only the first two are cleared here.
        if (XmppMsgController.noticeCounter.get() > 0) {
            forceRefresh = true;
            msgController.reset(SysType.NEW_NOTICE);
        } else if ((setting.getRefreshTag() & 1) != 0) {
            forceRefresh = true;
            // Clears only bit 0 and keeps the other flags. For example, a tag of 5 (binary 101)
            // becomes 4 (binary 100).
            setting.setRefreshTag(setting.getRefreshTag() & ~1);
        } else if (setting.isRefreshNoticeList()) {
            forceRefresh = true;
        }

        NoticeFragment noticePage = new NoticeFragment();
        noticePage.setForceRefresh(forceRefresh);
        UIhelper.addFragmentToStack(activity, noticePage);
        refreshData();
    }


    /**
     * 跳转到作业
     */
    @NeedsPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
    void jumpToHomework() {
        String zuoyType = null;
        if (Constants.isXFNormal()) {
            // Bit 0x20 of the forward flag gates the XF homework page. For example, 0x25 has the
            // bit set and 0x05 does not.
            if ((setting.getMsgForwardFlag() & 0x20) == 0) {
                FoxToast.showToast(getContext(), R.string.auth_tips, Toast.LENGTH_SHORT);
            } else {
                com.iflytek.utilities.UIUtils.showHomework(getActivity());
                if (XmppMsgController.jxHomeworkCounter.get() > 0) {
                    msgController.reset(SysType.JX_HOMEWORK);
                }
                if (XmppMsgController.jxHomeworkAppraiseCounter.get() > 0) {
                    msgController.reset(SysType.JX_HOMEWORK_APPRAISE);
                }
            }
        } else {
            // Teachers consume HOMEWORK_REMIND messages and everyone else NEW_HOMEWORK. The name
            // is resolved back to a SysType for reset.
            if (appContext.getHost().isTeacher()) {
                zuoyType = SysType.HOMEWORK_REMIND.getSysTypeValue();
            } else {
                zuoyType = SysType.NEW_HOMEWORK.getSysTypeValue();
            }

            UIhelper.addFragmentToStack(getActivity(), new HomeWorkListFragment());
            // The counter is reset only when it is above zero, so opening with no unread homework
            // does not reset anything.
            if (XmppMsgController.zuoyCounter.get() > 0) {
                msgController.reset(SysType.getByName(zuoyType));
                msgController.refresh();
            }
            refreshData();
        }
    }

    /**
     * Called when the user declines storage permission, so neither jump runs.
     */
    @OnPermissionDenied(Manifest.permission.READ_EXTERNAL_STORAGE)
    void showDeniedForStorage() {
        FoxToast.showWarning("读取内存权限被禁止", Toast.LENGTH_SHORT);
    }

    @OnShowRationale(Manifest.permission.READ_EXTERNAL_STORAGE)
    void showRationale(final PermissionRequest request) {
        UIhelper.showRationale(getActivity(), request, appContext.getString
                (R.string.permission_for_storage));
    }

    /**
     * Once "never ask again" is set, the system no longer shows the prompt, so the user is sent to
     * the app settings instead.
     */
    @OnNeverAskAgain(Manifest.permission.READ_EXTERNAL_STORAGE)
    void showNeverAskForStorage() {
        UIhelper.showLauncherSetting(getActivity(), appContext.getString(R
                .string.permission_for_storage));
    }

    /**
     * Unlike the menu checks, this accepts only OperAuthorVerify and does not fall back to the
     * teacher-account check.
     */
    private boolean operAuthorVerify() {
        boolean isVerify = true;
        if (!appContext.OperAuthorVerify()) {
            UIhelper.showJoinClassDialog(activity, null);
            isVerify = false;
        }
        return isVerify;
    }

    /******************************** lifecycle method  ********************************/
    @Override
    public void onResume() {
        super.onResume();
        msgController.refresh();
        refreshData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops pending refresh messages so none run against a view that is gone.
        mHandler.removeCallbacksAndMessages(null);
        getActivity().unregisterReceiver(recentChatBroaadcastReceiver);
    }

    /******************************** inner class  ********************************/

    //广播接收器
    class RecentChatBroadcastReceiver extends BroadcastReceiver {

        public void onReceive(Context context, Intent intent) {
            // All accepted actions trigger the same refresh. Only the first two are added to the
            // filter in registReceiver.
            if ("cn.com.belterix.clover.xm.newMessage".equals(intent.getAction())
                    || "cn.com.belterix.Message.MESSAGE_RECEIVED".equals(intent.getAction())
                    || "cn.com.belterix.conversation_refresh_success".equals(intent.getAction())) {
                mHandler.sendEmptyMessage(VIEW_STATE_CONVERSATION_REFRESH_SUCCESS);
            }
        }
    }

    private static class MyHandler extends Handler {
        WeakReference<HomeSchoolFragment> reference;

        public MyHandler(HomeSchoolFragment activity) {
            reference = new WeakReference<>(activity);
        }

        public void handleMessage(Message msg) {
            HomeSchoolFragment activity = reference.get();
            // Skips the refresh once the fragment is collected or its view is destroyed. This
            // covers messages still queued after onDestroyView.
            if (activity == null || activity.getView() == null) {
                return;
            }

            switch (msg.what) {
                case VIEW_STATE_CONVERSATION_REFRESH_SUCCESS:
                    activity.refreshData();
                    break;
            }
            super.handleMessage(msg);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Lets the generated dispatcher route the result to the jump method or to the denied or
        // never-ask handler.
        HomeSchoolFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }
}
