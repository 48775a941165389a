/*
 * Search screen that shows matches from six categories as grouped sections of one RecyclerView,
 * driven by a SearchPresenter. Each non-empty text change starts presenter.search. Results come
 * back per category through notifyDataSetChanged: it fills the matching group with a short list
 * for display and keeps the full list as the group's extra. Tapping a row passes the item to
 * presenter.showResult. Tapping a group footer pushes a SearchListFragment holding the full list.
 * One SpeechHelper serves voice input for the presenter and the pushed fragments, and it is closed
 * in onDestroy.
 */
package cn.com.belterix.search;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import cn.com.belterix.appstore.bean.AppMsg;
import cn.com.belterix.appstore.bean.ClassApp;
import cn.com.belterix.chat.FleafChatView;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.common.FleafMediaRecorder;
import cn.com.belterix.clover.enums.CustomVersion;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.utils.SpeechHelper;
import cn.com.belterix.clover.widget.FleafSearchView;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.contact.bean.ContactItem;
import cn.com.belterix.contact.bean.ForumDTO;
import cn.com.belterix.notice.NoticeDetailFragment;
import cn.com.belterix.search.adapter.ListAdapter;
import cn.com.belterix.search.bean.ResponseValue;
import cn.com.belterix.search.bean.ResultType;
import cn.com.belterix.search.bean.SearchResult;
import cn.com.belterix.search.bean.WebResultHolder;
import cn.com.belterix.search.utils.SearchHelper;
import cn.com.belterix.tweet.entity.TweetItem;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.widget.groupview.BaseViewHolder;
import cn.com.belterix.widget.groupview.GroupEntity;
import cn.com.belterix.widget.groupview.GroupedRecyclerViewAdapter;

