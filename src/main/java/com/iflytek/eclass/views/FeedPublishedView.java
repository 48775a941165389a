/*
 * Shows one user's published feeds as a paged, pull-to-refresh list, with that user's avatar, name
 * and four counters above it, and lets the viewer comment on feeds in place. onCreate reads the
 * user id, name and avatar URL from the launching intent, fills the list from a cached JSON
 * response when the page is the viewer's own, and then starts the first request.
 * ListPublishedFeedAsyncTask is the single loader for the first load (type 0), refresh (type 1)
 * and load-more (type 2). The list view's tag holds the next page number, and isLoadingMore keeps
 * two load-more requests from overlapping. EventBus events posted elsewhere then patch feedList,
 * the counters and the comment box until onDestroy unregisters the activity.
 */
package com.iflytek.eclass.views;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.common.InputHelper;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.StringUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.cyhl.sz.R;
import com.iflytek.eclass.AppConstants;
import com.iflytek.eclass.adapters.TrendsAdapter;
import com.iflytek.eclass.common.ShowFrom;
import com.iflytek.eclass.common.UrlConfig;
import com.iflytek.eclass.events.BaseEvents;
import com.iflytek.eclass.fragments.GroupFragment;
import com.iflytek.eclass.http.RequestParams;
import com.iflytek.eclass.http.TextHttpResponseHandler;
import com.iflytek.eclass.media.record.PlayAudioManager;
import com.iflytek.eclass.models.CommentModel;
import com.iflytek.eclass.models.DataInfoModel;
import com.iflytek.eclass.models.FeedCountModel;
import com.iflytek.eclass.models.FeedModel;
import com.iflytek.eclass.models.UserModel;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.GroupUtil;
import com.iflytek.eclass.utilities.LogUtil;
import com.iflytek.eclass.utilities.NetAlertEnum;
import com.iflytek.eclass.utilities.ToastUtil;
import com.iflytek.eclass.widget.comment.CommentBox;
import com.iflytek.eclass.widget.comment.GroupCommentBox;
import com.iflytek.network.DataProvider;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.utilities.CommonUtil;
import com.iflytek.utilities.InputMethodRelativeLayout;
import com.iflytek.utilities.Util;
import com.iflytek.utilities.xListView.XListView;
import com.utils.BitmapManager;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.jsoup.helper.StringUtil;

/**
 * Activity for the published-feed page of the user given by the intent extra "user_id". It
 * receives comment-send results from its GroupCommentBox and tells the TrendsAdapter when that box
 * opens or closes.
 */
