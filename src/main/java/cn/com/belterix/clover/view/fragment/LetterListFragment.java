/*
 * Shows a paged list of letters fetched from the letters API; each row has a linked sender name,
 * an optional group name, a date, rich content with a long-press copy and a picture gallery.
 * Paging comes from ListFragment: onRefresh resets page to 1 and onLoadMore advances it. Both
 * start a LoadLetterTask whose result goes to a TaskListenerAdapter, which merges it into datas.
 * Name and group links carry ids packed into a prefixed URL string that MUrlSpan.onClick unpacks
 * to open a user page or a group chat.
 */
package cn.com.belterix.clover.view.fragment;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.Bind;

import cn.com.belterix.chat.ChatUtils;
import cn.com.belterix.chat.FleafChatView;
import cn.com.belterix.chat.bean.SysType;
import cn.com.belterix.chat.db.XmppDbTool;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.adapter.LetterGalleryAdapter;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.api.LettersApi;
import cn.com.belterix.clover.album.api.LettersApiImpl;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.bean.LetterList;
import cn.com.belterix.clover.bean.LetterList.Attachments;
import cn.com.belterix.clover.bean.LetterList.LetterBean;
import cn.com.belterix.clover.common.GroupInfoModel;
import cn.com.belterix.clover.common.gallery.GalleryType;
import cn.com.belterix.clover.common.listener.OnTweetActionListener;
import cn.com.belterix.clover.view.SignatureActivity;
import cn.com.belterix.clover.widget.CopyPopuWindow;
import cn.com.belterix.clover.widget.FleafTextView;
import cn.com.belterix.contact.bean.ForumDTO;
import cn.com.belterix.lechat.core.model.XmppMsgController;
import cn.com.belterix.tweet.utils.PictureViewPool;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.DateUtils;
import cn.com.belterix.util.StringUtils;

import com.google.gson.Gson;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.lidroid.xutils.db.DbException;
import com.media.FoxBitmap;
import com.tools.ImageSpanUtils;
import com.widget.GoogleGallery;

import java.util.ArrayList;
import java.util.List;

