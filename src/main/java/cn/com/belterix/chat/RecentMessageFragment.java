/*
 * Shows the recent-conversation list, a pull-to-refresh list whose rows come from the local chat
 * database. loadRecentMsg reads the rows off the UI thread and hands them to the adapter through a
 * weakly held listener. Broadcasts, controller callbacks, a fetched letter and the pull gesture
 * all lead to loadRecentMsg, several of them through MyHandler so the reload starts on the main
 * thread. Tapping a row routes by its system type to a chat or feature screen and clears that
 * type's unread counter in XmppMsgController, while a long press offers mark read or unread,
 * pinning and delete. An ad banner header is filled from MsgObservable pushes and rotated by a
 * timer, and the header title follows the login status from LoginObservable. onCreate must run
 * before onCreateView, which builds the view once and reuses it; doFinalDestory undoes the
 * observers, receiver and timer set up along the way.
 */
package cn.com.belterix.chat;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.account.AccountConfig;
import cn.com.belterix.account.PerfectInfoFragment;
import cn.com.belterix.change.AppStoreListBean;
import cn.com.belterix.chat.adapter.ConversationAdapter;
import cn.com.belterix.chat.adapter.DaXingMsgAdapter;
import cn.com.belterix.chat.bean.SysType;
import cn.com.belterix.chat.bean.TopNewsResult;
import cn.com.belterix.chat.bean.XmppMsg;
import cn.com.belterix.chat.db.XmppDbTool;
import cn.com.belterix.chat.task.TopNewsTask;
import cn.com.belterix.classcenter.active.ActivenessMainView;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.adapter.ArrayListAdapter;
import cn.com.belterix.clover.adapter.ListDialogAdapter;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.api.LettersApiImpl;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.album.task.DefaultFeedListener;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.bean.Advertisement;
import cn.com.belterix.clover.bean.LetterList;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.clover.common.GroupInfoModel;
import cn.com.belterix.clover.common.MsgObservable;
import cn.com.belterix.clover.common.SettingManager;
import cn.com.belterix.clover.common.action.Action;
import cn.com.belterix.clover.dialog.FoxListViewDialog;
import cn.com.belterix.clover.dialog.GuideWindow;
import cn.com.belterix.clover.dialog.PopupListWindow;
import cn.com.belterix.clover.enums.AppType;
import cn.com.belterix.clover.enums.CustomVersion;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.model.TagItem;
import cn.com.belterix.clover.service.xmpp.LoginObservable;
import cn.com.belterix.clover.utils.NativeUtils;
import cn.com.belterix.clover.utils.UIUtils;
import cn.com.belterix.clover.view.fragment.AppListFragment;
import cn.com.belterix.clover.view.fragment.LetterListFragment;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.HeaderView;
import cn.com.belterix.clover.widget.ViewType;
import cn.com.belterix.contact.CallAct;
import cn.com.belterix.contact.bean.ForumDTO;
import cn.com.belterix.contact.friend.AddfriendsView;
import cn.com.belterix.contact.friend.FriendsApplyView;
import cn.com.belterix.course.api.CourseApi;
import cn.com.belterix.course.api.CourseApiImpl;
import cn.com.belterix.exam.ExamView;
import cn.com.belterix.homework.ui.HomeWorkListFragment;
import cn.com.belterix.lechat.core.model.XmppMsgController;
import cn.com.belterix.notice.NoticeFragment;
import cn.com.belterix.schoolreport.ExamResultsFragment;
import cn.com.belterix.search.SearchActivity;
import cn.com.belterix.tweet.NotePubView;
import cn.com.belterix.tweet.TweetView;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.DateUtils;
import cn.com.belterix.util.StringUtils;
import cn.com.belterix.weike.WeikeIndexActivity;
import cn.com.belterix.weike.WeikeUploadActivity;
import cn.com.belterix.widget.xlistview.IXListView;
import cn.com.belterix.widget.xlistview.IXListViewRefreshListener;

import com.google.gson.Gson;
import com.iflytek.cyhl.sz.R;
import com.iflytek.eclass.common.MessageModel;
import com.iflytek.eclass.controllers.OnControllerResponseHandler;
import com.iflytek.eclass.http.TextHttpResponseHandler;
import com.iflytek.eclass.views.ClassCenterView;
import com.iflytek.eclass.views.MessageDeadlineView;
import com.iflytek.eclass.views.MessageHomeworkView;
import com.iflytek.eclass.views.MessageScoreView;
import com.iflytek.eclass.views.MessageShowView;
import com.iflytek.message.StuSetMode;
import com.ioc.view.BaseActivity;
import com.ioc.view.BaseFragment;
import com.lidroid.xutils.db.DbException;
import com.tools.HttpUtils;
import com.widget.path.PathMenuBean;
import com.widget.path.PathMenuWindow;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * 消息fragment
 *
 */
@RuntimePermissions
public class RecentMessageFragment extends BaseFragment implements Observer, IXListViewRefreshListener {

    /**
     * Delay in milliseconds (10 s) before refreshStuSet runs once after onResume posts it.
     */
    private static final int INTERVAL_TIME = 10 * 1000;
    /**
     * Message codes for MyHandler. Codes 1 and 2 both reload the conversations: 1 is sent by the
     * broadcast receiver, and 2 is sent two seconds after the letter task finishes.
     */
    private static final int VIEW_STATE_CONVERSATION_REFRESH_SUCCESS = 1;
    private static final int VIEW_LETTER_REFRESH_SUCCESS = 2;
    private static final int REFRESH_VIEW = 3;
    private static final int VIEW_NEW_COUNT = 10001;

    /**
     * RecentMessageFragment$$ViewBinder writes these two fields directly, so they cannot be
     * private.
     */
    @Bind(R.id.empty_text)
    TextView emptyText;
    @Bind(R.id.list)
    IXListView mListView;

    /**
     * Created in onCreate and registered on the host activity. doFinalDestory unregisters it when
     * the view is destroyed.
     */
    private RecentChatBroadcastReceiver recentChatBroaadcastReceiver;
    /**
     * Root view inflated on the first onCreateView and kept afterwards, so later calls return the
     * same hierarchy with its headers, adapter and listeners still set.
     */
    private View view;

    /**
     * The task fields are kept so that a running task can be cancelled (letters, pinning) or left
     * alone instead of started twice (conversation load).
     */
    private TopNewsTask topNewsTask;
    private BaseTask<Void, List<XmppMsg>> loadMsgTask;
    private BaseTask<Void, Boolean> loadLettersTask;
    /**
     * Either DaXingMsgAdapter or ConversationAdapter, chosen in createView. msgController is
     * attached to it, and its list holds the rows that switchUnreadMsg scans.
     */
    private ArrayListAdapter<XmppMsg> adapter;
    private AppContext appContext;
    private SettingManager setting;

    private HeaderView headerView;

    /**
     * Obtained lazily inside the background work of loadLetters and loadRecentMsg. The click, menu
     * and dialog handlers reuse it after that.
     */
    private XmppDbTool xdb;
    private BaseActivity activity;
    /**
     * Re-read from the host account on each onCreateView. onResume uses it to decide whether to
     * schedule refreshStuSet.
     */
    private boolean isTeacher;
    private FoxListViewDialog dialogOperate;

    private ImageView loginProgress;

    private TextView loginTips;

    private boolean isRefreshing = false;
    private ImageView plus;

    private ViewPager adPicture;
    private LinearLayout llDots;
    private ImageView adClose;

    private List<View> imageViews;
    private List<Advertisement> ads;
    private View adContiner;

    private View adLay;
    /**
     * Start page for the endless ad pager. A middle value lets the user swipe a long way in both
     * directions. With 3 ads, 1073741823 % 3 = 0, so the pager opens on the first ad.
     */
    private int pagerCurrentPage = Integer.MAX_VALUE / 2;
    public HttpUtils httpUtils;
    /**
     * Set after the first doFinalDestory, so the unregister and cancel steps run only once per
     * fragment.
     */
    private boolean destoryCalled;
    /**
     * Created during construction, so it runs on the thread that built the fragment. It keeps only
     * a weak reference back to the fragment.
     */
    private MyHandler mHandler = new MyHandler(this);

    /**
     * Counter controller shared with the adapter. This class calls reset with a system type when
     * the user opens that type's page, and refresh after it changes counters or reloads rows.
     */
    private XmppMsgController msgController =
            XmppMsgController.Factory.create(0);

    /**
     * Tap times for doubleClick: the older slot is shifted out and the newest tap is written into
     * the last slot.
     */
    private long[] mHits = new long[2];
    /**
     * Offset between adapter positions and list positions. The scroll listener subtracts it to get
     * unreadCousor, and switchUnreadMsg adds it back before setSelection.
     */
    private int headerCount = 2;
    private ChatUtils chatUtils = new ChatUtils();

    private PopupListWindow mListWindow;
    int xOffet;

    private OnControllerResponseHandler jxtResponseHandler;

