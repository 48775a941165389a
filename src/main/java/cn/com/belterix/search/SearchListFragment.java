/*
 * Shows a searchable list of results of one result type, with a search box whose text drives
 * queries through a presenter, and passes the opening of results on to the hosting SearchActivity.
 * One of two factories builds it, preloading either a result list or a single result to expand,
 * and attaches a SearchPresenter. The presenter answers through notifyDataSetChanged, which
 * replaces or extends the data list that the inner adapter reads directly. For notice and
 * app-message results the list pages: a full page of 12 keeps load-more on, and load-more asks the
 * presenter for another page of the current text.
 */
package cn.com.belterix.search;

import android.app.Activity;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import cn.com.belterix.appstore.bean.AppMsg;
import cn.com.belterix.appstore.bean.ClassApp;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.adapter.ArrayListAdapter;
import cn.com.belterix.clover.enums.CustomVersion;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.utils.SpeechHelper;
import cn.com.belterix.clover.widget.FleafSearchView;
import cn.com.belterix.search.bean.Location;
import cn.com.belterix.search.bean.ResponseValue;
import cn.com.belterix.search.bean.ResultType;
import cn.com.belterix.search.bean.SearchResult;
import cn.com.belterix.search.bean.WebResultHolder;
import cn.com.belterix.search.utils.SearchHelper;
import cn.com.belterix.tweet.entity.TweetItem;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.DateUtils;
import cn.com.belterix.util.StringUtils;
import cn.com.belterix.widget.xlistview.IXListView;
import cn.com.belterix.widget.xlistview.IXListViewLoadMore;

import com.iflytek.cyhl.sz.R;
import com.ioc.view.BaseFragment;
import com.tools.ImageSpanUtils;
import com.utils.BitmapManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the view side of SearchContract and as the IXListView load-more callback. The open,
 * expand and voice callbacks cast getActivity() to SearchActivity, so any other host throws
 * ClassCastException.
 */
