/*
 * Shows search results as grouped RecyclerView sections, one per GroupEntity in the list passed to
 * the constructor, which is read again on every call. A group gets a header only when it has
 * children, and a "more" footer only when it has exactly three. Notice results use their own view
 * type and layout and are bound by onBindNoticeHolder, while all other results share one row
 * layout whose icon loader depends on the result type. A result's Location marks the matched
 * range, drawn in the theme color on the title at level 0, or on the subtitle or notice words at
 * level 1.
 */
package cn.com.belterix.search.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.belterix.appstore.bean.AppMsg;
import cn.com.belterix.appstore.bean.ClassApp;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.search.bean.Location;
import cn.com.belterix.search.bean.ResultType;
import cn.com.belterix.search.bean.SearchResult;
import cn.com.belterix.search.bean.WebResultHolder;
import cn.com.belterix.search.utils.SearchHelper;
import cn.com.belterix.tweet.entity.TweetItem;
import cn.com.belterix.util.DateUtils;
import cn.com.belterix.util.StringUtils;
import cn.com.belterix.widget.groupview.BaseViewHolder;
import cn.com.belterix.widget.groupview.GroupEntity;
import cn.com.belterix.widget.groupview.GroupedRecyclerViewAdapter;

import com.iflytek.cyhl.sz.R;
import com.tools.ImageSpanUtils;
import com.utils.BitmapManager;

import java.util.List;

public class ListAdapter extends GroupedRecyclerViewAdapter {
    private List<GroupEntity<SearchResult>> mGroups;
    private BitmapManager bitmapManager;
    private ImageSpanUtils imageSpanUtils;
    /**
     * Theme color resolved once in the constructor and used for every match highlight.
     */
    private int color;

    public ListAdapter(Context context, List<GroupEntity<SearchResult>> mGroups) {
        super(context);
        this.mGroups = mGroups;
        bitmapManager = AppContext.getInstance().getBitmapManager();
        color = context.getResources().getColor(R.color.theme_color);
        imageSpanUtils = new ImageSpanUtils();
    }

    @Override
    public int getGroupCount() {
        return mGroups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group whose children list is null counts as empty, so it shows neither a header nor a
        // footer.
        List children = mGroups.get(groupPosition).getChildren();
        return children == null ? 0 : children.size();
    }

    @Override
    public boolean hasHeader(int groupPosition) {
        return getChildrenCount(groupPosition) > 0;
    }

    @Override
    public boolean hasFooter(int groupPosition) {
        // The footer appears only for exactly three children, so a group with 2 or 4 children
        // shows none.
        return getChildrenCount(groupPosition) == 3;
    }

    @Override
    public int getHeaderLayout(int groupPosition) {
        return R.layout.app_group_item_header;
    }

    @Override
    public int getFooterLayout(int groupPosition) {
        return R.layout.search_group_footer;
    }

    @Override
    public int getChildViewType(int groupPosition, int childPosition) {
        SearchResult searchResult = mGroups.get(groupPosition).getChildren().get(childPosition);
        // NOTICE results reuse the enum ordinal as their view type, which getChildLayout maps back
        // to the notice layout. Every other type keeps the base adapter's value and gets the
        // list-item layout.
        return searchResult.getType() == ResultType.NOTICE ? ResultType.NOTICE.ordinal() :
                super.getChildViewType(groupPosition, childPosition);
    }

    @Override
    public int getChildLayout(int viewType) {
        return ResultType.NOTICE.ordinal() == viewType ?
                R.layout.item_search_noitce : R.layout.search_list_item;
    }