    /**
     * Builds the handler once and reuses it. A successful response reloads the conversation rows
     * and republishes the counters. A failure is ignored, so the list keeps its current content.
     */
    public OnControllerResponseHandler getResponseHandler() {
        if (jxtResponseHandler == null) {
            jxtResponseHandler = new OnControllerResponseHandler() {

                @Override
                public void onSuccess(MessageModel msg, Object object) {
                    loadRecentMsg();
                    msgController.refresh();
                }

                @Override
                public void onFailure(MessageModel msg) {

                }
            };
        }
        return jxtResponseHandler;
    }

    /**
     * onResume calls initHeader on every resume. This flag makes the header wiring, listeners and
     * animator happen only on the first call.
     */
    private boolean needInit = true;

    /**
     * Pull-to-refresh callback. The refresh indicator is stopped later by LoadMsgListener once the
     * database read finishes.
     */
    @Override
    public void onRefresh() {
        loadRecentMsg();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a BaseActivity; any other host fails this cast with ClassCastException.
        // The later steps need this activity and its AppContext application.
        activity = (BaseActivity) getActivity();
        httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");
        appContext = (AppContext) activity.getApplication();
        setting = appContext.getSettingManager();

        // The receiver is registered here rather than in onCreateView, so it keeps listening while
        // the cached view is detached and reattached. It is removed in doFinalDestory.
        recentChatBroaadcastReceiver = new RecentChatBroadcastReceiver();
        registReceiver();
    }

    /*** 通道注册 **/
    private void registReceiver() {
        // The receiver handles all five actions the same way: it queues a conversation reload on
        // MyHandler.
        IntentFilter histoIntentFilter = new IntentFilter();
        histoIntentFilter.addAction("cn.com.belterix.clover.xm.newMessage");
        histoIntentFilter.addAction("cn.com.belterix.clover.xm.send.success");
        histoIntentFilter.addAction("cn.com.belterix.clover.xm.send.fail");
        histoIntentFilter.addAction("cn.com.belterix.Message.MESSAGE_RECEIVED");
        histoIntentFilter.addAction("cn.com.belterix.conversation_refresh_success");
        getActivity().registerReceiver(recentChatBroaadcastReceiver, histoIntentFilter);
    }