public class SearchListFragment extends BaseFragment implements
                                                    SearchContract.View ,
                                                    IXListViewLoadMore{

    /**
     * These four fields are filled by SearchListFragment$$ViewBinder.bind and set back to null by
     * its unbind.
     */
    @Bind(R.id.search)
    FleafSearchView searchView;
    @Bind(R.id.list_view)
    IXListView recyclerView;
	@Bind(R.id.no_result)
	View noResultView;
	@Bind(R.id.header)
	View header;

    /**
     * Holds the inflated view; once it is set, onCreateView returns it instead of inflating again,
     * so the list and the search box keep their contents.
     */
    private View root;

    private SearchResultAdapter mAdapter;
    /**
     * This list belongs to the fragment and is shared by reference as the adapter's mList, so each
     * clear or addAll reaches the screen only after mAdapter.notifyDataSetChanged.
     */
    private List<SearchResult> data = new ArrayList<>();

    /**
     * Decides whether paging is on (see supportPagedSearch) and is reported to the presenter
     * through getType.
     */
    private ResultType type;
    /**
     * Holds the latest query text; it seeds the search box in initSearch and is the key for every
     * next-page request in onLoadMore.
     */
    private String search;
    /**
     * Set when a cached root is returned, and consumed by the next empty-text callback.
     */
    private boolean shield;
    /**
     * Set only by the single-result factory; onCreateView then asks the presenter for that
     * result's sub-chat list.
     */
    private SearchResult searchResult;

    private SearchContract.Presenter presenter;
	/**
	 * The theme color used for the highlight spans, read at the end of the first onCreateView.
	 */
	private int color;
	private BitmapManager bitmapManager = AppContext.getInstance().getBitmapManager();
	/**
	 * Fixed when the fragment is created, from the school type; when it is true the header gets a
	 * white background.
	 */
	private boolean isJxt = Constants.SCHOOL_TYPE == CustomVersion.JXT;

	/**
	 * Precondition: resultList must be non-empty, because the key of its first element becomes the
	 * search text; an empty list throws IndexOutOfBoundsException. The elements are added into
	 * data, so later changes to the caller's list do not show here.
	 */
	public static SearchListFragment newInstance(List<SearchResult> resultList,
                                                 ResultType type,
                                                 SpeechHelper helper){
        SearchListFragment fragment = new SearchListFragment();
        fragment.data.addAll(resultList);
        fragment.search = resultList.get(0).getKey();
        fragment.type = type;

        fragment.setPresenter(new SearchPresenter(fragment, helper));

        return fragment;
    }

    /**
     * Expands one result: the list starts empty, and the result's type and key decide the paging
     * mode and the starting text.
     */
    public static SearchListFragment newInstance(SearchResult result,
                                                 SpeechHelper helper){
        SearchListFragment fragment = new SearchListFragment();
        fragment.searchResult = result;
        fragment.search = result.getKey();
        fragment.type = result.getType();

        fragment.setPresenter(new SearchPresenter(fragment, helper));

        return fragment;
    }

    @Override
    public View onCreateView(BaseLayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (root != null) {
            // the view is reused; skip the next empty query callback instead of clearing the list
			shield = true;
            return root;
        }

        // initListView creates mAdapter before initSearch sets the text, so if setting the text
        // fires onQueryTextChange, the empty-text branch already has an adapter to refresh.
        root = inflater.inflate(R.layout.search_frag, container, false);
        initListView();
        initSearch();
		if (isJxt) {
            header.setBackgroundColor(0xffffffff);
		}

        // Only the single-result factory sets searchResult, so only that path requests a sub-list
        // here.
        if(searchResult != null){
            presenter.getSubChatList(searchResult);
        }

		color = getResources().getColor(R.color.theme_color);

		return root;
    }

    private void initSearch() {
        searchView.setOnQueryTextListener(new FleafSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }
            @Override
            public boolean onQueryTextChange(String newText) {
                // search is updated for empty text too, so a later onLoadMore always uses what the
                // box holds now.
                search = newText;
                if(!TextUtils.isEmpty(newText)) {
                    presenter.search(newText);
                } else {
                    if(shield){
                        shield = false;
                        return false;
                    }
					noResultView.setVisibility(View.GONE);
                    data.clear();
                    mAdapter.notifyDataSetChanged();
					// With no text there is nothing to page, so load-more is turned off until a
					// later response turns it on again.
					recyclerView.disablePullLoad();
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

        // Puts the factory's key into the box; if the box reports this as a text change, the first
        // search runs through onQueryTextChange.
        searchView.setText(search);
    }

    /**
     * The view binder wires this to the header back button with a debounced listener. It hides the
     * keyboard first, then pops this fragment off the back stack.
     */
    @OnClick(R.id.header_back)
    void onBackPressed(){

        hideSoftInput();
        getActivity().getSupportFragmentManager().popBackStack();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Lets the presenter drop its pending work once the fragment is destroyed.
        presenter.clearTask();
    }

    /**
     * Pull-to-refresh is always off. Pull-to-load is turned on here only for paged types, and
     * notifyDataSetChanged later switches it on or off for each page.
     */
    private void initListView() {
        mAdapter = new SearchResultAdapter(getActivity(), data);
		recyclerView.disablePullRefreash();
		if(supportPagedSearch()) {
            recyclerView.setPullLoadEnable(this);
		}
        recyclerView.setAdapter(mAdapter);
        recyclerView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SearchResult result = (SearchResult) parent.getAdapter().getItem(position);
                presenter.showResult(result);
            }
        });
        recyclerView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Hides the keyboard each time scrolling comes to rest.
                if(scrollState == SCROLL_STATE_IDLE) {
                    hideSoftInput();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    @Override
    public ResultType getType() {
        return type;
    }

    @Override
    public void setPresenter(SearchContract.Presenter p) {
        this.presenter = p;
    }

    @Override
    public void notifyDataSetChanged(ResultType type, ResponseValue responseValue) {
        if(responseValue != null && !CollectionUtils.isEmpty(responseValue.getOriginalList())){
            noResultView.setVisibility(View.GONE);
			if(supportPagedSearch()) {
				int page = responseValue.getPage();
				if(page == 1){
					data.clear();
				}
                List<SearchResult> resultList = (List<SearchResult>) responseValue.getOriginalList();
				// 12 is taken as a full page: a shorter page means there is nothing more to fetch.
				if(resultList.size() < 12) {
					recyclerView.disablePullLoad();
				}else {
					recyclerView.setPullLoadEnable(this);
				}
                // Ends the footer's loading state on every paged response, page 1 included.
                recyclerView.stopLoadMore();
                data.addAll(resultList);
			}else {
				data.clear();
                data.addAll(responseValue.getOriginalList());
			}
        } else {
			// An empty answer to a page after the first keeps the rows already shown and only ends
			// paging. A null response, or an empty first page, shows the no-result view and clears
			// the list.
			if((responseValue != null && responseValue.getPage() > 1)) {
				recyclerView.stopLoadMore();
				recyclerView.disablePullLoad();
				return;
			}
            noResultView.setVisibility(View.VISIBLE);
            data.clear();
        }
        // Reached on every path except the early return, which leaves data unchanged.
        mAdapter.notifyDataSetChanged();
    }

	@Override
	public void openChatView(SearchResult result) {
		((SearchActivity)getActivity()).openChatView(result);
	}

	@Override
	public void openGroupChatView(SearchResult result) {
		((SearchActivity)getActivity()).openGroupChatView(result);
	}

	@Override
	public void openApp(SearchResult result) {
		((SearchActivity)getActivity()).openApp(result);
	}

	@Override
	public void openAppMsg(SearchResult result) {
		((SearchActivity)getActivity()).openAppMsg(result);
	}

	@Override
	public void openNoticeView(SearchResult result) {
		((SearchActivity)getActivity()).openNoticeView(result);
	}

    @Override
    public void expandChat(SearchResult result) {
        ((SearchActivity)getActivity()).expandChat(result);
    }

    @Override
	public void hideSoftInput() {
		searchView.setImeVisibility(false);
	}


	@Override
	public void hideVoiceImg() {
		((SearchActivity)getActivity()).hideVoiceImg();
	}

    /**
     * Fills the box with the key instead of calling the presenter; if the box reports the change,
     * the query runs through onQueryTextChange just as typed input does.
     */
    @Override
    public void search(String key) {
        searchView.setText(key);
    }

    @Override
	public void updateVolume(int level) {
		((SearchActivity)getActivity()).updateVolume(level);
	}

	/**
	 * Draws two kinds of row over the fragment's data list: NOTICE results use the notice layout,
	 * and every other type uses the generic search row.
	 */
	private class SearchResultAdapter extends ArrayListAdapter<SearchResult>{

        private ImageSpanUtils imageSpanUtils;

        private SearchResultAdapter(Activity context, List<SearchResult> data) {
			super(context);
            // Shares the fragment's list instead of copying it, so the adapter sees each change
            // the fragment makes.
            mList = data;
            imageSpanUtils = new ImageSpanUtils();
		}

        /**
         * Type 1 is the notice row. The base value for other rows has to stay below
         * getViewTypeCount's 2 for row recycling to work.
         */
        @Override
        public int getItemViewType(int position) {
            SearchResult result = (SearchResult) getItem(position);
            if (result.getType() == ResultType.NOTICE) {
                return 1;
            }

            return super.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
		public View getView(final int position, View convertView, ViewGroup parent) {
            if(getItemViewType(position) == 1) {
                convertView = getNoticeItemView(position, convertView, parent);
            } else {
                ViewHolder holder;
                if (convertView == null) {
                    convertView = LayoutInflater.from(SearchListFragment.this.getContext()).inflate(R.layout.search_list_item, parent, false);
                    holder = new ViewHolder(convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                SearchResult item = data.get(position);

                // Resets text1's compound drawables on every bind, so a recycled row starts
                // without icons.
                holder.text1.setCompoundDrawables(null,null,null,null);

                // location.level tells where the match lies: 0 highlights the title and 1 the
                // subtitle. Example: start 2 and end 5 color characters 2 to 4, since the span
                // excludes end.
                Location location = item.getLocation();
                if(!TextUtils.isEmpty(item.getSubTitle())) {
                    holder.text2.setVisibility(View.VISIBLE);
                    if (location != null && location.level == 1) {
                        SpannableString ss = new SpannableString(item.getSubTitle());
                        ss.setSpan(new ForegroundColorSpan(color),
                                location.start,
                                location.end,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        );
                        holder.text2.setText(ss);
                    } else {
                        holder.text2.setText(item.getSubTitle());
                    }
                } else {
                    holder.text2.setVisibility(View.GONE);
                }
				// Rows with an icon load it according to their type; rows without one have the
				// image cleared, so no old picture carries over on a recycled row.
				if (!TextUtils.isEmpty(item.getIcon()) && !TextUtils.isEmpty(item.getIcon())) {
					switch (item.getType()) {
						case NOTICE:
						case CONTACT:
						case CHAT:
							bitmapManager.displayAvatarImage(item.getIcon(), holder.img);
							break;
						case GROUP_CHAT:
							bitmapManager.displayForumAvatarImage(item.getIcon(), holder.img);
							break;
						case APP:
							// An icon value containing "drawable" is shown as a local app icon;
							// any other value goes through displayAppIcon.
							if (item.getIcon().contains("drawable")) {
								bitmapManager.displayAppLocalIcon(holder.img, item.getIcon());
							} else {
								bitmapManager.displayAppIcon(holder.img, item.getIcon());
							}
							// APP and APP_MSG results must be WebResultHolder instances wrapping a
							// ClassApp or an AppMsg, or these casts throw ClassCastException.
							ClassApp app = (ClassApp) ((WebResultHolder) item).getContent();
							SearchHelper.setAppLogo(holder.text1, app.getAppProperty());
							break;
						case APP_MSG:
							bitmapManager.displayAppIcon(holder.img, item.getIcon());
							AppMsg appMsg = (AppMsg) ((WebResultHolder) item).getContent();
							SearchHelper.setAppLogo(holder.text1, appMsg.getAppProperty());
							break;
					}
				} else {
					holder.img.setImageDrawable(null);
				}
                if (location != null && location.level == 0) {
                    SpannableString ss = new SpannableString(item.getTitle());
                    // The span is set only when start is below the title length and end is at most
                    // that length. Example: for a 5-character title, start 5 is skipped and the
                    // title shows with no highlight.
                    if (location.start < ss.length() && location.end <= ss.length()) {
                        ss.setSpan(new ForegroundColorSpan(color),
                                location.start,
                                location.end,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        );
                    }
                    holder.text1.setText(ss);
                } else {
                    holder.text1.setText(item.getTitle());
                }

                // Only CHAT and GROUP_CHAT rows show a time, and only when it is positive; other
                // rows clear the field, because rows are recycled.
                if (item.getType() == ResultType.CHAT || item.getType() == ResultType.GROUP_CHAT) {
                    if (item.getTime() > 0) {
                        holder.time.setText(DateUtils.getDateToStr(item.getTime()));
                    } else {
                        holder.time.setText("");
                    }
                } else {
                    holder.time.setText("");
                }
            }

			return convertView;
		}

        /**
         * Binds a notice row, whose result must be a WebResultHolder around a TweetItem. The owner
         * name has " 说" removed. The title and words get the same level 0 and level 1 highlight as
         * generic rows, empty words hide that line, and the bottom banner is always hidden.
         */
        private View getNoticeItemView(int position, View convertView, ViewGroup parent) {
            ContentHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_search_noitce, parent, false);
                holder = new ContentHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ContentHolder) convertView.getTag();
            }

            SearchResult item = data.get(position);
            TweetItem tweetItem = (TweetItem) ((WebResultHolder)item).getContent();
            holder.bottomBanner.setVisibility(View.GONE);
            String userName = tweetItem.getOwenerName();

            userName = userName.replaceAll(" 说", "");
            holder.tvOwenerName.setText(userName);
            Location location = item.getLocation();
            if (location != null && location.level == 0) {
                SpannableString ss = new SpannableString(tweetItem.getTitle());
                if (location.start < ss.length() && location.end <= ss.length()) {
                    ss.setSpan(new ForegroundColorSpan(color),
                            location.start,
                            location.end,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    );
                }
                holder.tvFunction.setText(ss);
            } else {
                holder.tvFunction.setText(tweetItem.getTitle());
            }

            holder.tvWords.setVisibility(View.VISIBLE);
            if (location != null && location.level == 1) {
                SpannableString ss = new SpannableString(tweetItem.getWords());
                if (location.start < ss.length() && location.end <= ss.length()) {
                    ss.setSpan(new ForegroundColorSpan(color),
                            location.start,
                            location.end,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    );
                }
                holder.tvWords.setText(ss);
            } else if(!StringUtils.isEmpty(tweetItem.getWords())) {
                holder.tvWords.setText(tweetItem.getWords());
            } else {
                holder.tvWords.setVisibility(View.GONE);
            }

            // The value "school" gets the school icon; any other value, null included, gets the
            // class icon.
            if ("school".equals(tweetItem.getType())) {
                holder.imageViewType.setImageResource(R.drawable.notice_school);
            } else {
                holder.imageViewType.setImageResource(R.drawable.notice_class);
            }
            // getCreateDate must return a non-null date here, or this line throws.
            String dateStr = DateUtils.getDateToStr(tweetItem.getCreateDate().getTime());
            holder.tvPublishDate.setText(dateStr);

            return convertView;
        }
    }

	/**
	 * Keeps the generic row's views on the row's tag, so recycled rows skip findViewById.
	 */
	private static class ViewHolder{
		ImageView img;
		TextView text1;
		TextView text2;
		TextView time;

		public ViewHolder(View itemView) {
			img = (ImageView) itemView.findViewById(R.id.icon);
			text1 = (TextView) itemView.findViewById(R.id.title);
			text2 = (TextView) itemView.findViewById(R.id.sub_title);
			time = (TextView) itemView.findViewById(R.id.time);
		}
	}

    /**
     * Looks up all the notice-row views once per inflated row; getNoticeItemView uses only the
     * owner name, title, words, type icon, date and bottom banner.
     */
    private static class ContentHolder {
        View itemView;
        ImageView imageViewType;
        TextView tvFunction;
        TextView tvOwenerName;
        TextView tvPublishDate;
        TextView tvWords;
        TextView tvReadcount;
        ImageView readTag;
        View container;
        Button btnReceipt;
        View deleteAction;
        View bottomBanner;

        ContentHolder(View convertView) {
            itemView = convertView;
            tvOwenerName = (TextView) convertView.findViewById(R.id.item_tweet_username);
            tvFunction = (TextView) convertView.findViewById(R.id.item_tweet_function);
            tvPublishDate = (TextView) convertView.findViewById(R.id.item_tweet_publish_date);
            tvWords = (TextView) convertView.findViewById(R.id.item_tweet_words);
            tvReadcount = (TextView) convertView.findViewById(R.id.tv_readcount);
            readTag = (ImageView) convertView.findViewById(R.id.imageview_read);
            container = convertView.findViewById(R.id.backgroud);
            imageViewType = (ImageView) convertView.findViewById(R.id.notice_type);
            btnReceipt = (Button) convertView.findViewById(R.id.recept_button);
            deleteAction = convertView.findViewById(R.id.deleteAction);
            bottomBanner = convertView.findViewById(R.id.bottom_banner);
        }
    }

    /**
     * Called by the list footer while load-more is on; asks the presenter for another page of the
     * text currently in search.
     */
    @Override
    public void onLoadMore() {
        presenter.pagedSearch(search);
    }

	/**
	 * Paging, and with it pull-to-load and the 12-item page rule, applies only to NOTICE and
	 * APP_MSG; other types get one whole list per search.
	 */
	private boolean supportPagedSearch() {
		return getType() == ResultType.NOTICE || getType() == ResultType.APP_MSG;
	}
}