    @Override
    public void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition) {
        // The spacer separates sections, so it is hidden only for the first group.
        holder.setVisible(R.id.space, groupPosition > 0 ? View.VISIBLE : View.GONE);
        holder.setText(R.id.header, mGroups.get(groupPosition).getHeader());
    }

    @Override
    public void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition) {
        GroupEntity<SearchResult> entity = mGroups.get(groupPosition);
        // The footer text is the more_pre string formatted with the group's header.
        holder.setText(R.id.text, mContext.getString(R.string.more_pre, entity.getHeader()));
    }

    @Override
    public void onBindChildViewHolder(BaseViewHolder holder, int groupPosition, int childPosition) {
        SearchResult searchResult = mGroups.get(groupPosition).getChildren().get(childPosition);
        if (searchResult.getType() == ResultType.NOTICE) {
            onBindNoticeHolder(holder, searchResult);
            return;
        }

        TextView text = holder.get(R.id.title);
        // Rows are recycled, so any drawables left on the title by an earlier binding are cleared
        // before this one.
        text.setCompoundDrawables(null, null, null, null);
        Location location = searchResult.getLocation();
        if (!TextUtils.isEmpty(searchResult.getSubTitle())) {
            holder.setVisible(R.id.sub_title, true);
            holder.setText(R.id.sub_title, searchResult.getSubTitle());
            // Level 1 means the match lies in the subtitle, so the highlighted copy replaces the
            // plain text set just above.
            if (location != null && location.level == 1) {
                SpannableString ss = new SpannableString(searchResult.getSubTitle());
                ss.setSpan(new ForegroundColorSpan(color), location.start,
                        location.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.setText(R.id.sub_title, ss);
            }
        } else if (searchResult.getType() == ResultType.GROUP_CHAT) {
            holder.setVisible(R.id.sub_title, true);
            holder.setText(R.id.sub_title, "来自:群组");
        } else {
            holder.setVisible(R.id.sub_title, false);
        }

        // Without an icon, the image is cleared so that a recycled row does not keep a previous
        // result's picture.
        if (!TextUtils.isEmpty(searchResult.getIcon())) {
            switch (searchResult.getType()) {
                case CONTACT:
                case CHAT:
                case NOTICE:
                    bitmapManager.displayAvatarImage(searchResult.getIcon(),
                            (ImageView) holder.get(R.id.icon));
                    break;
                case GROUP_CHAT:
                    bitmapManager.displayForumAvatarImage(searchResult.getIcon(),
                            (ImageView) holder.get(R.id.icon));
                    break;
                case APP:
                    // Icon strings containing "drawable" go to displayAppLocalIcon; all others go
                    // to displayAppIcon.
                    if (searchResult.getIcon().contains("drawable")) {
                        bitmapManager.displayAppLocalIcon((ImageView) holder.get(R.id.icon), searchResult.getIcon());
                    } else {
                        bitmapManager.displayAppIcon((ImageView) holder.get(R.id.icon), searchResult.getIcon());
                    }
                    // The casts require APP and APP_MSG results to be WebResultHolder instances
                    // whose content is the ClassApp or AppMsg whose property is passed to
                    // SearchHelper.setAppLogo.
                    ClassApp app = (ClassApp) ((WebResultHolder) searchResult).getContent();
                    SearchHelper.setAppLogo(text, app.getAppProperty());
                    break;
                case APP_MSG:
                    bitmapManager.displayAppIcon((ImageView) holder.get(R.id.icon), searchResult.getIcon());
                    AppMsg appMsg = (AppMsg) ((WebResultHolder) searchResult).getContent();
                    SearchHelper.setAppLogo(text, appMsg.getAppProperty());
                    break;
            }

        } else {
            ((ImageView) holder.get(R.id.icon)).setImageDrawable(null);
        }

        // The span is applied only when start lies inside the title and end does not pass its
        // length. For a 5-character title, start 1 and end 3 color characters 1 and 2, while start
        // 5 leaves the title plain but still shown.
        if (location != null && location.level == 0) {
            SpannableString ss = new SpannableString(searchResult.getTitle());
            if (location.start < ss.length() && location.end <= ss.length()) {
                ss.setSpan(new ForegroundColorSpan(color), location.start,
                        location.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            holder.setText(R.id.title, ss);
        } else {
            holder.setText(R.id.title, searchResult.getTitle());
        }
    }

    private void onBindNoticeHolder(BaseViewHolder holder, SearchResult searchResult) {
        TweetItem tweet = (TweetItem) ((WebResultHolder) searchResult).getContent();

        holder.setVisible(R.id.bottom_banner, false);
        // The literal suffix given in the replaceAll call is removed from the owner name wherever
        // it occurs before display.
        String userName = tweet.getOwenerName().replaceAll(" 说", "");
        holder.setText(R.id.item_tweet_username, userName);
        Location location = searchResult.getLocation();
        // Level 0 highlights the notice title and level 1 the words, with the same bounds check as
        // the list rows.
        if (location != null && location.level == 0) {
            SpannableString ss = new SpannableString(tweet.getTitle());
            if (location.start < ss.length() && location.end <= ss.length()) {
                ss.setSpan(new ForegroundColorSpan(color), location.start,
                        location.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            holder.setText(R.id.item_tweet_function, ss);
        } else {
            holder.setText(R.id.item_tweet_function, tweet.getTitle());
        }

        TextView tvWords = holder.get(R.id.item_tweet_words);
        if (location != null && location.level == 1) {
            SpannableString ss = new SpannableString(tweet.getWords());
            if (location.start < ss.length() && location.end <= ss.length()) {
                ss.setSpan(new ForegroundColorSpan(color), location.start,
                        location.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            tvWords.setText(ss);
            tvWords.setVisibility(View.VISIBLE);
        } else {
            // Unhighlighted words are cut with StringUtils.cutString at 120 and set through
            // ImageSpanUtils; empty words hide the view.
            if (!StringUtils.isEmpty(tweet.getWords())) {
                imageSpanUtils.setImgTextView(tvWords, StringUtils.cutString(tweet.getWords(),
                        120));
                tvWords.setVisibility(View.VISIBLE);
            } else {
                tvWords.setVisibility(View.GONE);
            }
        }

        // Only a type equal to "school" gets the school badge; any other value, including null,
        // gets the class badge.
        if ("school".equals(tweet.getType())) {
            holder.setImageResource(R.id.notice_type, R.drawable.notice_school);
        } else {
            holder.setImageResource(R.id.notice_type, R.drawable.notice_class);
        }
        // The creation date is formatted from its millisecond timestamp.
        String dateStr = DateUtils.getDateToStr(tweet.getCreateDate().getTime());
        holder.setText(R.id.item_tweet_publish_date, dateStr);
    }
}