import com.iflytek.cyhl.sz.R;
import com.ioc.view.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity implements SearchContract.View {

    @Bind(R.id.web_search)
    View emptyView;
    @Bind(R.id.search)
    FleafSearchView searchView;
    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;

    /**没有可搜索的内容 */
    @Bind(R.id.no_content_layout)
    View noResultText;

    @Bind(R.id.header)
    View header;

    @Bind(R.id.appmsg_label)
    TextView appmsgLabel;

    @Bind(R.id.jxLabel)
    TextView jxLabel;

    private ListAdapter mAdapter;
    /**
     * Holds exactly six groups in the order initList adds them. Adapter group and child positions
     * index straight into this list.
     */
    private List<GroupEntity<SearchResult>> data = new ArrayList<>(6);

    private SearchContract.Presenter presenter;
    private SpeechHelper speechHelper;

    @Bind(R.id.record)
    ImageView voiceImg;

    @Bind(R.id.voiceLayout)
    View voiceLayout;
    /**
     * This is read once, when the instance is created.
     */
    private boolean isJxt = Constants.SCHOOL_TYPE == CustomVersion.JXT;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_act);

        // The helper is built first because the presenter constructor takes it.
        speechHelper = new SpeechHelper.Builder()
                .setContext(this)
                .setAsrPtt("0")
                .setMaxLength(5000L)
                .build();
        presenter = new SearchPresenter(this, speechHelper);

        initSearch();
        initList();
        if( isJxt ) {
            header.setBackgroundColor(Color.WHITE);
        }

        if( Constants.isXunFeiVersion() ) {
            appmsgLabel.setVisibility(View.GONE);
        }

        // When the "key_org" preference is true, the jxLabel entry is hidden.
        if(AppContext.getSharedPreferenceUtils().getBoolean("key_org")) {
            jxLabel.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.header_back)
    void onBack() {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // If a fragment is showing in fragment_container, Back pops it and consumes the key.
        // Otherwise the default handling runs.
        if( keyCode == KeyEvent.KEYCODE_BACK ) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            if( fragment != null ) {
                getSupportFragmentManager().popBackStack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Each group's header is the name of its ResultType. getGroupByType and ResultType.fromRaw
     * both rely on header equal to type.getName().
     */
    private void initList() {
        GroupEntity<SearchResult> contact = new GroupEntity<>();
        contact.setHeader(ResultType.CONTACT.getName());
        data.add(contact);
        GroupEntity<SearchResult> chat = new GroupEntity<>();
        chat.setHeader(ResultType.CHAT.getName());
        data.add(chat);
        GroupEntity<SearchResult> groupChat = new GroupEntity<>();
        groupChat.setHeader(ResultType.GROUP_CHAT.getName());
        data.add(groupChat);
        GroupEntity<SearchResult> appMsg = new GroupEntity<>();
        appMsg.setHeader(ResultType.APP_MSG.getName());
        data.add(appMsg);
        GroupEntity<SearchResult> notice = new GroupEntity<>();
        notice.setHeader(ResultType.NOTICE.getName());
        data.add(notice);
        GroupEntity<SearchResult> app = new GroupEntity<>();
        app.setHeader(ResultType.APP.getName());
        data.add(app);

        mAdapter = new ListAdapter(this, data);
        mAdapter.setOnChildClickListener(new GroupedRecyclerViewAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder, int groupPosition, int childPosition) {
                // childPosition indexes the group's children, which is the short list, not the
                // full list kept in extra.
                presenter.showResult(data.get(groupPosition).getChildren().get(childPosition));

            }
        });

        mAdapter.setOnFooterClickListener(new GroupedRecyclerViewAdapter.OnFooterClickListener() {
            @Override
            public void onFooterClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder, int groupPosition) {
                hideSoftInput();
                GroupEntity item = data.get(groupPosition);
                // The group's extra holds the full original list, and fromRaw recovers the
                // category from the header string.
                UIhelper.addFragmentToStack(SearchActivity.this, SearchListFragment.newInstance((List<SearchResult>) item.getExtra(), ResultType.fromRaw(item.getHeader()), speechHelper));
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration divider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        divider.setDrawable(ContextCompat.getDrawable(this, R.drawable.shape_view_line));
        recyclerView.addItemDecoration(divider);
        recyclerView.setAdapter(mAdapter);

        // The keyboard is hidden each time scrolling comes to rest.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if( newState == RecyclerView.SCROLL_STATE_IDLE ) {
                    hideSoftInput();
                }
            }
        });
    }

    private void initSearch() {
        searchView.setOnQueryTextListener(new FleafSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submit does nothing extra, because searching already happens on every text
                // change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Clearing the text shows emptyView instead of searching for an empty key.
                if(!TextUtils.isEmpty(newText)){
                   presenter.search(newText);
                }else{
                   updateEmptyStatue(true);
                }
                return false;
            }
        });
        searchView.setVoiceClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.startListening();
            }
        });
        // The keyboard is shown after a 500 ms delay rather than immediately in onCreate.
        searchView.postDelayed(new Runnable() {
            @Override
            public void run() {
                searchView.setImeVisibility(true);
            }
        }, 500);
    }

    @Override
    public ResultType getType() {
        return ResultType.ALL;
    }

    /**
     * Left empty because onCreate creates the presenter itself.
     */
    @Override
    public void setPresenter(SearchContract.Presenter presenter) {

    }

    @Override
    public void notifyDataSetChanged(ResultType type, ResponseValue responseValue) {
        // A null or empty response clears that category's group. Once the presenter's finished
        // count equals MAX_THREAD_COUNT and no group has children, the list and emptyView are
        // hidden and noResultText is shown. For example, if every category comes back empty, the
        // last empty reply switches the screen to no-result. If any group still holds rows, the
        // screen stays as it is. A type with no matching group (getGroupByType returns null)
        // updates no group, but a non-empty reply still calls updateEmptyStatue(false).
        GroupEntity group = getGroupByType(type);
        if( responseValue == null || CollectionUtils.isEmpty(responseValue.getShortList()) ) {
            if( group != null ) {
                group.setChildren(null);
                mAdapter.notifyDataSetChanged();
            }
            // This check runs only on an empty reply, and only when the finished count equals the
            // limit at that moment.
            if( presenter.getFinishTaskNum() == SearchPresenter.MAX_THREAD_COUNT ) {
                boolean noResult = true;
                for (GroupEntity<SearchResult> ge : data) {
                    if( !CollectionUtils.isEmpty(ge.getChildren()) ) {
                        noResult = false;
                        break;
                    }
                }
                if( noResult ) {
                    recyclerView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.GONE);
                    noResultText.setVisibility(View.VISIBLE);
                }
            }
            return;
        }
        updateEmptyStatue(false);
        if( group != null ) {
            group.setChildren(responseValue.getShortList());
            group.setExtra(responseValue.getOriginalList());
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void openChatView(SearchResult result) {
        ContactItem host = AppContext.getInstance().getHost();
        // If the result is the signed-in user, the signature screen opens instead of a chat.
        if( host.getId().equals(result.getId()) ) {
            UIhelper.toSinature(this, result.getId(), host.getRole(), result.getTitle());
        }else {
            Intent intent = new Intent(this, FleafChatView.class);
            intent.putExtra("key_contact_id", result.getId());
            intent.putExtra("key_contact_name", result.getTitle());
            intent.putExtra("time_mark", result.getTime());
            startActivity(intent);
        }
    }

    @Override
    public void openGroupChatView(SearchResult result) {
        ForumDTO forumDTO = new ForumDTO();
        forumDTO.setName(result.getTitle());
        // An id like "12:5" gives forum id 12 and field id 5. A plain "12" gives id 12 and the
        // default field id 3. A non-numeric part makes parseLong throw NumberFormatException.
        if( result.getId().contains(":") ) {
            String[] array = result.getId().split(":");
            forumDTO.setId(Long.parseLong(array[0]));
            forumDTO.setFieldId(Long.parseLong(array[1]));
        }else {
            forumDTO.setFieldId(3L);
            forumDTO.setId(Long.parseLong(result.getId()));
        }
        Intent intent = new Intent(this, FleafChatView.class);
        intent.putExtra("time_mark", result.getTime());
        intent.putExtra("key_forum_dto", forumDTO);
        startActivity(intent);
    }

    @Override
    public void openApp(SearchResult result) {
        // Results that are not WebResultHolder are ignored. The content must be a ClassApp.
        if( result instanceof WebResultHolder) {
            WebResultHolder item = (WebResultHolder) result;
            if(Constants.isXunFeiVersion()){
                SearchHelper.xfOpenApp((ClassApp) item.getContent(), this);
            }else {
                SearchHelper.openApp((ClassApp) item.getContent(), this);
            }
        }
    }

    @Override
    public void openAppMsg(SearchResult result) {
        AppMsg item = (AppMsg) ((WebResultHolder) result).getContent();
        // After the no-auth toast, control still reaches the URL check below. Otherwise a
        // successful openLocalApp ends the method.
        if( item.getAppStatus() == -1 ) {
            FoxToast.showToast(this, R.string.no_auth, Toast.LENGTH_SHORT);
        }else {
            if( UIhelper.openLocalApp(this, item) ) return;
        }
        // A non-empty URL opens in a web view. Without one, only a toast is shown.
        if( !TextUtils.isEmpty(item.getUrl()) ) {
            UIhelper.goToWebView(this, item.getUrl(), item.getAppName(), false);
        }else {
            FoxToast.showToast(this, R.string.to_web_for_info, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void openNoticeView(SearchResult result) {
        WebResultHolder holder = (WebResultHolder) result;
        // The holder's content must be a TweetItem, or the cast throws.
        NoticeDetailFragment fragment = NoticeDetailFragment.newInstance((TweetItem) holder.getContent(), true);
        UIhelper.addFragmentToStack(this, fragment);
    }

    @Override
    public void expandChat(SearchResult result) {
        UIhelper.addFragmentToStack(this, SearchListFragment.newInstance(result, speechHelper));
    }

    @Override
    public void hideSoftInput() {
        searchView.setImeVisibility(false);
    }

    @Override
    public void hideVoiceImg() {
        voiceLayout.setVisibility(View.GONE);
    }

    @Override
    public void search(String key) {
        if( !TextUtils.isEmpty(key) ) {
            searchView.setText(key);
        }
    }

    @Override
    public void updateVolume(int level) {
        voiceLayout.setVisibility(View.VISIBLE);
        // level is an index into recorderEffectPicResources, so it must lie within that array's
        // bounds.
        voiceImg.setImageResource(FleafMediaRecorder.recorderEffectPicResources[level]);
    }

    /**
     * Finds a group by comparing its header with type.getName(). Returns null when no group
     * matches.
     */
    private GroupEntity getGroupByType(ResultType type) {
        for (GroupEntity<SearchResult> entity : data) {
            if( entity.getHeader().equals(type.getName()) ) {
                return entity;
            }
        }
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending search tasks are cleared and the speech helper is released, since both outlive
        // the views.
        presenter.clearTask();
        speechHelper.close();
    }

    /**
     * Exactly one of the list, emptyView or noResultText is left visible.
     */
    private void updateEmptyStatue(boolean empty) {
        if(empty){
            recyclerView.setVisibility(View.GONE);
            noResultText.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            noResultText.setVisibility(View.GONE);
        }
    }
}
