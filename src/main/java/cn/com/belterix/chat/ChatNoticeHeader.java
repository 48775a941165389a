/*
 * Shows the newest group notice in a dismissable header view and remembers which notice the user
 * closed. initContent creates an InitTask that fetches the first notice in the background and, in
 * its success callback, fills the title and makes the view visible. The task keeps only a weak
 * reference back to the header, and the header keeps the task so that closePage can read the
 * notice id the task recorded and onDetachedFromWindow can cancel it. The closed notice id is
 * stored in shared preferences under a key prefixed with the current host id, so the check is per
 * user.
 */
package cn.com.belterix.chat;

import android.content.Context;
import android.os.AsyncTask;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.groupcenter.api.GroupApiImpl;
import cn.com.belterix.groupcenter.bean.GroupNoticeListModel;
import cn.com.belterix.groupcenter.bean.GroupNoticeModel;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.SharedPreferenceUtils;

import com.google.gson.Gson;
import com.iflytek.cyhl.sz.R;

import java.lang.ref.WeakReference;

public class ChatNoticeHeader extends RelativeLayout {
    private TextView noticeTitle;
    private InitTask task;
    private static final String LAST_GROUP_NOTICE_ID = "last_group_notice_id";
    public ChatNoticeHeader(@NonNull Context context) {
        super(context);
        init(context);
    }

    public ChatNoticeHeader(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ChatNoticeHeader(@NonNull Context context,
                            @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
        setBackgroundColor(0xffffffff);
    }

    /**
     * Inflates the header layout into this view; text2 acts as the close button and text1 holds
     * the notice text.
     */
    private void init(Context context) {
        View.inflate(context,R.layout.chat_notice_header, this);
        View closeBtn = findViewById(R.id.text2);
        noticeTitle = (TextView) findViewById(R.id.text1);
        closeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closePage();
            }
        });
    }

    /**
     * Only stores an id when a task has run and its success callback recorded a notice id above
     * zero; otherwise the view is just hidden. The stored id is what the success callback later
     * compares against, so a closed notice stays hidden.
     */
    public void closePage() {
        if (task != null && task.getId() > 0) {
            SharedPreferenceUtils prefer = AppContext.getSharedPreferenceUtils();
            String key = AppContext.getInstance().getHost().getId() + LAST_GROUP_NOTICE_ID;
            prefer.put(key,task.getId());
        }
        setVisibility(GONE);
    }

    /**
     * Replaces any previous task, so closePage always reads the id from the most recent request.
     */
    public void initContent(long groupId,long fieldId) {
        task = new InitTask(groupId,fieldId,this);
        task.run();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels only a still-running fetch, so no result is delivered to a header that has left
        // the window.
        if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
            task.cancel(true);
        }
    }

    /**
     * Background fetch of the latest group notice; id stays zero until the success callback sees a
     * notice with content, which is what closePage checks.
     */
    private static class InitTask extends BaseTask<Void, GroupNoticeModel> {
        long groupId;
        long fieldId;
        long id;
        WeakReference<ChatNoticeHeader> ref;

        public long getId() {
            return id;
        }

        InitTask(long groupId, long fieldId, ChatNoticeHeader view) {
            super();
            this.groupId = groupId;
            this.fieldId = fieldId;
            this.ref = new WeakReference<ChatNoticeHeader>(view);
        }
        /**
         * Requests the notice list from GroupApiImpl and parses the JSON with Gson. On any
         * exception it publishes an HttpConnectException as progress and returns null.
         */
        @Override
        protected GroupNoticeModel doInBackground(Void... params) {
            GroupApiImpl groupApiImpl = new GroupApiImpl();
            String jsonString;
            GroupNoticeModel result = null;
            try {
                Gson gson = new Gson();
                jsonString = groupApiImpl.getGroupNotice(null,groupId, fieldId,0,1);
                result = gson.fromJson(jsonString, GroupNoticeModel.class);
            } catch (Exception e) {
                publishProgress(new HttpConnectException(e.getMessage()));
                e.printStackTrace();
            }
            return result;
        }
        /**
         * Registers the success and failure callbacks before starting the async run; failures are
         * ignored, leaving the header in its current visibility.
         */
        private void run() {
            setTaskListener(new TaskListener<GroupNoticeModel>() {
                @Override
                public void onSuccess(GroupNoticeModel groupNoticeModel) {
                    ChatNoticeHeader view = ref.get();
                    // Stops if the header has already been garbage collected or the response holds
                    // no notices.
                    if (view == null||CollectionUtils.isEmpty(groupNoticeModel.getList())) {
                        return;
                    }
                    GroupNoticeListModel bean = groupNoticeModel.getList().get(0);
                    if (TextUtils.isEmpty(bean.getContent())) {
                        return;
                    }
                    SharedPreferenceUtils prefer = AppContext.getSharedPreferenceUtils();
                    String key = AppContext.getInstance().getHost().getId() + LAST_GROUP_NOTICE_ID;
                    long lastId = prefer.getLong(key);
                    // The id is recorded even when the notice is skipped as already closed, so
                    // closing again writes the same id.
                    id = bean.getId();
                    // only show a notice the user has not closed before
                    if (bean.getId() == lastId) {
                        return;
                    }
                    // Normalizes the line-break tag to the <br/> form before the text is formatted
                    // into the string resource and rendered with Html.fromHtml.
                    String content = bean.getContent().replaceAll("</br>", "<br/>");
                    String text = String.format(view.getContext().getString(R.string.chat_group_notice), content);
                    view.noticeTitle.setText(Html.fromHtml(text));
                    view.setVisibility(VISIBLE);
                }
                @Override
                public void onFailed(HttpConnectException exception) {
                }
            });
            asyncExecute();
        }
    }
}