public class LetterListFragment extends ListFragment<ArrayList<LetterBean>, LetterBean> implements
        OnTweetActionListener<LetterBean> {

    /**
     * Only has an effect if set before onCreate runs, because onCreate is the one place that reads
     * it.
     */
    private boolean needUpdateStatus;
    /**
     * The prefix tells MUrlSpan.onClick which screen to open. A name link is "personal:uid:name"
     * and a group link is "group:forumId:fieldId:forumName".
     */
    private final static String NAME_PREFIX = "personal:";
    private final static String GROUP_NAME_PREFIX = "group:";
    @Bind(R.id.header_back)
    View back;
    @Bind(R.id.tv_back)
    TextView tvBack;
    @Bind(R.id.header_title)
    TextView title;

    private QuickAdapter<LetterBean> mAdapter;

    private PictureViewPool pool;
    /**
     * One listener is shared by every row's content view. It copies the pressed text through
     * ImageSpanUtils and passes true only when the pressed view is the forward-username view.
     */
    private OnLongClickListener copyLongClickListener = new OnLongClickListener() {

        @Override
        public boolean onLongClick(final View tv) {
            final CopyPopuWindow copyPopuWindow = new CopyPopuWindow(getActivity(), tv);
            copyPopuWindow.setTvOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClipboardManager clipboardManager = (ClipboardManager) getActivity()
                            .getSystemService(Context.CLIPBOARD_SERVICE);
                    if (tv.getId() == R.id.item_tweet_transmit_username) {
                        clipboardManager.setText(getSpanUtils().getImageSpan((TextView) tv, true));
                    } else {
                        clipboardManager.setText(getSpanUtils().getImageSpan((TextView) tv, false));
                    }
                    copyPopuWindow.dismiss();
                }
            });
            copyPopuWindow.show();
            return true;
        }
    };

    public void setNeedUpdateStatus(boolean needUpdateStatus) {
        this.needUpdateStatus = needUpdateStatus;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (needUpdateStatus) {
            // The refresh sits after the database update in the same try block, so a DbException
            // from the update also skips the refresh.
            try {
                XmppDbTool.getInstance(getActivity()).updateReadStatus(SysType.LETTER.getSysTypeValue());
                XmppMsgController.Factory.create(0).refresh();
            } catch (DbException e) {
            }
        }
    }

    @Override
    public View onCreateView(BaseLayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        init(root);
        // One pool is created each time the view is built, and it is shared by the gallery
        // adapters of all rows.
        pool = new PictureViewPool(getContext());
        return root;
    }

    private void init(View root) {
        back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
        title.setText(R.string.letter);
        Drawable right = getResources().getDrawable(R.drawable.action_expand);
        right.setBounds(0, 0, right.getIntrinsicWidth(), right.getIntrinsicHeight());
        title.setCompoundDrawablePadding(0);
        tvBack.setVisibility(View.VISIBLE);
        tvBack.setTag("tag2");
        tvBack.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                back.callOnClick();
            }
        });
        // tvBack is attached to the same controller instance type that onCreate refreshes.
        XmppMsgController.Factory.create(0).attachView(tvBack);
    }

    @Override
    public void onRefresh() {
        // The empty view is hidden before loading starts. LOAD_REFREASH makes the listener clear
        // datas before adding the first page.
        updateEmptyStatus(false);
        page = 1;
        loadLetters(LOAD_REFREASH);
    }

    private void loadLetters(int type) {
        // The task is given the current page and size as values at construction, so a later change
        // to page does not affect a load already running.
        BaseTask<Integer, ArrayList<LetterBean>> taskLisTask = new LoadLetterTask(page, pageLimit);
        taskLisTask.setTaskListener(new TaskListenerAdapter(type));
        taskLisTask.execute();
    }

    @Override
    public void onLoadMore() {
        // The page is advanced before the request, so after a refresh at page 1 this asks for page
        // 2.
        page++;
        loadLetters(LOAD_MORE);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.single_ixlistview;
    }

    @Override
    public void onGalleryItemClicked(int pictureIndex, LetterBean object) {
        // Skipped when the fragment is detached. Attachments are converted in their list order, so
        // pictureIndex points at the same picture in the viewer.
        if (getActivity() != null) {
            List<FoxBitmap> bitmaps = new ArrayList<FoxBitmap>();
            for (Attachments attachment : object.getAttachments()) {
                bitmaps.add(attachment.convert());
            }
            UIhelper.showPicInGallery(getActivity(), GalleryType.tweetImages.getType(), pictureIndex, bitmaps);
        }
    }

    @Override
    protected BaseAdapter getAdapter() {
        if (mAdapter == null) {
            // Built once and bound to datas. The listener later replaces its contents after each
            // load.
            mAdapter = new QuickAdapter<LetterBean>(getActivity(), R.layout.letter_list_item, datas) {
                @Override
                protected void convert(BaseAdapterHelper helper, LetterBean item) {
                    TextView titleTv = helper.getView(R.id.title);
                    // With a forum name, the span offsets assume the formatted title starts with
                    // the name and that the forum name begins one character after it. For example,
                    // name "Ann" and forum "Math" give a name span 0–3 and a group span 4–8.
                    if (!TextUtils.isEmpty(item.getForumName
                            ())) {
                        String title = app.getString(R.string.format_group_letter, item
                                .getName(), item.getForumName());
                        SpannableString ss = new SpannableString(title);
                        ss.setSpan(new MUrlSpan(NAME_PREFIX + item.getUid() + ":" + item
                                .getName()), 0, item.getName().length(), Spanned
                                .SPAN_EXCLUSIVE_EXCLUSIVE);
                        ss.setSpan(new MUrlSpan(GROUP_NAME_PREFIX + item
                                .getForumId() + ":" + item.getFieldId() + ":" + item
                                .getForumName()), item.getName
                                ().length() + 1, item.getName().length() + 1 + item.getForumName
                                ().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // Text from the first "(" followed by the forum name up to the end is
                        // drawn at 14sp, which sets the group part apart from the sender name.
                        ss.setSpan(new AbsoluteSizeSpan(UIhelper.sp2px(getContext(), 14)), title
                                .indexOf("(" + item
                                        .getForumName()),
                                ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        titleTv.setText(ss);
                    } else {
                        String title = item.getName();
                        SpannableString ss = new SpannableString(title);
                        ss.setSpan(new MUrlSpan(NAME_PREFIX + item.getUid() + ":" + item
                                        .getName()), 0, item.getName().length(),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        titleTv.setText(ss);
                    }
                    // Without a LinkMovementMethod, taps on the URL spans would not reach
                    // MUrlSpan.onClick.
                    titleTv.setMovementMethod(LinkMovementMethod.getInstance());
                    // sendTime is in seconds and is turned into milliseconds. The 1000L literal
                    // makes the product a long, so large values do not overflow an int.
                    helper.setText(R.id.date, DateUtils.getDateToStr(item.getSendTime() * 1000L));
                    ImageSpanUtils spanUtils = getSpanUtils();
                    FleafTextView contentTv = (FleafTextView) helper.getView(R.id.content);
                    spanUtils.setImgTextView(contentTv,
                            item.getMsg());
                    contentTv.setOnLongClickListener(copyLongClickListener);
                    List<Attachments> attachments = item.getAttachments();
                    if (!CollectionUtils.isEmpty(attachments)) {
                        // recycled rows may have hidden the gallery before
                        helper.setVisible(R.id.item_letter_pictures, true);
                        // Each bind makes a new gallery adapter for this item, sharing the
                        // fragment-wide picture pool. The fragment itself is the gallery's click
                        // listener.
                        LetterGalleryAdapter adapter = new LetterGalleryAdapter(pool);
                        adapter.setData(item);
                        GoogleGallery gallery = helper.getView(R.id.item_letter_pictures);
                        gallery.setOnItemClickListener(LetterListFragment.this);
                        gallery.setAdapter(adapter);
                    } else {
                        helper.setVisible(R.id.item_letter_pictures, false);
                    }
                }
            };
        }
        return mAdapter;
    }

    ImageSpanUtils spanUtils;

    /**
     * Lazily created and then reused by both row binding and the copy listener.
     */
    private ImageSpanUtils getSpanUtils() {
        if (spanUtils == null) {
            spanUtils = new ImageSpanUtils();
        }
        return spanUtils;
    }


    /**
     * A link span whose URL holds the click target instead of a web address. updateDrawState does
     * not call super, so only name links are styled (green, no underline) and group links get none
     * of URLSpan's default link look.
     */
    private static class MUrlSpan extends URLSpan{


        /**
         * Taken from the application context when each span is created, so drawing does not depend
         * on the widget's context.
         */
        Resources resources = AppContext.getInstance().getResources();
        /**
         * Only the URL string is written and read, so a span rebuilt from a parcel has the same
         * target.
         */
        public static final Parcelable.Creator<MUrlSpan> CREATOR
                = new Parcelable.Creator<MUrlSpan>() {
            public MUrlSpan createFromParcel(Parcel p) {
                return new MUrlSpan(p.readString());
            }

            public MUrlSpan[] newArray(int size) {
                return new MUrlSpan[size];
            }
        };

        private MUrlSpan(String url) {
            super(url);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            if (getURL().startsWith(NAME_PREFIX)) {
                ds.setColor(resources.getColor(R.color.green));
                ds.setUnderlineText(false);
            }
        }

        @Override
        public void onClick(View widget) {
            String url = getURL();
            if (url.startsWith(NAME_PREFIX)) {
                // "personal:42:Ann" splits into ["42", "Ann"]. A name containing ':' is cut at its
                // first colon, because only array[1] is passed on.
                String[] array = url.substring(NAME_PREFIX.length()).split(":");
                Context context = widget.getContext();
                Intent intent = new Intent(context, SignatureActivity.class);
                intent.putExtra("key_user_center_id", array[0]);
                intent.putExtra(SignatureActivity.NAME, array[1]);
                context.startActivity(intent);
            } else {
                // Any URL without the name prefix is treated as a group link. "group:7:3:Math"
                // gives forum id 7, field id 3 and name "Math"; both ids are parsed as long.
                String[] array = url.substring(GROUP_NAME_PREFIX.length()).split(":");
                ForumDTO forumDTO = new ForumDTO();
                forumDTO.setId(Long.parseLong(array[0]));
                forumDTO.setFieldId(Long.parseLong(array[1]));
                ChatUtils chatUtils = new ChatUtils();
                String groupId = chatUtils.getGroupId(forumDTO);
                forumDTO.setGroupId(groupId);
                forumDTO.setName(array[2]);
                // The member type comes from the cached group list, matched on the group id that
                // ChatUtils derives from the forum and field ids.
                forumDTO.setMemberType(getGroupMemberType
                        (groupId));
                Context context = widget.getContext();
                Intent intent = new Intent(context, FleafChatView.class);
                intent.putExtra("key_forum_dto", forumDTO);
                context.startActivity(intent);
            }
        }

        /**
         * Scans the cached groups linearly and compares groupId with each id written as a string.
         * Returns null for an empty groupId, an empty or null list, or no match.
         */
        private String getGroupMemberType(String groupId) {
            if (StringUtils.isEmpty(groupId)) return null;
            List<ForumDTO> forumList = GroupInfoModel.sInstance.get().getGroupInfos();
            if (null != forumList && forumList.size() > 0) {
                for (ForumDTO info : forumList) {
                    if (groupId.equals(info.getId() + "")) {
                        return info.getMemberType();
                    }
                }

            }
            return null;
        }
    }

    /**
     * Static, so the running task holds no reference to the fragment.
     */
    private static class LoadLetterTask extends BaseTask<Integer, ArrayList<LetterBean>> {

        private int page, pageLimit;

        private LoadLetterTask(int page, int pageLimit) {
            super();
            this.page = page;
            this.pageLimit = pageLimit;
        }

        @Override
        protected ArrayList<LetterBean> doInBackground(Integer... params) {
            LettersApi service = new LettersApiImpl();
            try {
                String json = service.loadLetters(page, pageLimit, -1);
                LetterList result = new Gson().fromJson(json, LetterList.class);
                // A response with no list yields an empty list, which the listener treats as "no
                // letters". A null parse result falls through and returns null.
                if (result != null) {
                    return result.getList() == null ? new ArrayList<LetterBean>() : (ArrayList<LetterBean>) result
                            .getList();
                }
            } catch (Exception e) {
                // Any failure in fetching or parsing is passed on as an HttpConnectException
                // through publishProgress, and the method then returns null.
                publishProgress(new HttpConnectException(e.getMessage()));
            }
            return null;
        }
    }

}