public class FeedPublishedView extends InsideActivity implements
        GroupCommentBox.OnCommentResponseListener, CommentBox.OnCommentBoxStateListener {

    private static String TAG = "FeedPublishedView";

    private EClassApplication app;

    /**
     * Hidden in onCreate right after it is found, so its click handler is wired but the icon is
     * not shown on this page.
     */
    ImageView relative_me;
    /**
     * Backing list shared by reference with trendsAdapter, so each change here needs
     * notifyDataSetChanged to appear. Index i in this list is list row i + 1, because row 0 is the
     * header.
     */
    private ArrayList<FeedModel> feedList;
    private XListView mFeedListView;
    private LinearLayout noContentLayout;
    private TrendsAdapter trendsAdapter;
    /**
     * Id of the user whose feeds are shown. Comparing it with the current user's id decides
     * whether the cache is used and written, and whether comment counters change.
     */
    private String inUserId;
    private String inUserName;
    /**
     * Avatar URL passed in the intent. When present it takes priority over the avatar found on the
     * first feed's owner.
     */
    private String avatarUrl;
    /**
     * Counters shown in the header. Replaced by each successful response and adjusted in place by
     * the count events and by successful comments.
     */
    private FeedCountModel feedCountModel;
    private GroupCommentBox mCommentBox;
    private View headerView;
    private String inUserAvatarUrl;
    private BitmapManager bitmapManager;

    TextView zanCount;
    TextView zanedCount;
    TextView commentCount;
    TextView trendCount;
    TextView userName;
    TextView title;

    ImageView userAvatar;
    ImageView ivTitleBg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tintColor = getResources().getColor(R.color.theme_color);
        setContentView(R.layout.feed_published_view);
        EventBus.getDefault().register(this);
        app = (EClassApplication) getApplication();
        // Tags analytics with the signed-in user, not with the user whose page is shown.
        FlowerCollector.setUserID(this, app.getCurrentUser().getUserId());
        bitmapManager = new BitmapManager();
        String userId = app.getCurrentUser().getUserId().toString();
        // Cache key for this user's own page. Both the key written here and the key read below
        // have the form id + "_ " + TAG, so a stored response is found again only when the viewed
        // id equals the current user's id.
        spName = userId + "_ " + TAG;
        preferences = getSharedPreferences("UserPublished", 0);
        userAvatar = (ImageView) findViewById(R.id.user_avatar);
        userName = (TextView) findViewById(R.id.user_name);
        commentCount = (TextView) findViewById(R.id.commented_num);
        zanCount = (TextView) findViewById(R.id.zan_num);
        zanedCount = (TextView) findViewById(R.id.zaned_num);
        trendCount = (TextView) findViewById(R.id.trend_num);
        ivTitleBg = (ImageView) findViewById(R.id.iv_title_bg);
        mCommentBox = (GroupCommentBox) findViewById(R.id.comment_box);
        title = (TextView) findViewById(R.id.title);
        relative_me = (ImageView) findViewById(R.id.relative_me);
        relative_me.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(FeedPublishedView.this,
                        RelativeActivity.class));
            }
        });


        if (Constants.isXFNormal()) {
            ivTitleBg.setImageResource(R.drawable.studentcenter_bg);
        }

        // On API 19 and above InputHelper adjusts the layout for the soft keyboard and keeps
        // mCommentBox as the view to bring into sight.
        if (Build.VERSION.SDK_INT >= 19) {
            InputHelper bugWork = InputHelper.assistActivity(this);
            bugWork.setTarget(new InputHelper.FocusTarget() {
                @Override
                public View getFocusView() {
                    return mCommentBox;
                }
            });
        }

        final InputMethodRelativeLayout softImmRelativeLayout = (InputMethodRelativeLayout) findViewById(R.id.softImm_relayout);
        mCommentBox.setOnCommentResponseListener(this);
        mCommentBox.setOnCommentBoxStateListener(this);
        // Size changes of this root layout show the soft keyboard opening or closing, and the
        // listener below reacts by scrolling the list or hiding the comment box.
        softImmRelativeLayout.setOnSizeChangedListenner(sizeChangedListenner);

        feedList = new ArrayList<>();
        feedCountModel = new FeedCountModel();

        headerView = findViewById(R.id.list_header_view);
        mFeedListView = (XListView) findViewById(R.id.feed_published_list);
        // The list stays hidden until the first request ends, in success or failure, or until the
        // no-network or token-failure paths show it.
        mFeedListView.setVisibility(View.GONE);
        mFeedListView.setPullRefreshEnable(true);
        mFeedListView.setPullLoadEnable(true);
        Intent intent = getIntent();
        // getExtras() is dereferenced directly, so this activity must be started with extras that
        // include "user_id".
        inUserId = intent.getExtras().getString("user_id");
        relative_me.setVisibility(View.GONE);

        inUserName = intent.getExtras().getString("user_name");

        avatarUrl = intent.getExtras().getString("key_url");

        final Gson gson = new Gson();
        cacheString = preferences.getString(inUserId + "_ " + TAG,
                "*noContent*");
        // Cached feeds are used only on the viewer's own page. For another user the sentinel check
        // still decides below whether the loading header appears.
        if (!cacheString.equals("*noContent*") && inUserId.equals(userId)) {
            Result result = gson.fromJson(cacheString,
                    new TypeToken<Result>(){}.getType());
            feedList = result.feeds;
            // The same peiHeJieKou pass is applied to feeds from the network, so cached and fresh
            // feeds reach the adapter in the same shape.
            GroupUtil.peiHeJieKou(feedList);
            feedCountModel = result.count;
        }
        // No cached response, so the header loading state is shown and pull gestures are off until
        // the first request ends.
        if (cacheString.equals("*noContent*")) {
            showOnload(true);
        }
        // The adapter keeps this list instance, so feedList is later cleared and refilled in place
        // rather than replaced.
        trendsAdapter = new TrendsAdapter(FeedPublishedView.this, feedList);
        mFeedListView.setAdapter(trendsAdapter);
        noContentLayout = (LinearLayout) findViewById(R.id.no_content_layout);
        // Next page to request on load-more. It starts at 1 and moves up only after a full page of
        // 20 feeds.
        mFeedListView.setTag(1);


        mFeedListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // position 0 is the list header
                if (position > 0 && !CollectionUtils.isEmpty(feedList)
                        && position <= feedList.size()) {
                    FeedModel feedModel = feedList.get(position - 1);
                    // A feed with typeExt 1 and a homework commit type other than 2 opens through
                    // GroupUtil.goTaskIntent. Every other feed opens FeedDetailView with only its
                    // id and the published-page action.
                    if (feedModel.getTypeExt() == 1
                            && feedModel.getHomeworkAssign().getCommitType() != 2) {
                        GroupUtil.goTaskIntent(FeedPublishedView.this,
                                feedModel, false);
                    } else {
                        Intent intent = new Intent();

                        intent.setClass(FeedPublishedView.this,
                                FeedDetailView.class);
                        Bundle mBundle = new Bundle();
                        mBundle.putSerializable("feedId", feedModel.getId());
                        intent.putExtras(mBundle);
                        intent.setAction("ACTION_FROM_PUBLISHED");
                        startActivity(intent);
                    }

                }
            }
        });
        mFeedListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // A refresh starts again from page 1, so load-more is turned back on even if an
                // earlier short page turned it off.
                mFeedListView.setPullLoadEnable(true);
                ListPublishedFeedAsyncTask(1);
            }

            @Override
            public void onLoadMore() {

                // With no feeds there is nothing to page after, so the footer is stopped at once.
                if (!Util.isEmptyList(feedList)) {

                    // Extra pull-ups while a load-more request is in flight are ignored. Each exit
                    // path of the loader clears the flag.
                    if (!isLoadingMore) {
                        isLoadingMore = true;
                        ListPublishedFeedAsyncTask(2);
                    }


                } else {
                    mFeedListView.stopLoadMore();
                }
            }
        });
        // First request, type 0. It always asks for page 1 and stops neither the refresh header
        // nor the load-more footer.
        ListPublishedFeedAsyncTask(0);

        mFeedListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Touching the list closes the comment box. Returning false lets the list still
                // scroll and take clicks.
                hideCommentBox();
                return false;
            }
        });

    }

    /**
     * Raw JSON read from preferences in onCreate, or the "*noContent*" sentinel when nothing is
     * stored.
     */
    private String cacheString;
    private String spName;
    /**
     * True from the start of a load-more request until it ends. Reset on success, on failure, and
     * on the no-network and token-failure returns.
     */
    private boolean isLoadingMore = false;
    private SharedPreferences preferences;

    /**
     * Switches between the first-load state (header shown, refresh and load-more disabled) and the
     * normal list state (header hidden, both enabled).
     */
    private void showOnload(boolean show) {
        if (show) {
            headerView.setVisibility(View.VISIBLE);
            mFeedListView.setPullRefreshEnable(false);
            mFeedListView.setPullLoadEnable(false);
        } else {
            headerView.setVisibility(View.GONE);
            mFeedListView.setPullRefreshEnable(true);
            mFeedListView.setPullLoadEnable(true);

        }
    }

    /**
     * Gson mapping of the published-feed response and of the cached copy: the user, the counters
     * and one page of feeds. The user field is parsed but not read here.
     */
    class Result {
        public UserModel user;
        public FeedCountModel count;
        public ArrayList<FeedModel> feeds;
    }

    /**
     * Requests one feed by id through the "jx.feed.get" method and, on success, opens
     * FeedDetailView with the whole parsed FeedModel under "feedInfo". Returns false only when no
     * token is available. True means the request was sent, not that it succeeded.
     */
    private boolean getFeedAsyncTask(int feedId) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("method", "jx.feed.get");
        params.put("feedId", feedId);
        params.put("userId", app.getCurrentUser().getUserId());
        String url = UrlConfig.getUrl(params);

        String token = app.getToken(url);
        if (token == null) {
            ToastUtil.showErrorToast(this,
                    getResources().getString(R.string.info_token_fail));
            return false;
        }
        app.getClient().get(this, url, new TextHttpResponseHandler() {
                              @Override
                              public void onSuccess(int statusCode, String responseString) {
                                  try {
                                      Gson gson = new Gson();
                                      FeedModel result = gson.fromJson(responseString, FeedModel.class);

                                      // Feeds with typeExt 1 or 2 pass through
                                      // GroupUtil.peiHeJieKou2 before the detail screen gets them.
                                      // Other types are passed on as parsed.
                                      if (result.getTypeExt() == 2 || result.getTypeExt() == 1) {
                                          GroupUtil.peiHeJieKou2(result);


                                      }
                                      Intent intent = new Intent();

                                      intent.setClass(FeedPublishedView.this,
                                              FeedDetailView.class);
                                      Bundle mBundle = new Bundle();
                                      mBundle.putSerializable("feedInfo", result);
                                      intent.putExtras(mBundle);

                                      startActivity(intent);

                                  } catch (Exception e) {
                                      e.printStackTrace();

                                  }
                              }

                              @Override
                              public void onFailure(int statusCode, Throwable throwable) {
                                  GroupUtil.deleteExpProcess(statusCode, FeedPublishedView.this);
                              }
                          }
        );

        return true;
    }

    /**
     * Loads one page of the shown user's feeds. type 0 is the first load, 1 a pull-to-refresh and
     * 2 a load-more. Types 0 and 1 always ask for page 1 and replace feedList. Type 2 asks for the
     * page in the list tag and appends. Each early return resets the refresh and load-more widgets
     * and the header.
     */
    private void ListPublishedFeedAsyncTask(final int type) {
        if (!Util.isNetOn()) {
            mFeedListView.stopRefresh();
            mFeedListView.stopLoadMore();
            showOnload(false);
            NetAlertEnum.NO_NET.showToast();
            if (type == 2) isLoadingMore = false;
            return;
        }

        RequestParams params = new RequestParams();
        int page = 1;
        if (type == 2) {
            // For load-more the page comes from the list tag. The id of the last loaded feed is
            // also sent as feedIdGet, or "0" when the list is empty. Example: after one full page
            // of 20 feeds the tag is 2, so page 2 is asked with the twentieth feed's id.
            page = (Integer) mFeedListView.getTag();
            if (!Util.isEmptyList(feedList)) {
                params.put("feedIdGet", feedList.get(feedList.size() - 1)
                        .getId() + "");
            } else {
                params.put("feedIdGet", 0 + "");
            }
        }

        // Captured for the callbacks, because by the time the response arrives the tag may already
        // have changed.
        final int inPage = page;
        params.put("userId", inUserId);
        // The viewer's id goes with the id of the page owner. On one's own page the two are equal.
        params.put("viewUserId", app.getCurrentUser().getUserId());
        params.put("page", page);
        params.put("limit", 20);

        String url = UrlConfig.GET_FEED_PUBLISHED;

        String token = app.getToken(url);
        if (token == null) {
            ToastUtil.showErrorToast(this,
                    getResources().getString(R.string.info_token_fail));
            mFeedListView.stopRefresh();
            mFeedListView.stopLoadMore();
            showOnload(false);
            // Unlike the no-network path, this path also makes the list visible, so a first load
            // without a token still shows the (possibly cached) list.
            mFeedListView.setVisibility(View.VISIBLE);
            if (type == 2) isLoadingMore = false;
            return;
        }

        LogUtil.debug(TAG, url);

        app.getClient().get(this, url, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Throwable throwable) {
                // Ends the first-load state if it is still on, so pull gestures come back after a
                // failed first request.
                if (headerView.getVisibility() == View.VISIBLE) {
                    showOnload(false);
                }
                if (mFeedListView.getVisibility() == View.GONE) {
                    mFeedListView.setVisibility(View.VISIBLE);
                }
                // Only the widget that started this request is stopped. Type 0 started neither.
                if (type == 1) {
                    mFeedListView.stopRefresh();
                } else if (type == 2) {
                    mFeedListView.stopLoadMore();
                }
                NetAlertEnum.showHttpFailureToast(i);
                isLoadingMore = false;
                // Without a response the header avatar can come only from the intent URL. A blank
                // URL shows the default image, and isXFNormal picks the circular display.
                if (TextUtils.isEmpty(avatarUrl)) {
                    userAvatar.setImageResource(R.drawable.default_avatar);
                } else {
                    if (Constants.isXFNormal()) {
                        bitmapManager.displayCircleAvatarImage(avatarUrl, userAvatar, R.drawable.default_avatar);
                    } else {
                        bitmapManager.displayAvatarImage(avatarUrl, userAvatar);
                    }
                }

            }

            @Override
            public void onSuccess(int i, String responseString) {
                try {
                    // Leaving the first-load state before parsing means a parse failure below
                    // still leaves pull-to-refresh usable.
                    if (headerView.getVisibility() == View.VISIBLE) {
                        showOnload(false);
                    }
                    Gson gson = new Gson();
                    Result result = gson.fromJson(responseString, Result.class);

                    // An empty first page shows the no-content view and empties the list. An empty
                    // later page changes nothing in the list.
                    if (result.feeds.size() == 0 && inPage == 1) {
                        noContentLayout.setVisibility(View.VISIBLE);
                        feedList.clear();
                    } else {
                        noContentLayout.setVisibility(View.GONE);
                        // A refresh or first load replaces the list. A later page is appended
                        // after the feeds already loaded.
                        if (inPage == 1) feedList.clear();
                        for (int j = 0; j < result.feeds.size(); j++) {
                            FeedModel feed = result.feeds.get(j);
                            feedList.add(feed);
                        }
                        // Runs over the whole list, including feeds from earlier pages.
                        GroupUtil.peiHeJieKou(feedList);
                    }
                    feedCountModel = result.count;
                    // Counters are written only when the response carries them. Otherwise the
                    // labels keep their old values.
                    if (feedCountModel != null) {
                        zanCount.setText("" + feedCountModel.getPraiseGiven());
                        zanedCount.setText("" + feedCountModel.getPraiseReceived());
                        trendCount.setText("" + feedCountModel.getFeedCount());
                        commentCount.setText("" + feedCountModel.getCommentCount());

                    }

                    // Only the viewer's own page is cached, under spName, the same key onCreate
                    // reads. The raw response of the latest successful request is stored, so after
                    // a load-more the cache holds that later page, not page 1.
                    if (inUserId.equals(app.getCurrentUser()
                            .getUserId())) {
                        preferences.edit().putString(spName, responseString).apply();
                    }

                    if (type == 1) {
                        mFeedListView.stopRefresh();
                    } else if (type == 2) {
                        mFeedListView.stopLoadMore();
                    }

                    // Paging is judged on this page alone. With a limit of 20, a page with fewer
                    // than 20 feeds turns load-more off, while a full page moves the tag to the
                    // next page.
                    if (result.feeds.size() < 20) {
                        mFeedListView.setPullLoadEnable(false);
                    } else {
                        mFeedListView.setTag(inPage + 1);
                    }

                    // With no feeds, the header name and title come from the intent. With feeds,
                    // they come from the first feed's owner.
                    if (CollectionUtils.isEmpty(feedList)) {

                        // 加载用户头像
                        if (TextUtils.isEmpty(avatarUrl)) {
                            userAvatar.setImageResource(R.drawable.default_avatar);
                        } else {
                            if (Constants.isXFNormal()) {
                                bitmapManager.displayCircleAvatarImage(avatarUrl, userAvatar, R.drawable.default_avatar);
                            } else {
                                bitmapManager.displayAvatarImage(avatarUrl, userAvatar);
                            }
                        }
                        if (StringUtils.isNotEmpty(inUserName)) {
                            userName.setText(inUserName);
                            title.setText(inUserName);
                        }
                    } else {
                        // 加载用户头像
                        if (!TextUtils.isEmpty(avatarUrl)) {
                            if (Constants.isXFNormal()) {
                                bitmapManager.displayCircleAvatarImage(avatarUrl, userAvatar, R.drawable.default_avatar);
                            } else {
                                bitmapManager.displayAvatarImage(avatarUrl, userAvatar);
                            }
                        } else if (feedList.get(0).getOwner().getAvatar() != null
                                && !StringUtil.isBlank(feedList.get(0).getOwner()
                                .getAvatar().getMiddle())) {
                            String ownerAvatarUrl = feedList.get(0).getOwner().getAvatar().getMiddle();
                            if (Constants.isXFNormal()) {
                                bitmapManager.displayCircleAvatarImage(ownerAvatarUrl, userAvatar, R.drawable.default_avatar);
                            } else {
                                bitmapManager.displayAvatarImage(ownerAvatarUrl, userAvatar);
                            }
                        } else {
                            userAvatar.setImageResource(R.drawable.default_avatar);
                        }

                        userName.setText(feedList.get(0).getOwner().getUserName());


                        String name = feedList.get(0).getOwner().getUserName();
                        // A title wider than the screen minus 60dp gets 60dp of left padding.
                        // Example: on a 1080px screen at density 3, 60dp is 180px, so a name
                        // measuring more than 900px is padded.
                        if (title.getPaint().measureText(name) > (UIhelper.getScreenWidth() - UIhelper.dpToPx(60))) {
                            title.setPadding(UIhelper.dpToPx(60), 0, 0, 0);
                        }
                        title.setText(name);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    NetAlertEnum.RESPONSE_INCORRECT.showToast();
                }
                // Feeds that GroupFragment.isUpLoadingTrends still holds take their attachments
                // from that list, matched by id. This runs on every response, including a failed
                // parse.
                if (!CollectionUtils.isEmpty(GroupFragment.isUpLoadingTrends)) {
                    for (int j = 0; j < GroupFragment.isUpLoadingTrends.size(); j++) {
                        for (int k = 0; k < feedList.size(); k++) {
                            if (GroupFragment.isUpLoadingTrends.get(j).getId() == feedList
                                    .get(k).getId()) {
                                feedList.get(k).setAttachments(
                                        GroupFragment.isUpLoadingTrends.get(j)
                                                .getAttachments());
                            }
                        }
                    }
                }

                if (mFeedListView.getVisibility() == View.GONE) {
                    mFeedListView.setVisibility(View.VISIBLE);
                }
                trendsAdapter.notifyDataSetChanged();
                // Cleared last, after the adapter is notified, so a new load-more cannot start
                // while this page is still being merged.
                isLoadingMore = false;
            }
        });

    }

    // 页面获得刷新信息
    public void onEventMainThread(BaseEvents event) throws InterruptedException {

        // Dispatches by event type. 257 opens or closes the comment box; 1296 and 1297 drive audio
        // download and playback; 276 and 264 remove or replace a feed; 1587 to 1590 adjust the
        // counters.
        switch (event.getType()) {
            case 257:
                // The speech-ban check answers through a callback. A banned user gets a notice, a
                // second request while the box is open closes it, and otherwise the box opens for
                // the feed and target user in the event bundle.
                DataProvider.isSpeechBanned(this, new DataProvider.DataCallback() {
                    @Override
                    public void onResult(boolean banned) {
                        if (banned) {
                            ToastUtil.showNoticeToast(FeedPublishedView.this, CommonUtil.getBanSpeechNotice());
                        } else if (mCommentBox.isShowing()) {
                            hideCommentBox();
                        } else {
                            Bundle bundle = (Bundle) event.getData();
                            String commentingFeedId = bundle.getString("feedId");
                            String commentingToUserId = bundle.getString("toUserId");
                            String commentingToUserName = bundle.getString("toUserName");
                            // ref_height is the y position the box should sit below. The status
                            // bar height is taken off so it matches the layout the size listener
                            // measures. 0 leaves viewBottomY unchanged.
                            int refHeight = bundle.getInt("ref_height", 0);
                            if (refHeight != 0) {
                                viewBottomY = refHeight - Util.getStatusBarHeight();
                            }
                            showCommentBox(commentingFeedId,
                                    commentingToUserId, commentingToUserName);
                        }
                    }
                });
                break;
            case 1298:
                NetAlertEnum.NO_NET.showToast();
                break;
            case 1296:
                DataInfoModel pathInfo = (DataInfoModel) event.getData();
                LogUtil.debug("RECORD", "BEGIN VIEW:" + (pathInfo.getFrom() != ShowFrom.MyPublsh));
                // Only events from this page (ShowFrom.MyPublsh) are handled, so other screens
                // that receive the same event do not start downloads for views here.
                if (pathInfo.getFrom() == ShowFrom.MyPublsh) {

                    LogUtil.debug("RECORD", "BEGIN VIEW:" + pathInfo.getView());
                    if (pathInfo.getView() != null) {
                        pathInfo.getView().beginDownload();
                    }
                }

                break;
            case 1297:
                DataInfoModel downLoadInfo = (DataInfoModel) event.getData();
                if (downLoadInfo.getFrom() == ShowFrom.MyPublsh) {
                    if (downLoadInfo.getView() != null) {
                        downLoadInfo.getView().downLoadDone();
                    }
                    // Playback needs the downloaded file at RECORD_DOWNLOAD_PATH + file name +
                    // ".mp3". If it is missing, a notice is shown and the handler returns.
                    if (downLoadInfo.getPlayFlag()) {
                        File file = new File(AppConstants.RECORD_DOWNLOAD_PATH
                                + downLoadInfo.getFileName() + ".mp3");
                        if (!file.exists()) {
                            ToastUtil.showNoticeToast(this, "文件不存在");
                            return;
                        }
                        PlayAudioManager.getInstance().playAudio(
                                AppConstants.RECORD_DOWNLOAD_PATH
                                        + downLoadInfo.getFileName() + ".mp3",
                                downLoadInfo.getFrom());
                    }
                }
                break;
            case 278:

                trendsAdapter.notifyDataSetChanged();
                break;
            case 276:
                // Removes the first feed whose id equals the event data. The loop stops right
                // after the removal, which keeps the for-each iterator from running on over a
                // changed list.
                Integer tmpfeedId = (Integer) event.getData();
                if (!Util.isEmptyList(feedList)) {
                    for (FeedModel tmpfeed : feedList) {
                        if (tmpfeed.getId() == tmpfeedId) {
                            feedList.remove(tmpfeed);
                            break;
                        }
                    }
                    trendsAdapter.notifyDataSetChanged();
                }
                break;
            case 264:
                FeedModel feedDetails = new FeedModel();
                feedDetails = (FeedModel) event.getData();
                // Replaces the feed that has the same id with the updated copy from the event, cut
                // to its first 6 comments first. If no id matches, the list is unchanged.
                for (int j = 0; j < feedList.size(); j++) {
                    if (feedDetails.getId() == feedList.get(j).getId()) {
                        feedList.remove(j);
                        cutComment(feedDetails, 6);
                        feedList.add(j, feedDetails);
                        break;
                    }
                }
                int position = 0;
                // The selected position is read before the adapter refreshes and set back
                // afterwards, so the list does not jump.
                position = mFeedListView.getSelectedItemPosition();
                trendsAdapter.notifyDataSetChanged();
                mFeedListView.setSelection(position);
                break;
            case 1587:
                // A feed was deleted, so the published count drops by one.
                feedCountModel.setFeedCount(feedCountModel.getFeedCount() - 1);
                trendCount.setText("" + feedCountModel.getFeedCount());
                trendsAdapter.notifyDataSetChanged();
                break;

            case 1588:
                // The event data is a signed change added to the given-praise count. For example,
                // -1 undoes one praise.
                Integer numZan = (Integer) event.getData();
                feedCountModel.setPraiseGiven(feedCountModel.getPraiseGiven() + numZan);
                zanCount.setText("" + feedCountModel.getPraiseGiven());
                trendsAdapter.notifyDataSetChanged();
                break;
            case 1589:
                Integer numZaned = (Integer) event.getData();
                feedCountModel.setPraiseReceived(feedCountModel.getPraiseReceived() + numZaned);
                zanedCount.setText("" + feedCountModel.getPraiseReceived());
                trendsAdapter.notifyDataSetChanged();
                break;
            case 1590:
                // Comment events change the counter only on the viewer's own page, the same rule
                // as in onCommentResponse.
                if (inUserId.equals(app.getCurrentUser()
                        .getUserId())) {
                    Integer numCom = (Integer) event.getData();
                    feedCountModel.setCommentCount(feedCountModel.getCommentCount() + numCom);
                    commentCount.setText("" + feedCountModel.getCommentCount());
                    trendsAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Keeps only the first num comments of the feed. num of 0 or less, or a list already at or
     * under num, leaves it as it is. Example: 9 comments with num 6 keep comments 0 to 5.
     */
    private void cutComment(FeedModel feedModel, int num) {
        if (num <= 0) {
            return;
        }
        if (feedModel.getComments().size() <= num) {
            return;
        } else {
            ArrayList<CommentModel> comments = new ArrayList<CommentModel>();
            for (int i = 0; i < num; i++) {
                comments.add(feedModel.getComments().get(i));
            }
            feedModel.setComments(comments);
        }

    }

    /**
     * Keeps the adapter's comment-box flag in step with the box. The adapter reads the flag when
     * it draws rows.
     */
    @Override
    public void onHide(CommentBox box) {
        trendsAdapter.setCommentShow(false);
    }

    @Override
    public void onShow(CommentBox box) {
        trendsAdapter.setCommentShow(true);
    }

    /**
     * Status 0 is a sent comment, 1 a send failure and 2 a timeout. Any other status only clears
     * the adapter's comment flag.
     */
    @Override
    public void onCommentResponse(int status, CommentModel cm) {
        trendsAdapter.setCommentShow(false);
        switch (status) {
            case 0: {
                int feedId = cm.getFeedId();
                // Every feed with the comment's feed id gets the comment added and its comment
                // count raised by one, so the row updates without a reload.
                for (int j = 0; j < feedList.size(); j++) {
                    FeedModel feedModel = feedList.get(j);
                    if (feedId == feedModel.getId()) {
                        feedModel.getComments().add(cm);
                        feedModel.setCommentCount(feedModel.getCommentCount() + 1);
                    }
                }
                trendsAdapter.notifyDataSetChanged();
                if (inUserId.equals(app.getCurrentUser()
                        .getUserId())) {
                    // The stored comment count is raised by one and the label shows it.
                    feedCountModel.setCommentCount(feedCountModel.getCommentCount() + 1);
                    commentCount.setText("" + feedCountModel.getCommentCount());
                }
                break;
            }

            case 1:
                ToastUtil.showNoticeToast(this, getString(R.string.group_fragment_send_fail));
                break;
            case 2:
                ToastUtil.showNoticeToast(this,
                        getString(R.string.group_fragment_send_time_out));
                break;
        }
    }

    private void showCommentBox(String feedId, String toUserId,
                                String toUserName) {
        mCommentBox.show(feedId, toUserId, toUserName);
    }

    private void hideCommentBox() {
        mCommentBox.hide();
    }

    /**
     * Stops the adapter's loop while the page is not in the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (trendsAdapter != null) {
            trendsAdapter.stopLoop();
        }
    }

    /**
     * Undoes onCreate: releases the comment box and removes this activity from EventBus, which
     * ends the onEventMainThread callbacks. Any audio still playing is stopped.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mCommentBox.onDestroy();
        EventBus.getDefault().unregister(this);
        PlayAudioManager.getInstance().stopAudio();

    }

    /**
     * Bottom y of the row that opened the comment box, without the status bar height. 0 means
     * there is nothing to scroll into view.
     */
    private int viewBottomY;

    /**
     * Watches the root layout's height. Growth means the keyboard closed, and shrinking means it
     * opened.
     */
    private InputMethodRelativeLayout.OnSizeChangedListenner sizeChangedListenner = new InputMethodRelativeLayout.OnSizeChangedListenner() {
        // Distance last scrolled for the keyboard. Non-zero means a scroll took place and
        // viewBottomY has to be reset when the keyboard closes.
        private int deltaHeight;

        @Override
        public void onSizeChange(boolean paramBoolean, int oldh, int h) {
            // Height grew: a comment box still in edit mode is closed. The scroll target is
            // cleared only if a scroll was done before.
            if (h > oldh) {
                if (mCommentBox.isShowing() && mCommentBox.isEditingComment()) {
                    hideCommentBox();
                    if (deltaHeight != 0) {
                        viewBottomY = 0;
                        deltaHeight = 0;
                    }
                }
            } else if (viewBottomY != 0) {
                // Scroll distance that puts the target row above the box: row bottom minus the new
                // layout height plus the box height. Example: viewBottomY 1500, h 1000 and box
                // height 150 scroll 650px.
                deltaHeight = viewBottomY - h + mCommentBox.getHeight();
                // Posted so the scroll runs after the resize has been laid out, over 50ms.
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        mFeedListView.smoothScrollBy(deltaHeight, 50);
                    }
                });
            }
        }
    };

    /**
     * Both back views, the icon and the text, close the page. Other ids are ignored.
     */
    public void buttonClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
            case R.id.tv_back:
                finish();
                break;

            default:
                break;
        }
    }

}