    @Override
    public View onCreateView(BaseLayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The role is read before the view-cache check, so it is refreshed even when the existing
        // view is reused.
        isTeacher = appContext.getHost().isTeacher();
        if (view == null) {
            // Inflated without a parent. The root therefore gets no layout params from the
            // container, and it can be moved into a new container on later calls.
            view = inflater.inflate(R.layout.interaction_layout, null);
            createView();

            judgeIsShowGuide();

            // Starts the first letter fetch, which later triggers a conversation reload through
            // MyHandler.
            loadLetters();
            mListView.setTag("tag2");
            msgController.attachData(adapter);

            // Keeps unreadCousor in step with manual scrolling. At the bottom it becomes
            // Integer.MAX_VALUE, so the next double-tap wraps to the first unread row. When
            // scrolling stops elsewhere, it becomes the first visible row minus the headers, so
            // the search continues from there.
            mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

                private int firstVisibleItem;
                private int visibleItemCount;
                private int totalItemCount;

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    if (scrollState == SCROLL_STATE_IDLE) {
                        if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
                            unreadCousor = Integer.MAX_VALUE;
                        } else {
                            unreadCousor = firstVisibleItem - headerCount;
                        }
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    this.firstVisibleItem = firstVisibleItem;
                    this.visibleItemCount = visibleItemCount;
                    this.totalItemCount   = totalItemCount;

                    if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
                        unreadCousor = Integer.MAX_VALUE;
                    }
                }
            });
            mListView.NotRefreshAtBegin();


        } else {
            // The cached view is still attached to the previous container. It must be detached
            // before it is returned, or adding it again would throw IllegalStateException.
            // removeAllViews clears every child of that old parent.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeAllViews();
            }
        }
        return view;
    }

    private void refreshJXMsgTask() {
        // The response arrives at getResponseHandler, whose success path reloads the list and the
        // counters.
        new StuSetMode().getStuMessageSet(getResponseHandler());

    }

    private void loadLetters() {
        // Cancels a fetch that is still running, so only the latest result updates the database
        // and counters.
        if (loadLettersTask != null && loadLettersTask.getStatus() == AsyncTask.Status.RUNNING) {
            loadLettersTask.cancel(true);
        }
        loadLettersTask = new BaseTask<Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                boolean data = false;
                try {
                    // Reads a single letter. Only the first entry is converted to an XmppMsg and
                    // written to the database.
                    String json = new LettersApiImpl().loadLetters(1, 1, -1);
                    LetterList letter = new Gson().fromJson(json, LetterList.class);
                    if (letter != null && !CollectionUtils.isEmpty(letter.getList())) {
                        XmppMsg xMsg = letter.getList().get(0).convert();
                        if (xdb == null) {
                            xdb = XmppDbTool.getInstance(getActivity());
                        }
                        // The letter counter goes up, and the task reports true, only when the
                        // database reports that the row changed. Re-fetching the same letter is
                        // therefore counted only if updateXmppMsg reports a change.
                        if (xdb.updateXmppMsg(xMsg)) {
                            XmppMsgController.letterCounter.incrementAndGet();
                            data = true;
                        }
                    }
                } catch (Exception e) {
                    // Any failure, including a JSON parse error, is passed to BaseTask's progress
                    // path. The task still completes with false.
                    publishProgress(new HttpConnectException(e.getMessage()));
                }
                return data;
            }
        };
        loadLettersTask.setTaskListener(new BaseTask.TaskListener<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                if (result != null && result) {
                    msgController.refresh();
                }
                // Sent in every success case, whether or not a letter was stored. After 2 s
                // MyHandler reloads the conversation rows so the letter entry shows up.
                mHandler.sendEmptyMessageDelayed(VIEW_LETTER_REFRESH_SUCCESS, 2000);
            }

            @Override
            public void onFailed(HttpConnectException exception) {
            }
        });
        loadLettersTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void initHeader(View view) {
        // Runs once per fragment instance even though onResume calls it repeatedly. The views it
        // finds are later used by updateHeader and the show* login methods.
        if (needInit) {
            needInit = false;
            headerView = new HeaderView(view);
            headerView.onCreate(null);

            // The header title view also serves as the login status text. updateHeader and the
            // show* methods change its text.
            loginTips = (TextView) view.findViewById(R.id.widget_header_title);
            headerView.setTitle(R.string.view_message_title);
            headerView.getRivBack().setVisibility(View.GONE);

            plus = (ImageView) view.findViewById(R.id.widget_header_plus);
            plus.setVisibility(View.GONE);
            plus.setImageResource(R.drawable.ic_right_plus);

            loginProgress = (ImageView) view.findViewById(R.id.widget_header_progress);

            ImageView searchAction = (ImageView) view.findViewById(R.id.widget_header_sift);
            searchAction.setImageResource(R.drawable.ic_menu_search);
            searchAction.setVisibility(View.VISIBLE);
            searchAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), SearchActivity.class);
                    startActivity(intent);
                }
            });

            // Both branches turn the left header button into a QR scan button that goes through
            // the camera permission check. Only the second branch shows the plus button and wires
            // its path menu.
            if (Constants.isXunFeiVersion()) {
                UIhelper.headerRivPlusPermission(getActivity(), headerView.getRivPlus(), true);
                headerView.getRivBack().setVisibility(View.VISIBLE);
                headerView.getRivBack().setImageResource(R.drawable.ic_scan);
                headerView.getRivBack().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The generated dispatcher checks the camera permission. It calls
                        // LeftScanClick only when the permission is granted, and otherwise shows
                        // the rationale or the never-ask handling.
                        RecentMessageFragmentPermissionsDispatcher.LeftScanClickWithPermissionCheck(RecentMessageFragment.this, getActivity());
                    }
                });
            } else {
                headerView.getRivBack().setVisibility(View.VISIBLE);
                headerView.getRivBack().setImageResource(R.drawable.ic_scan);
                headerView.getRivBack().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RecentMessageFragmentPermissionsDispatcher.LeftScanClickWithPermissionCheck(RecentMessageFragment.this, getActivity());
                    }
                });
                plus.setVisibility(View.VISIBLE);
                // The plus icon turns −45° when the menu opens. The dismiss listener below turns
                // it back to 0° over the same 300 ms.
                ObjectAnimator anim = ObjectAnimator.ofFloat(headerView.getRivPlus(), "rotation", 0, -45).setDuration(300);
                headerView.getRivPlus().setAnim(anim);
                headerView.getRivPlus().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A second tap while the menu is open closes it. Otherwise a new window is
                        // built for each opening.
                        if (mMenuWindow != null && mMenuWindow.isShowing()) {
                            mMenuWindow.dismiss();
                        } else {
                            mMenuWindow = new PathMenuWindow(getActivity(), v);
                            mMenuWindow.setOnMenuClickListener(mMenuListener);
                            mMenuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                @Override
                                public void onDismiss() {
                                    ObjectAnimator anim = ObjectAnimator.ofFloat(headerView.getRivPlus(), "rotation", -45, 0).setDuration(300);
                                    anim.start();
                                }
                            });
                            // The menu height is the screen height minus the navigation bar and
                            // the header height, so the menu fills the area below the header.
                            mMenuWindow.setHeight(UIhelper.getScreenHeight() - UIhelper.getNativeBarHeight()
                                    - getResources().getDimensionPixelSize(R.dimen.widget_header_height_dimen));
                            mMenuWindow.show();
                        }
                    }
                });
            }
        }
    }

    @NeedsPermission({Manifest.permission.CAMERA})
    public void LeftScanClick(Activity activity) {
        UIhelper.StartActionForScanQR(activity);
    }

    @OnNeverAskAgain({Manifest.permission.CAMERA})
    public void StorageNeverAsk() {
        // Shown when the user has refused the camera permission with "don't ask again". The user
        // is sent to the system settings with an explanatory message.
        UIhelper.showLauncherSetting(getActivity(), appContext.getString(R.string.permission_for_camera));
    }

    @OnShowRationale({Manifest.permission.CAMERA})
    public void SsstorageRationale(PermissionRequest request) {
        // The request object lets the rationale dialog resume or cancel the pending permission
        // request.
        UIhelper.showRationale(getActivity(), request, appContext.getString(R.string.permission_for_camera));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleanup runs before the flag is set. The first destroy therefore performs it, and any
        // later call returns without repeating it.
        doFinalDestory();
        destoryCalled = true;
    }

    public void doFinalDestory() {
        // Calling it a second time would try to unregister the receiver again. The flag set in
        // onDestroyView prevents that.
        if (!destoryCalled) {
            MsgObservable.getInstance().deleteObserver(this);
            mHandler.removeCallbacksAndMessages(null);
            try {
                // Unregistering a receiver that is no longer registered throws
                // IllegalArgumentException. The exception is swallowed so the remaining cleanup
                // still runs.
                getActivity().unregisterReceiver(recentChatBroaadcastReceiver);
            } catch (Exception e) {
            }
            // Stops the ad rotation so no further pager messages are queued after the view is
            // gone.
            if (timer != null)
                timer.cancel();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void createView() {
        // The ad banner is inflated as a list header with the application context. It stays hidden
        // until update() receives a non-empty ad list.
        adLay = View.inflate(appContext, R.layout.view_ad, null);
        llDots = (LinearLayout) adLay.findViewById(R.id.view_introduce_ll);//ViewPager点
        adContiner = adLay.findViewById(R.id.ad_continer);
        adPicture = (ViewPager) adLay.findViewById(R.id.ad_picture);
        adClose = (ImageView) adLay.findViewById(R.id.right_ad_close);
        adClose.setOnClickListener(onAdClosedListener);
        // The header is added before setAdapter because older platform versions of ListView reject
        // addHeaderView once an adapter is set.
        mListView.addHeaderView(adLay);

        // DaXingMsgAdapter is used only for the DAXING school type in the NORM role. Every other
        // build uses ConversationAdapter.
        if (Constants.SCHOOL_TYPE == CustomVersion.DAXING
                && Constants.DEVICE_APP_ROLE == AppType.NORM) {
            adapter = new DaXingMsgAdapter(getActivity());
        } else {
            adapter = new ConversationAdapter(getActivity());
        }

        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(mItemListener);
        mListView.setOnItemLongClickListener(mItemLongListener);

        mListView.setPullRefreshEnable(this);
        // From here, ad pushes arrive in update(). The observer is removed in doFinalDestory.
        MsgObservable.getInstance().addObserver(this);
    }

    public void loadRecentMsg() {
        // While a load is running, further calls do nothing. A burst of triggers therefore
        // collapses into one database read, and a change that lands during that read waits for the
        // next trigger.
        if (loadMsgTask == null || loadMsgTask.getStatus() != AsyncTask.Status.RUNNING) {
            loadMsgTask = new BaseTask<Void, List<XmppMsg>>() {
                @Override
                protected List<XmppMsg> doInBackground(Void... params) {
                    if (xdb == null) {
                        xdb = XmppDbTool.getInstance(getActivity());
                    }
                    List<XmppMsg> list = null;
                    try {
                        // Conversations are selected for the logged-in chat account. A query
                        // exception leaves the list null, and LoadMsgListener passes that null to
                        // the adapter.
                        list = xdb.selectConversations(NativeUtils.getInstance(appContext).getChatUtils().getAccountName());
                    } catch (Exception e) {
                    }
                    return list;
                }
            };
            // The static listener holds the fragment weakly, so a finished task does not keep a
            // destroyed fragment alive.
            loadMsgTask.setTaskListener(new LoadMsgListener(this));
            loadMsgTask.asyncExecute();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Resume work runs only while the chat tab (TWEET) is the current view, or for a student
        // on the class-app view in the custom version. Otherwise nothing is refreshed.
        if (appContext.currViewType == ViewType.TWEET ||
                (Constants.isXunFeiVersion()
                        && appContext.currViewType == ViewType.CLASS_APP
                        && appContext.getHost().isStudent())
                ) {

            if (Constants.isXunFeiVersion() && !isTeacher) {
                // Removing before posting keeps at most one pending run. Fast pause/resume cycles
                // therefore do not stack requests. The runnable fires once, 10 s later, and does
                // not repeat.
                mHandler.removeCallbacks(refreshStuSet);
                mHandler.postDelayed(refreshStuSet, INTERVAL_TIME);
            }
            msgController.refresh();
            // initHeader must come before updateHeader, because updateHeader uses loginProgress
            // and loginTips, which initHeader looks up.
            initHeader(view);
            updateHeader();
            loadRecentMsg();
            // Paired with deleteObserver in onPause. java.util.Observable ignores an observer that
            // is already registered, so repeated resumes do not add duplicates.
            LoginObservable.getInstance().addObserver(this);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        LoginObservable.getInstance().deleteObserver(this);
        // loginProgress is null until initHeader has run on a qualifying resume, hence the null
        // check. Its background must be an AnimationDrawable for the cast to work.
        if (appContext.currViewType == ViewType.TWEET) {
            if (loginProgress != null) {
                AnimationDrawable loginAnim = (AnimationDrawable) loginProgress.getBackground();
                if (loginAnim.isRunning()) {
                    loginAnim.stop();
                    loginProgress.setVisibility(View.GONE);
                }
            }
        }
    }

    private Runnable refreshStuSet = new Runnable() {
        @Override
        public void run() {
            refreshJXMsgTask();
        }
    };

    private void updateHeader() {
        // Maps the current status to the header. SUCCESS, LOGINING and FAIL go to the matching
        // show method, and any other status hides the spinner and restores the plain title.
        LoginObservable.LoginStatus status = LoginObservable.getInstance().getCurStatus();
        switch (status) {
            case SUCCESS:
                showXmppLoginSucess();
                break;
            case LOGINING:
                showXmppLogining();
                break;
            case FAIL:
                showXmppLoginFail();
                break;
            default:
                loginProgress.setVisibility(View.GONE);
                loginTips.setText(R.string.view_message_title);
                break;
        }
    }

    private String getGroupMemberType(String groupId) {
        // Scans the cached group list linearly. The match compares the string form of each numeric
        // id, so groupId "42" matches id 42. Returns null for an empty id, an empty cache or no
        // match.
        if (StringUtils.isEmpty(groupId)) return null;
        List<ForumDTO> forumList = GroupInfoModel.sInstance.get().getGroupInfos();
        if (forumList != null && forumList.size() > 0) {
            for (ForumDTO info : forumList) {
                if (groupId.equals("" + info.getId())) {
                    return info.getMemberType();
                }
            }
        }
        return null;
    }

    private AdapterView.OnItemClickListener mItemListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The parent's adapter is the header-wrapping one, so the position counts header rows.
            // Headers added as plain views give null data, and the next line ignores them.
            XmppMsg xMsg = (XmppMsg) parent.getAdapter().getItem(position);
            if (xMsg == null) return;
            // In the custom version, jxtOnItemClick handles its own types first. The generic
            // routing below runs when that version is off or that method reports the type as not
            // handled.
            if (!Constants.isXunFeiVersion() || !jxtOnItemClick(xMsg)) {
                if (SysType.NEW_APPLY.getSysTypeValue().equals(xMsg.getSysType())
                        || SysType.NEW_GROUP_APPLY.getSysTypeValue().equals(xMsg.getSysType())) {
                    gotoFriendsApplyView(xMsg.getFriendid());
                } else if (SysType.LETTER.getSysTypeValue().equals(xMsg.getSysType())) {
                    gotoLetterList();
                } else if (SysType.APP_MSG.getSysTypeValue().equals(xMsg.getSysType())) {
                    gotoAppList();
                } else if (SysType.HOMEWORK_REMIND.getSysTypeValue().equals(xMsg.getSysType())
                        || SysType.NEW_HOMEWORK.getSysTypeValue().equals(xMsg.getSysType())
                        || SysType.HOMEWORK_CORRECTED.getSysTypeValue().equals(xMsg.getSysType())) {
                    jumpToHomework(xMsg.getSysType());
                } else if (SysType.NEW_EXAM.getSysTypeValue().equals(xMsg.getSysType())
                        || SysType.EXAM_REMIND.getSysTypeValue().equals(xMsg.getSysType())) {
                    jumpToExam(xMsg.getSysType());
                } else if (SysType.NEW_FEED.getSysTypeValue().equals(xMsg.getSysType())) {
                    jumpToTweet();
                } else if (SysType.NEW_NOTICE.getSysTypeValue().equals(xMsg.getSysType())) {
                    jumpToNotice();
                } else if (SysType.SCORE_PUBLISH.getSysTypeValue().equals(xMsg.getSysType())) {
                    jumpToCjd();
                } else if (SysType.NEW_MICRO.getSysTypeValue().equals(xMsg.getSysType())) {
                    jumpToMicro();
                } else if (SysType.NEW_CLASS_FILE.getSysTypeValue().equals(xMsg.getSysType())) {
                    jumpToClassFile(xMsg);
                } else if (SysType.NEW_CLASS_ALBUM.getSysTypeValue().equals(xMsg.getSysType())) {
                    jumpToClassAlbum(xMsg);
                } else if (SysType.ANNOUNCEMENT.getSysTypeValue().equals(xMsg.getSysType())) {
                    jumpToAnnouncement();
                } else {
                    // Plain chat rows. A non-empty group id opens a group chat; otherwise the row
                    // opens a one-to-one chat with the friend id.
                    String groupId = xMsg.getGroupId();
                    if (!StringUtils.isEmpty(groupId)) {
                        ForumDTO forumDTO = new ForumDTO();
                        // Group ids are either "id:fieldId" or a bare id. "120:5" gives id 120 and
                        // field 5, while "120" gives id 120 with the default field 3. Non-numeric
                        // parts make Long.parseLong throw NumberFormatException, which is not
                        // caught here.
                        if (xMsg.getGroupId().contains(":")) {
                            String[] arry = groupId.split(":");
                            forumDTO.setId(Long.parseLong(arry[0]));
                            forumDTO.setFieldId(Long.parseLong(arry[1]));
                        } else {
                            forumDTO.setFieldId(3);
                            forumDTO.setId(Long.parseLong(groupId));
                        }
                        forumDTO.setGroupId(groupId);
                        forumDTO.setName(xMsg.getGroupName());
                        forumDTO.setMsg(xMsg.getMessage());
                        // A member-add notice with no member count takes the total from
                        // "forumSize" in its JSON extras and adds the DTO to the shared group
                        // cache. Bad JSON is ignored and the total stays unset.
                        if (xMsg.getGroupMemberCount() == 0 && SysType.GROUP_MEN_ADD.getSysTypeValue().equals(xMsg.getSysType())) {
                            if (xMsg.getExtras() != null) {
                                try {
                                    JSONObject jo = new JSONObject(xMsg.getExtras());
                                    if (jo.has("forumSize")) {
                                        forumDTO.setTotal(jo.getInt("forumSize"));
                                        updateGroupCache(forumDTO);
                                    }
                                } catch (JSONException e) {
                                }
                            }
                        } else {
                            forumDTO.setTotal(xMsg.getGroupMemberCount());
                        }
                        forumDTO.setMemberType(getGroupMemberType(groupId));
                        Intent intent = new Intent(getActivity(), FleafChatView.class);
                        intent.putExtra("from_message", true);
                        intent.putExtra("key_forum_dto", forumDTO);
                        // Passes the row's unread count to the chat screen under the "new" key.
                        intent.putExtra("new", xMsg.getNotread());
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getActivity(), FleafChatView.class);
                        intent.putExtra("from_message", true);
                        intent.putExtra("key_contact_id", xMsg.getFriendid());
                        intent.putExtra("key_contact_name", xMsg.getUserName());
                        intent.putExtra("new", xMsg.getNotread());
                        startActivity(intent);
                    }
                }
            }

        }
    };


    private AdapterView.OnItemLongClickListener mItemLongListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            XmppMsg item = (XmppMsg) parent.getAdapter().getItem(position);
            // Letter, feed and notice rows have no operations menu. Returning false for them, or
            // for header rows with null data, leaves the long press unconsumed.
            if (item != null && !SysType.LETTER.getSysTypeValue().equals(item.getSysType())
                    && !SysType.NEW_FEED.getSysTypeValue().equals(item.getSysType())
                    && !SysType.NEW_NOTICE.getSysTypeValue().equals(item.getSysType())) {
                showOperate(item);
                return true;
            }
            return false;
        }
    };

    private boolean jxtOnItemClick(XmppMsg xMsg) {
        // Returns true only for the types handled in the switch. A type SysType.getByName cannot
        // resolve, or one outside the switch, returns false so the caller's generic routing takes
        // over.
        boolean isJxtMsg = true;
        SysType type = SysType.getByName(xMsg.getSysType());
        if (type != null) {
            Intent intent = null;
            switch (type) {
                case JX_APPRAISE:
                    // Each of the five JX types follows the same order: reset that type's counter,
                    // redraw the rows, republish the counts, then open its screen.
                    msgController.reset(SysType.JX_APPRAISE);
                    adapter.notifyDataSetChanged();
                    msgController.refresh();
                    intent = new Intent();
                    intent.setClass(getActivity(), MessageShowView.class);
                    startActivity(intent);
                    break;
                case JX_REMIND:
                    msgController.reset(SysType.JX_REMIND);
                    adapter.notifyDataSetChanged();
                    msgController.refresh();
                    intent = new Intent();
                    intent.setClass(getActivity(), MessageDeadlineView.class);
                    startActivity(intent);
                    break;
                case JX_HOMEWORK_APPRAISE:
                    msgController.reset(SysType.JX_HOMEWORK_APPRAISE);
                    adapter.notifyDataSetChanged();
                    msgController.refresh();
                    intent = new Intent();
                    intent.setClass(getActivity(), MessageHomeworkView.class);
                    startActivity(intent);
                    break;
                case JX_HOMEWORK:
                    msgController.reset(SysType.JX_HOMEWORK);
                    adapter.notifyDataSetChanged();
                    msgController.refresh();
                    HomeWorkListFragment homework = new HomeWorkListFragment();
                    Bundle args = new Bundle();
                    args.putBoolean("isFromChat", true);
                    homework.setArguments(args);
                    UIhelper.addFragmentToStack(getActivity(), homework);
                    break;
                case JX_TEST:
                    msgController.reset(SysType.JX_TEST);
                    adapter.notifyDataSetChanged();
                    msgController.refresh();
                    intent = new Intent();
                    intent.setClass(getActivity(), MessageScoreView.class);
                    startActivity(intent);
                    break;
                case HOLIDAY:
                    // The counter is cleared, and the stored rows marked read, only when something
                    // was unread. A DbException is swallowed, leaving the counter at zero even if
                    // the database was not updated.
                    if (XmppMsgController.holidayMsgCounter.get() > 0) {
                        XmppMsgController.holidayMsgCounter.set(0);
                        try {
                            xdb.updateReadStatus(SysType.HOLIDAY.getSysTypeValue());
                        } catch (DbException e) {
                        }
                    }
                    loadAppsNew(xMsg);
                    break;
                case FIX_REPORT:
                    if (XmppMsgController.fixReportCounter.get() > 0) {
                        XmppMsgController.fixReportCounter.set(0);
                        try {
                            xdb.updateReadStatus(SysType.FIX_REPORT.getSysTypeValue());
                        } catch (DbException e) {
                        }
                    }
                    loadAppsNew(xMsg);
                    break;
                default:
                    isJxtMsg = false;
                    break;
            }
        }
        return type != null && isJxtMsg;
    }

    private void loadAppsNew(final XmppMsg xMsg) {
        CourseApi service = new CourseApiImpl();

        service.getAppsNew(activity, new TextHttpResponseHandler() {
            // Parses the app store list and looks for the app whose short name matches the fixed
            // label for the tapped type and that has a callback address. The first match opens in
            // a web view; if none matches, a toast tells the user the app has not been added.
            @Override
            public void onSuccess(int statusCode, String responseString) {
                Gson gson = new Gson();
                AppStoreListBean appStoreListBean = gson.fromJson(responseString, AppStoreListBean.class);
                List<AppStoreListBean.DataBean.ResultEntityBean> listResultEntityBean = appStoreListBean.getData().getResultEntity();
                if (SysType.HOLIDAY.getSysTypeValue().equals(xMsg.getSysType())) {
                    boolean isOrNot = false;
                    for (AppStoreListBean.DataBean.ResultEntityBean bean : listResultEntityBean) {
                        if ("请假管理".equals(bean.getShortName()) && !TextUtils.isEmpty(bean.getCallbackAddr())) {
                            isOrNot = true;
                            UIhelper.goToWebView(activity, bean.getCallbackAddr(), bean.getShortName(),
                                    false, true);
                            break;
                        }

                    }
                    if (!isOrNot) {
                        Toast.makeText(activity, "对不起，你还没有添加此应用", Toast.LENGTH_SHORT).show();
                    }
                }else if (SysType.FIX_REPORT.getSysTypeValue().equals(xMsg.getSysType())) {
                    boolean isOrNot = false;
                    for (AppStoreListBean.DataBean.ResultEntityBean bean : listResultEntityBean) {
                        if ("设备报修".equals(bean.getShortName()) && !TextUtils.isEmpty(bean.getCallbackAddr())) {
                            isOrNot = true;
                            UIhelper.goToWebView(activity, bean.getCallbackAddr(), bean.getShortName(),
                                    false, true);
                            break;
                        }

                    }
                    if (!isOrNot) {
                        Toast.makeText(activity, "对不起，你还没有添加此应用", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable throwable) {
                // Network failures show only a toast. The unread counter cleared by the caller
                // stays cleared.
                Toast.makeText(activity, "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        });

    }

    private void jumpToAnnouncement() {
        // The district host and the H5 token are read from AccountConfig and inserted into the
        // query string as they are.
        String url = String.format("%s/district_notice/?host=%s&token=%s", "https://h5.district-portal.example",
                AccountConfig.INSTANCE.getBaseString("district_host_"),
                AccountConfig.INSTANCE.h5Token);
        UIhelper.goToWebView(getActivity(), url, appContext.getString(R.string.announcement), false);
    }



    private void updateGroupCache(ForumDTO groupItem) {
        // Appends to the shared list held by GroupInfoModel, so later getGroupMemberType scans see
        // the entry. Tapping the same notice again appends another copy.
        List<ForumDTO> groupList = GroupInfoModel.sInstance.get().getGroupInfos();
        groupList.add(groupItem);
    }

    private boolean operAuthorVerify() {
        // When the account check fails, the join-class dialog is shown and false is returned.
        // Callers then skip navigation and keep their counters.
        boolean ret = true;
        if (!appContext.OperAuthorVerify()) {
            UIhelper.showJoinClassDialog(activity, null);
            ret = false;
        }
        return ret;
    }

    private void jumpToClassFile(XmppMsg msg) {
        if (operAuthorVerify()) {
            Intent intent = new Intent();
            intent.setClass(activity, ClassCenterView.class);
            // The class id comes from the message extras and is sent only when it is positive.
            // Otherwise the class center opens without a class id.
            long classId = chatUtils.getClassId(msg.getExtras());
            if (classId > 0) {
                intent.putExtra("classid", classId);
            }
            // The file entry opens page 2 with source code 2, while the album entry below opens
            // page 0 with source code 1.
            intent.putExtra("isFromRecentMsg", 2);
            intent.putExtra("defPage", 2);
            startActivity(intent);
            msgController.reset(SysType.NEW_CLASS_FILE);
        }
    }

    private void jumpToClassAlbum(XmppMsg msg) {
        if (operAuthorVerify()) {
            Intent intent = new Intent();
            intent.setClass(activity, ClassCenterView.class);
            long classId = chatUtils.getClassId(msg.getExtras());
            if (classId > 0) {
                intent.putExtra("classid", classId);
            }
            intent.putExtra("defPage", 0);
            intent.putExtra("isFromRecentMsg", 1);
            startActivity(intent);
            msgController.reset(SysType.NEW_CLASS_ALBUM);
        }
    }

    private void jumpToMicro() {
        Intent intent = new Intent(activity, WeikeIndexActivity.class);
        startActivity(intent);
        // The counter is reset after the activity starts. No refresh follows here, so the new
        // counts are republished on the next resume or reload.
        msgController.reset(SysType.NEW_MICRO);
    }

    private void jumpToCjd() {
        if (operAuthorVerify()) {
            msgController.reset(SysType.SCORE_PUBLISH);
            ExamResultsFragment f = new ExamResultsFragment();
            // The results fragment is given this fragment as its target before it is pushed onto
            // the back stack.
            f.setTarget(this);
            UIhelper.addFragmentToStack(activity, f);
            adapter.notifyDataSetChanged();
        }
    }

    private void jumpToTweet() {
        // The tweet page is forced to reload when the settings ask for it or when there are unread
        // feed items. In the second case the feed counter is also cleared.
        boolean forceRefresh = setting.forceRefreshTweet;
        if (XmppMsgController.tweetCounter.get() > 0) {
            msgController.reset(SysType.NEW_FEED);
            forceRefresh = true;
        }
        TweetView tweetPage = new TweetView();
        tweetPage.setForceRefresh(forceRefresh);
        UIhelper.addFragmentToStack(activity, tweetPage);
    }

    private void jumpToNotice() {
        boolean forceRefresh = false;
        if (XmppMsgController.noticeCounter.get() > 0) {
            forceRefresh = true;
            msgController.reset(SysType.NEW_NOTICE);
        } else {
            // Bit 0 of the refresh tag is a one-shot request. A tag of 5 (binary 101) forces a
            // reload and is stored back as 4, while a tag of 4 falls through to the
            // isRefreshNoticeList setting.
            if ((setting.getRefreshTag() & 1) != 0) {
                forceRefresh = true;
                setting.setRefreshTag(setting.getRefreshTag() & ~1);
            } else if (setting.isRefreshNoticeList()) {
                forceRefresh = true;
            }
        }
        NoticeFragment noticePage = new NoticeFragment();
        noticePage.setForceRefresh(forceRefresh);
        UIhelper.addFragmentToStack(activity, noticePage);
    }

    private void jumpToHomework(String sysType) {
        if (operAuthorVerify()) {
            // Navigation to homework is left to the host activity when it implements Action. The
            // unread counter is reset only if any homework message is unread.
            if (activity instanceof Action) {
                ((Action) activity).execute(null);
            }

            if (XmppMsgController.zuoyCounter.get() > 0) {
                msgController.reset(SysType.getByName(sysType));
                msgController.refresh();
            }
        }
    }

    private void jumpToExam(String sysType) {
        // The counter is reset only when exams are unread, using the exact type tapped. The exam
        // screen then starts for a result with request code 3.
        if (XmppMsgController.ceyCounter.get() > 0) {
            msgController.reset(SysType.getByName(sysType));
        }
        Intent intent = new Intent(getActivity(), ExamView.class);
        intent.putExtra("key_view_type", ViewType.TWEET_WEIKE);
        startActivityForResult(intent, 3);
    }

    private void gotoLetterList() {
        // The letter list is pushed first. The letter counter is then cleared and the row redrawn
        // only if letters were unread.
        UIhelper.addFragmentToStack(activity, new LetterListFragment());
        if (XmppMsgController.letterCounter.get() > 0) {
            msgController.reset(SysType.LETTER);
            adapter.notifyDataSetChanged();
            msgController.refresh();
        }
    }

    private void gotoAppList() {
        // App-message reads are tracked by this counter and the database read flag, not by
        // msgController.reset. Both are cleared before the list opens; a DbException is ignored.
        if (XmppMsgController.appMsgCounter.get() > 0) {
            XmppMsgController.appMsgCounter.set(0);
            try {
                xdb.updateReadStatus(SysType.APP_MSG.getSysTypeValue());
            } catch (DbException e) {
            }
        }
        UIhelper.addFragmentToStack(activity, new AppListFragment());
    }

    private void gotoFriendsApplyView(String friendId) {
        Intent intent = new Intent(getActivity(), FriendsApplyView.class);
        intent.putExtra("key_contact_id", friendId);
        startActivity(intent);
    }


    private void showOperate(final XmppMsg msg) {
        List<TagItem> operationsList = new ArrayList<>();

        String markRead = getString(R.string.mark_read);
        String markNotRead = getString(R.string.mark_not_read);
        String msgTop = getString(R.string.msg_top);
        String msgTopCancel = getString(R.string.msg_top_cancel);
        String delete = getString(R.string.view_conversation_delete);

        // Read-state and pin options apply to private-message types, non-system rows (sys 0) and
        // group rows. Every row gets delete. Mark-unread appears only when the row still has
        // message text.
        if (Arrays.asList(Constants.pm).contains(msg.getSysType()) || msg.getSys() == 0 || msg.getGroupId() != null) {
            if (msg.getNotread() > 0) {
                operationsList.add(new TagItem(markRead));
            } else if (!TextUtils.isEmpty(msg.getMessage())){ //系统消息清空之后不展示
                operationsList.add(new TagItem(markNotRead));
            }

            if (msg.isTopNews()) {
                operationsList.add(new TagItem(msgTopCancel));
            } else {
                operationsList.add(new TagItem(msgTop));
            }
        }

        operationsList.add(new TagItem(delete));

        ListDialogAdapter adtReceiver = new ListDialogAdapter(operationsList, false,
                getActivity(), false);
        dialogOperate = new FoxListViewDialog(getActivity(),
                R.string.view_conversation_operation, adtReceiver);
        // Actions are matched by their displayed titles, so the five label strings must all
        // differ. Any title that matches none of the first four falls through to delete.
        dialogOperate.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                TagItem item = (TagItem) parent.getAdapter().getItem(position);
                if (item.getTitle().equals(markRead)) {
                    String groupId = msg.getGroupId();
                    String friendId = msg.getFriendid();
                    int count;
                    if (groupId == null) {
                        // Marks every stored message of the conversation as read and returns the
                        // number of rows changed. The global counter is lowered by that amount but
                        // not below zero: a counter of 3 with count 5 gives 0, and a counter of 7
                        // with count 2 gives 5.
                        count = xdb.updateAllHistoryReadState(friendId, null, null, -1);
                    } else {
                        count = xdb.updateAllHistoryReadState(friendId, groupId, null, -1);
                    }
                    if (count > 0) {
                        if (count > XmppMsgController.msgCounter.get()) {
                            XmppMsgController.msgCounter.set(0);
                        } else {
                            XmppMsgController.msgCounter.getAndAdd(-1 * count);
                        }
                        msgController.refresh();
                    }
                    msg.setNotread(0);
                    adapter.notifyDataSetChanged();
                } else if (item.getTitle().equals(markNotRead)) {
                    // Sets the global unread counter to 1 whatever its previous value, then stores
                    // the row with notread and isread both set to 1.
                    XmppMsgController.msgCounter.set(1);
                    msg.setNotread(1);
                    msg.setIsread(1);
                    xdb.updateMsg(msg, "isread");
                    adapter.notifyDataSetChanged();
                    msgController.refresh();
                } else if (item.getTitle().equals(msgTop)) {
                    updateTopNews(msg, true);
                } else if (item.getTitle().equals(msgTopCancel)) {
                    updateTopNews(msg, false);
                } else {
                    // Removes the conversation the dialog was opened for, matching msg.
                    adapter.getList().remove(msg);
                    // The row leaves the in-memory list first so the redraw is immediate. It is
                    // then deleted from the database, and a fresh load fills the list again from
                    // storage.
                    xdb.deleteOneConversation(msg);
                    adapter.notifyDataSetChanged();
                    loadRecentMsg();
                    // Called with the row's own unread count, so deleting an unread conversation
                    // also lowers the matching counter.
                    refreshNewTips(msg, msg.getNotread());

                    // The stored sync time is keyed by the group id, or by the trimmed friend id,
                    // followed by "syncTime". Removing it lets a recreated conversation sync from
                    // the start.
                    String key;
                    if (msg.getGroupId() != null) {
                        key = msg.getGroupId() + "syncTime";
                    } else {
                        key = chatUtils.trimFriendId(msg.getFriendid()) + "syncTime";
                    }
                    setting.removeConfig(key);
                }
                dialogOperate.dismiss();
            }
        });
        dialogOperate.show(false);
    }

    private void updateTopNews(XmppMsg msg, boolean isAdd) {
        // Cancels an in-flight pin request so only the latest toggle reaches the server.
        if (topNewsTask != null) {
            topNewsTask.cancelTask();
        }
        // Pin ids are stored per host user as "<hostId>_<target>". Host 7 pinning group "120:5"
        // stores its chat-top id under "7_120:5".
        final String uidPrefix = appContext.getHost().getId() + "_";
        final String friendId = msg.getFriendid();
        final String groupId = msg.getGroupId();
        final boolean isGroup = groupId != null;
        topNewsTask = new TopNewsTask(isGroup, isAdd);
        topNewsTask.setFeedListener(new DefaultFeedListener(mListView));
        topNewsTask.setTaskListener(new BaseTask.TaskListener<TopNewsResult>() {
            @Override
            public void onSuccess(TopNewsResult msgResult) {
                // Only a successful result changes local state. Pinning stores the returned
                // chat-top id and unpinning removes it, then AppContext's pin record is updated
                // and the rows are reloaded.
                if (msgResult.isSuccess()) {
                    msg.setTopNews(isAdd);
                    long chatTopId = msgResult.getChatTopId();
                    if (isGroup) {
                        if (isAdd) {
                            setting.put(uidPrefix + groupId, chatTopId);
                        } else {
                            setting.remove(uidPrefix + groupId);
                        }
                        appContext.updateTopNewsRecord(groupId, isAdd);
                    } else {
                        if (isAdd) {
                            setting.put(uidPrefix + friendId, chatTopId);
                        } else {
                            setting.remove(uidPrefix + friendId);
                        }
                        appContext.updateTopNewsRecord(friendId, isAdd);
                    }
                    loadRecentMsg();
                } else {
                    FoxToast.showToast(appContext, msgResult.getMsg(), Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailed(HttpConnectException exception) {
                FoxToast.showWarning(appContext, exception.getMessage(), Toast.LENGTH_SHORT);
            }
        });
        // Pinning sends the target id, while unpinning sends the chat-top id stored when the pin
        // was made. For groups the second argument is the field id: "120:5" sends ("120", "5")
        // when pinning, and a bare "120" sends ("120", "3").
        if (isGroup) {
            Long chatTopId = setting.getLong(uidPrefix + groupId);
            if (groupId.contains(":")) {
                String[] ary = groupId.split(":");
                topNewsTask.execute(isAdd ? ary[0] : String.valueOf(chatTopId), ary[1]);
            } else {
                topNewsTask.execute(isAdd ? groupId : String.valueOf(chatTopId), "3");
            }
        } else {
            Long chatTopId = setting.getLong(uidPrefix + friendId);
            topNewsTask.execute(isAdd ? chatUtils.trimFriendId(friendId) : String.valueOf(chatTopId));
        }
    }

    private void refreshNewTips(XmppMsg xMsg, int notRead) {
        // Nothing changes for a row with no unread messages. Otherwise the counter matching the
        // row type is cleared, and the counts are republished.
        if (notRead > 0) {
            String sysType = xMsg.getSysType();
            if (sysType != null && (sysType.equals(SysType.NEW_CLASS_FILE.getSysTypeValue())
                    || sysType.equals(SysType.NEW_CLASS_ALBUM.getSysTypeValue())
                    || sysType.equals(SysType.NEW_EXAM.getSysTypeValue())
                    || sysType.equals(SysType.EXAM_REMIND.getSysTypeValue())
                    || sysType.equals(SysType.NEW_HOMEWORK.getSysTypeValue())
                    || sysType.equals(SysType.HOMEWORK_REMIND.getSysTypeValue())
                    || sysType.equals(SysType.HOMEWORK_CORRECTED.getSysTypeValue())
                    || sysType.equals(SysType.SCORE_PUBLISH.getSysTypeValue())
                    || sysType.equals(SysType.NEW_MICRO.getSysTypeValue())
                    )) {
                // Feature notices clear their whole type counter through the controller, not just
                // this row's share.
                SysType type = SysType.getByName(sysType);
                msgController.reset(type);
            } else if (sysType != null && sysType.equals(SysType.NEW_APPLY.getSysTypeValue())) {
                // Deleting a friend-request row clears both the friend-request counter and the
                // group-request counter.
                XmppMsgController.newFriendCounter.set(0);
                XmppMsgController.groupApplyCounter.set(0);
            } else if (xMsg.getSys() == 0 || Arrays.asList(Constants.pm).contains(sysType)) {
                // Private and non-system chats subtract the row's unread count directly from the
                // global counter.
                XmppMsgController.msgCounter.addAndGet(-1 * notRead);
            }
            msgController.refresh();
        }

    }

    public boolean isRefreshing() {
        return isRefreshing;
    }

    private void showXmppLogining() {
        // All three login methods need initHeader to have run and need loginProgress's background
        // to be an AnimationDrawable.
        AnimationDrawable loginAnim = (AnimationDrawable) loginProgress.getBackground();
        loginAnim.start();
        loginProgress.setVisibility(View.VISIBLE);
        loginTips.setText(R.string.login_progress);
    }

    private void showXmppLoginSucess() {
        AnimationDrawable loginAnim = (AnimationDrawable) loginProgress.getBackground();
        loginAnim.stop();
        loginProgress.setVisibility(View.GONE);
        loginTips.setText(R.string.view_message_title);
    }

    private void showXmppLoginFail() {
        AnimationDrawable loginAnim = (AnimationDrawable) loginProgress.getBackground();
        loginAnim.stop();
        loginProgress.setVisibility(View.GONE);
        loginTips.setText(R.string.login_fail);
    }

    @Override
    public void update(Observable observable, Object data) {
        // Two kinds of data arrive here: an Android Message carrying an ad list from
        // MsgObservable, and a login status from LoginObservable.
        if (data instanceof Message) {
            Message msg = (Message) data;
            if (msg.what == MsgObservable.TYPE_AD_MSG) {
                ads = (List<Advertisement>) msg.obj;
                if (!CollectionUtils.isEmpty(ads)) {
                    adContiner.setVisibility(View.VISIBLE);
                    imageViews = new ArrayList<>();
                    for (Advertisement ad : ads) {
                        // Each ad image URL is built from the HTTP host and the ad's resource
                        // module id. One view per ad is kept in imageViews, and the pager reuses
                        // those views.
                        String url = Constants.buildFileUrl(httpUtils.getHost(), ad.getResourceModuleId() + "");
                        View view = View.inflate(getActivity(), R.layout.ad_layout, null);
                        ImageView imageView = (ImageView) view.findViewById(R.id.ad_imageview);
                        imageViews.add(view);
                        view.setOnClickListener(new AdOnClickListener(ad));
                        loadAdPicture(url, imageView);
                    }
                    if (ads.size() > 1) {
                        showRadioGroup(ads.size());
                    }
                    adPicture.setAdapter(new ViewPagerAdapter(ads, imageViews));
                    // Removing before adding keeps a single page listener when ads are pushed more
                    // than once.
                    adPicture.removeOnPageChangeListener(onPageChangeListener);
                    adPicture.addOnPageChangeListener(onPageChangeListener);
                    if (ads.size() > 1) {
                        adPicture.setCurrentItem(pagerCurrentPage);
                        // The previous rotation timer is cancelled before a new one is made. The
                        // task runs on the timer thread, so it only posts to MyHandler, which
                        // moves the pager on the main thread after 1 s and then every 5 s.
                        if (timer != null) timer.cancel();
                        timer = new Timer();
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                mHandler.sendEmptyMessage(R.id.VIEW_STATE_TWEETS_PAGER);
                            }
                        }, 1000, 5000);
                    }

                }
                // The Message is recycled once its payload has been read. Non-ad messages are left
                // untouched.
                msg.recycle();
            }
        } else if (data instanceof LoginObservable.LoginStatus) {
            LoginObservable.LoginStatus status = (LoginObservable.LoginStatus) data;
            switch (status) {
                case SUCCESS:
                    // Status changes are moved to the main thread. Removing the same runnable
                    // before posting keeps at most one pending update per status.
                    mHandler.removeCallbacks(loginSuccess);
                    mHandler.post(loginSuccess);
                    break;
                case LOGINING:
                    mHandler.removeCallbacks(logining);
                    mHandler.post(logining);
                    break;
                case FAIL:
                    mHandler.removeCallbacks(failed);
                    mHandler.post(failed);
                    break;
                default:
                    break;
            }
        }
    }

    private void loadAdPicture(String url, ImageView view) {
        appContext.getBitmapManager().displayImage(url, view);
    }

    private RadioGroup rg;

    /**
     * The dot group is inflated once and its dots are rebuilt when the ad count changes. Each
     * call re-attaches it and selects the first dot.
     */
    public void showRadioGroup(int totalPages) {
        // The group is created once per fragment and then reused across ad pushes.
        if (rg == null) {
            rg = (RadioGroup) View.inflate(getActivity(),
                    R.layout.widget_emotion_dots, null);
            rg.removeAllViews();
        }
        if (rg.getChildCount() != totalPages) {
            rg.removeAllViews();
            for (int i = 0; i < totalPages; i++) {
                RadioButton dot = createRadioButton();
                dot.setPadding(0, 0, 10, 0);
                rg.addView(dot);
            }
        }
        // llDots is cleared first because rg can have only one parent. Adding it again while it is
        // still attached would throw IllegalStateException.
        llDots.removeAllViews();
        llDots.addView(rg);
        ((RadioButton) rg.getChildAt(0)).setChecked(true);
    }
    private RadioButton createRadioButton() {
        // Dots are not clickable, so they only show the pager position. onPageSelected changes
        // which one is checked.
        RadioButton dot = new RadioButton(getActivity());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.rightMargin = getResources().getDimensionPixelSize(R.dimen.padding_medium);
        dot.setButtonDrawable(R.drawable.icon_dot_small);
        dot.setClickable(false);
        dot.setChecked(false);
        dot.setLayoutParams(params);
        return dot;
    }

    View guideView;
    TextView guideMsg;
    ImageView guideClose;
    private PathMenuWindow mMenuWindow;

    private void showGuidePage() {
        // The prompt is shown only to parent, teacher or student accounts that have neither a
        // mobile number nor an email. Parents get their own text.
        if (StringUtils.isEmpty(appContext.getUserMobile()) && StringUtils.isEmpty(appContext.getUserEmail())) {
            boolean isParent = appContext.getHost().isParent();
            boolean isTeacher = appContext.getHost().isTeacher();
            boolean isStudent = appContext.getHost().isStudent();
            if (isParent || isTeacher || isStudent) {
                guideView = View.inflate(getContext(), R.layout.guide_view_to_complete_info, null);
                guideMsg = (TextView) guideView.findViewById(R.id.guide_view_message);
                guideClose = (ImageView) guideView.findViewById(R.id.guide_view_close);
                if (isParent) {
                    guideMsg.setText(getResources().getString(R.string.tips_when_parent_only_username));
                } else {
                    guideMsg.setText(getResources().getString(R.string.tips_when_stu_and_teacher_only_username));
                }
                // Added as an extra list header that the close icon removes again. Adding a header
                // shifts the list positions relative to headerCount.
                mListView.addHeaderView(guideView);
                guideMsg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String tel = appContext.getUserMobile();
                        Fragment fragment = PerfectInfoFragment.newInstance(tel, appContext.getHost().getUserName());
                        UIhelper.addFragmentToStack(getActivity(), fragment);
                    }
                });
                guideClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mListView.removeHeaderView(guideView);
                    }
                });
            }
        }
    }

    private PathMenuWindow.OnMenuClickListener mMenuListener = new PathMenuWindow.OnMenuClickListener() {
        @Override
        public void onMenuClick(PathMenuBean menuItem) {
            if (menuItem != null) {
                // A school-notice item from an account allowed to post school notices opens the
                // notice publisher with the school flag set. Every other item goes through the
                // switch.
                if (menuItem.getAction().equals(PathMenuWindow.MenuAction.SCHOOL_NOTICE) && setting.isHaveSchoolNotice()) {
                    UIUtils.toTweetPubView(getActivity(),
                            ViewType.TWEET_PUB_NOTIFACATION, true);
                } else {
                    Intent intent;
                    switch (menuItem.getAction()) {
                        case ADD://加好友
                            intent = new Intent(getActivity(), AddfriendsView.class);
                            startActivity(intent);
                            break;
                        case CALL://一对一通话
                            intent = new Intent(getActivity(), CallAct.class);
                            startActivity(intent);
                            break;
                        case EMOTION://今日心情
                            // Most actions require the account check or an authorized teacher
                            // account. The class-related ones also require a joined class, and
                            // otherwise show the join-class dialog.
                            if (!appContext.OperAuthorVerify() && !appContext.isAuthTeacherAccount()) {
                                UIhelper.showJoinClassDialog(getActivity(), null);
                                break;
                            }

                            // Mood posts are limited to one a day. The settings keep the last
                            // posting day under the host id, and a match with today's formatted
                            // date shows a toast instead.
                            if ((DateUtils.formatDay(new Date())).equals(
                                    setting.getString(appContext.getHost().getId()))) {

                                FoxToast.showToast(appContext, R.string.view_emotion_tweet_publish_failer, Toast.LENGTH_SHORT);
                                break;
                            }

                            intent = new Intent(getActivity(), NotePubView.class);
                            intent.putExtra("key_main_menu_id", R.id.view_main_menu_note_emotion);
                            startActivity(intent);

                            break;
                        case CLASS_NOTICE://班级通知
                            if (!appContext.OperAuthorVerify() && !appContext.isAuthTeacherAccount()) {
                                UIhelper.showJoinClassDialog(getActivity(), null);
                                break;
                            }

                            if (!setting.isHaveClass()) {
                                UIhelper.showJoinClassDialog(getActivity(), null);
                                break;
                            }

                            UIUtils.toTweetPubView(getActivity(),
                                    ViewType.TWEET_PUB_NOTIFACATION, false);

                            break;
                        case HOMEWORK://首页老师发作业
                            if (!appContext.OperAuthorVerify() && !appContext.isAuthTeacherAccount()) {
                                UIhelper.showJoinClassDialog(getActivity(), null);
                                break;
                            }
                            if (!setting.isHaveClass()) {
                                UIhelper.showJoinClassDialog(getActivity(), null);
                                break;
                            }
                            UIUtils.toTweetPubView(getActivity(),
                                    ViewType.TWEET_PUB_HOMEWORK, false);

                            break;
                        case WEIKE://首页老师上传微课
                            if (!appContext.OperAuthorVerify() && !appContext.isAuthTeacherAccount()) {
                                UIhelper.showJoinClassDialog(getActivity(), null);
                                break;
                            }
                            if (!setting.isHaveClass()) {
                                UIhelper.showJoinClassDialog(getActivity(), null);
                                break;
                            }
                            intent = new Intent(getActivity(), WeikeUploadActivity.class);
                            intent.setAction("upload");
                            startActivity(intent);
                            break;
                        case EASSY://发布作文
                            if (!appContext.OperAuthorVerify() && !appContext.isAuthTeacherAccount()) {
                                UIhelper.showJoinClassDialog(getActivity(), null);
                                break;
                            }
                            intent = new Intent(getActivity(), NotePubView.class);
                            intent.putExtra("key_main_menu_id", 11);
                            startActivity(intent);
                            break;
                        case DO_HOMEWORK://做作业
                            if (!appContext.OperAuthorVerify() && !appContext.isAuthTeacherAccount()) {
                                UIhelper.showJoinClassDialog(getActivity(), null);
                                break;
                            }
                            UIhelper.addFragmentToStack(getActivity(), new HomeWorkListFragment());
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    };

    public void hideWindowIfNecessary() {
        if (mListWindow != null && mListWindow.isShowing()) {
            mListWindow.dismiss();
        }
    }

    public void doubleClick(View v) {
        // Keeps the last two tap times in a sliding window. A second tap within 500 ms of the
        // first counts as a double tap: taps at 1000 and 1300 leave [1000, 1300], and 1000 ≥ 1300
        // − 500 triggers the jump.
        System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
        mHits[(mHits.length - 1)] = SystemClock.uptimeMillis();
        if (mHits[0] >= SystemClock.uptimeMillis() - 500) {
            switchUnreadMsg();
        }
    }

    /**
     * Adapter index of the last unread row jumped to. The start value, −headerCount, means before
     * the first row, and Integer.MAX_VALUE, set by the scroll listener, means at the bottom.
     */
    private int unreadCousor = 0 - headerCount;
    private List<Integer> list = new ArrayList<>();

    private void switchUnreadMsg() {
        // Collects the adapter indices of unread rows, then moves to the first one after the
        // cursor, wrapping to the first unread row once the cursor is at or past the last. With
        // unread rows [1, 4, 9], a cursor of 4 moves to 9 and a cursor of 9 wraps to 1.
        list.clear();
        int i = 0;
        for (XmppMsg msg : adapter.getList()) {
            if (msg.getNotread() > 0) {
                list.add(i);
            }
            i++;
        }
        if (list.size() >= 1) {
            int index = list.get(list.size() - 1);
            if (unreadCousor < index) {
                for (Integer pos : list) {
                    // From the start position, an unread row 0 is skipped because the list already
                    // shows it. Unread rows [0, 3] with the cursor at −2 jump to 3.
                    if (unreadCousor == 0 - headerCount && pos == 0) continue;
                    if (pos > unreadCousor) {
                        unreadCousor = pos;
                        break;
                    }
                }
            } else {
                unreadCousor = list.get(0);
            }
            // Adds the headers back to turn the adapter index into a list position.
            mListView.setSelection(unreadCousor + headerCount);
        }
    }

    /**
     * The login runnables are kept as fields so update() can remove a pending copy before posting
     * the same one again.
     */
    private Runnable logining = new Runnable() {
        @Override
        public void run() {
            showXmppLogining();
        }
    };

    private Runnable failed = new Runnable() {
        @Override
        public void run() {
            showXmppLoginFail();
        }
    };

    private Runnable loginSuccess = new Runnable() {
        @Override
        public void run() {
            showXmppLoginSucess();
        }
    };

    private void judgeIsShowGuide() {
        String userId = appContext.getHost().getId();
        // The key is the user id plus "_g". When that flag is set the guide window is shown once
        // and the flag removed, so it does not appear again.
        boolean hasShowned = setting.getBoolean(userId + "_g");
        if (hasShowned) {
            new GuideWindow(activity, activity.getWindow().getDecorView()).show();
            setting.removeConfig(userId + "_g");
        }
    }


    /**
     * The ad rotation timer, replaced on each push with more than one ad. It is cancelled, and set
     * to null, when the ad banner is closed or the fragment's view is destroyed.
     */
    Timer timer = new Timer();


    /**
     * Endless banner pager over a fixed set of views. With more than one ad the count is
     * Integer.MAX_VALUE and pages map to ads by modulo: with 3 ads, position 1073741824 shows ad
     * 1. A single ad gives a one-page pager.
     */
    class ViewPagerAdapter extends PagerAdapter {

        List<Advertisement> ads;
        List<View> imageViews;

        public ViewPagerAdapter(List<Advertisement> ads, List<View> imageViews) {
            this.ads = ads;
            this.imageViews = imageViews;
        }

        @Override
        public int getCount() {
            return ads.size() > 1 ? Integer.MAX_VALUE : 1;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            try {
                // The same view can be asked for at a new position while it is still attached
                // elsewhere. It has to be detached before addView, or addView throws.
                View view = imageViews.get(position % ads.size());
                ViewParent vp = view.getParent();
                if (vp != null) {
                    ((ViewGroup) vp).removeView(view);
                }
                container.addView(view);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return imageViews.get(position % ads.size());
        }
    }

    private View.OnClickListener onAdClosedListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Closing the banner stops rotation, drops the ad data and removes the header. The
            // MsgObservable subscription stays, so a later ad push fills the banner views again.
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            ads = null;
            if (imageViews != null) {
                imageViews.clear();
                imageViews = null;
            }
            mListView.removeHeaderView(adLay);

        }

    };

    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Checks the dot for the ad shown and stores the next page for the timer tick. With 3
            // ads, position 1073741824 checks dot 1 and sets the next page to 1073741825.
            if (ads.size() > 1) {
                pagerCurrentPage = position;
                ((RadioButton) (rg.getChildAt(position
                        % ads.size()))).setChecked(true);
                pagerCurrentPage++;
            }

        }
    };


    private class AdOnClickListener implements View.OnClickListener {

        private Advertisement ad;

        public AdOnClickListener(Advertisement ad) {
            this.ad = ad;
        }

        @Override
        public void onClick(View v) {
            // Ads that point to the activeness ranking open the native ranking screen. Other ads
            // open their URL in a web view, and nothing happens for an empty URL.
            if (appContext.getSettingManager().isActivenessRank(ad.getIsMobileClient(), ad.getUrl())) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), ActivenessMainView.class);
                startActivity(intent);
            } else {
                if (!StringUtils.isEmpty(ad.getUrl())) {
                    UIhelper.loadDateWithUrl(getActivity(), ad.getUrl(), ad.getTitle());
                }
            }
        }

    }

    /**
     * A static nested class with a weak reference, so a read still running after the fragment is
     * gone neither retains it nor touches its views.
     */
    private static class LoadMsgListener implements BaseTask.TaskListener<List<XmppMsg>> {

        WeakReference<RecentMessageFragment> fragmentRef;

        public LoadMsgListener(RecentMessageFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onSuccess(List<XmppMsg> result) {
            RecentMessageFragment fragment = fragmentRef.get();
            // Replaces the adapter's rows, stops the pull indicator and then republishes the
            // counters for the new rows.
            if (fragment != null && fragment.adapter != null) {
                fragment.adapter.setList(result);
                if (fragment.mListView != null) {
                    fragment.mListView.stopRefresh();
                }
                fragment.msgController.refresh();
            }
        }

        @Override
        public void onFailed(HttpConnectException exception) {
            RecentMessageFragment fragment = fragmentRef.get();
            if (fragment != null && fragment.mListView != null) {
                // A failed read shows an empty list instead of stale rows.
                fragment.adapter.setList(new ArrayList<XmppMsg>());
                fragment.mListView.stopRefresh();
            }
        }
    }

    private static class MyHandler extends Handler {

        WeakReference<RecentMessageFragment> reference;

        public MyHandler(RecentMessageFragment activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after the fragment has been collected are dropped.
            RecentMessageFragment activity = reference.get();
            if (activity != null) {
                switch (msg.what) {
                    // Timer ticks advance the pager to pagerCurrentPage. onPageSelected has
                    // already moved that value one past the visible page.
                    case R.id.VIEW_STATE_TWEETS_PAGER:
                        if (!CollectionUtils.isEmpty(activity.ads) && activity.ads.size() > 1) {
                            activity.adPicture.setCurrentItem(activity.pagerCurrentPage);
                        }
                        break;
                    case VIEW_STATE_CONVERSATION_REFRESH_SUCCESS:
                    case VIEW_LETTER_REFRESH_SUCCESS:
                        activity.loadRecentMsg();
                        break;
                    case REFRESH_VIEW:
                        activity.mListView.startRefresh();
                        break;
                    case VIEW_NEW_COUNT:
                        activity.loadRecentMsg();
                        break;

                    default:
                        break;
                }
                // Every handled message ends by stopping the list's refresh indicator, whatever
                // its code.
                activity.mListView.stopRefresh();
                super.handleMessage(msg);
            }
        }
    }

    class RecentChatBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // All five registered actions map to the same reload message. Sending it through
            // MyHandler ensures the reload starts on the handler's thread.
            if (intent.getAction().equals("cn.com.belterix.clover.xm.newMessage")
                    || "cn.com.belterix.Message.MESSAGE_RECEIVED".equals(intent.getAction())
                    || "cn.com.belterix.clover.xm.send.fail".equals(intent.getAction())
                    || "cn.com.belterix.clover.xm.send.success".equals(intent.getAction())
                    || "cn.com.belterix.conversation_refresh_success".equals(intent.getAction())) {
                mHandler.sendEmptyMessage(VIEW_STATE_CONVERSATION_REFRESH_SUCCESS);
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result to the generated dispatcher, which then calls LeftScanClick or the
        // rationale or never-ask handler.
        RecentMessageFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

}
