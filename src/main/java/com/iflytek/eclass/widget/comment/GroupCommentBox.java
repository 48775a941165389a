/*
 * Turns what the user types or records in the comment box into a posted feed comment, and reports
 * the result to a listener. onCommentSent takes the box's input and checks the network and login
 * state. It then sends a text/image or an audio request to the comment endpoint. When the server
 * accepts it, any local files are uploaded, and handleComment or handleAudioComment builds a local
 * CommentModel. Every result goes through CommentHandler, which closes the loading dialog and
 * passes a STATUS_ value to the OnCommentResponseListener. A delayed timeout message runs
 * alongside each request, and once it fires, the isTimeOut flag makes later success or failure
 * messages be dropped.
 */
package com.iflytek.eclass.widget.comment;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.google.gson.Gson;
import com.iflytek.cyhl.sz.R;
import com.iflytek.eclass.AppUtils;
import com.iflytek.eclass.api.ApiHttpManager;
import com.iflytek.eclass.common.UrlConfig;
import com.iflytek.eclass.http.RequestParams;
import com.iflytek.eclass.http.TextHttpResponseHandler;
import com.iflytek.eclass.interf.UploadFileInerface;
import com.iflytek.eclass.models.CommentModel;
import com.iflytek.eclass.models.FeedAttachmentModel;
import com.iflytek.eclass.models.UserModel;
import com.iflytek.eclass.models.upload.UploadFileInfos;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.DateUtil;
import com.iflytek.eclass.utilities.DialogUtil;
import com.iflytek.eclass.utilities.GroupUtil;
import com.iflytek.eclass.utilities.NetAlertEnum;
import com.iflytek.eclass.utilities.ToastUtil;
import com.iflytek.eclass.views.dialogs.LoadingDialog;
import com.iflytek.utilities.Util;

import java.io.File;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registers itself as the listener of its own CommentBox, so pressing send in the box lands in
 * onCommentSent here.
 */
public class GroupCommentBox extends CommentBox implements CommentBox.OnCommentSentListener {

    /**
     * Values of the status argument of onCommentResponse, which CommentHandler sets for success,
     * failure and the two-minute timeout.
     */
    public static final int STATUS_SUCCESS = 0;
    public static final int STATUS_FAILURE = 1;
    public static final int STATUS_TIMEOUT = 2;

    /**
     * Message codes posted to mHandler. They have the same numbers as the STATUS_ constants but
     * are a separate set, used only inside this class.
     */
    private static final int MSG_SUCCESS = 0;
    private static final int MSG_FAILURE = 1;
    private static final int MSG_TIMEOUT = 2;

    /**
     * Timeout in milliseconds: 120 * 1000 = 120000, which is two minutes, scheduled after each
     * comment request is started.
     */
    private static final long TIME_OUT_COMMENT = 120 * 1000;
    private Context mContext;
    /**
     * Created with each instance and set to null by onDestroy, which is why the network callbacks
     * check it before posting.
     */
    private Handler mHandler = new CommentHandler(this);
    private OnCommentResponseListener mListener;
    /**
     * Id of the logged-in user, read once in initialize. It is compared with mToUserId so that a
     * reply to oneself is sent and shown as a plain comment.
     */
    private String mSendUserId;
    private String mToUserId;
    private String mToUserName;

    /**
     * Together with mToUserId, decides in show whether the typed draft is kept or cleared.
     */
    private String mFeedId;
    /**
     * Set by the timeout message and reset to false just before each request is sent. While it is
     * true, success and failure messages do not reach the listener.
     */
    private boolean isTimeOut;

    /**
     * The single loading dialog in use; showLoadingDialog replaces it, and CommentHandler and
     * onDestroy cancel it.
     */
    private LoadingDialog mLoadingDialog;

    /**
     * Holds the box through a WeakReference so that a pending delayed message, such as the
     * two-minute timeout, does not keep the view alive. If the box has been collected, the message
     * is simply dropped.
     */
    private static class CommentHandler extends Handler {

        private WeakReference<GroupCommentBox> ref;

        private CommentHandler(GroupCommentBox ref) {
            this.ref = new WeakReference<GroupCommentBox>(ref);
        }

        @Override
        public void handleMessage(Message msg) {
            GroupCommentBox context = ref.get();
            if (context != null) {
                // Closes the loading dialog for every message type, so the spinner ends on
                // success, failure or timeout alike.
                DialogUtil.cancelDialog(context.mLoadingDialog);
                switch (msg.what) {
                    case MSG_SUCCESS:
                        if (!context.isTimeOut) {
                            // Removes the pending timeout so that a reported success is not
                            // followed by a timeout report.
                            removeMessages(MSG_TIMEOUT);
                            if (context.mListener != null) {
                                context.mListener.onCommentResponse(STATUS_SUCCESS, (CommentModel) msg.obj);
                            }
                        }
                        break;

                    case MSG_FAILURE:
                        if (!context.isTimeOut) {
                            removeMessages(MSG_TIMEOUT);
                            if (context.mListener != null) {
                                context.mListener.onCommentResponse(STATUS_FAILURE, null);
                            }
                        }
                        break;

                    case MSG_TIMEOUT:
                        // Marks the request as timed out before notifying, so a response that
                        // comes later fails the !isTimeOut checks above and is discarded.
                        context.isTimeOut = true;
                        if (context.mListener != null) {
                            context.mListener.onCommentResponse(STATUS_TIMEOUT, null);
                        }
                        break;

                }
            }
        }

    }

    public GroupCommentBox(Context context) {
        super(context);
        initialize(context);
    }

    public GroupCommentBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context);
    }

    public GroupCommentBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    /**
     * Shared by all three constructors. It expects the application to already have a current user,
     * because that user's id is read here.
     */
    private void initialize(Context context) {
        mContext = context;
        mSendUserId = EClassApplication.getApplication().getCurrentUser().getUserId();
        // Listening to its own box sends every press of send through onCommentSent.
        setOnCommentSentListener(this);
    }

    public void setOnCommentResponseListener(OnCommentResponseListener l) {
        mListener = l;
    }

    /**
     * Opens the box for a feed and a reply target. A different feed id or target user clears the
     * text and stores the new target, while the same pair keeps the draft. The prompt gets the
     * reply prefix plus the name only when the target is another user with a non-empty name.
     * Replying to oneself, or with an empty name, opens the default box.
     */
    public void show(String feedId, String toUserId, String toUserName) {
        // feedId and toUserId must not be null, since equals is called on them. On the first call
        // mFeedId is null, so the pair counts as changed and is stored.
        if (!feedId.equals(mFeedId) || !toUserId.equals(mToUserId)) {
            setCommentText("");
            mFeedId = feedId;
            mToUserId = toUserId;
            mToUserName = toUserName;
        }
        if (!TextUtils.equals(mSendUserId, mToUserId) && !TextUtils.isEmpty(mToUserName)) {
            super.show(AppUtils.getString(R.string.group_fragment_answer) + mToUserName);
        } else {
            super.show();
        }
    }

    /**
     * Checks run in order. With no network it shows a toast and hides the box. If the application
     * reports an offline status, it shows a notice and logs the user out. Only otherwise is the
     * comment sent according to its type.
     */
    @Override
    public void onCommentSent(int type, String comment, ArrayList<CommentAttachInfo> attachments) {
        if (!Util.isNetOn()) {
            NetAlertEnum.NO_NET.showToast();
            hideBox();
        } else if (EClassApplication.getApplication().checkOfflineStatus()) {
            ToastUtil.showNoticeToast(mContext, R.string.msg_online_logout);
            // 注销
            EClassApplication.getApplication().logout(mContext);
            hideBox();
        } else {
            // 0: 文字/图片评论, 1: 语音评论
            switch (type) {
                // A type other than 0 or 1 sends nothing, but the box is still hidden below.
                case 0:
                    sendImageTextComment(comment, attachments);
                    break;

                case 1:
                    sendAudioComment(attachments);
                    break;
            }
            // Hides the box as soon as the request is started; the outcome arrives later through
            // the listener.
            hide();
        }
    }

    /**
     * Posts a voice comment using only the first entry of attachments, which must exist. The
     * request lists that file in attachInfo as JSON with attachType 1, its duration and its file
     * name, and sends empty content. After the server accepts it, the file is uploaded and
     * handleAudioComment builds the local model.
     */
    private void sendAudioComment(final ArrayList<CommentAttachInfo> attachments) {
        final RequestParams commendArgs = new RequestParams();
        commendArgs.add("userId", EClassApplication.getApplication().getCurrentUser().getUserId());
        commendArgs.add("feedId", mFeedId);
        final List<File> attachFiles = new ArrayList<>();

        final List<Map<String, Object>> attachInfos = new ArrayList<>();
        File audioFile = new File(attachments.get(0).path);
        attachFiles.add(audioFile);
        Map<String, Object> mapper = new HashMap<>();
        mapper.put("attachType", 1);
        mapper.put("duration", attachments.get(0).duration);
        mapper.put("fileName", audioFile.getName());
        attachInfos.add(mapper);
        // replyUserId is sent only when the target is another user. An empty id or one's own id
        // posts a top-level comment.
        if (!TextUtils.isEmpty(mToUserId) && !TextUtils.equals(mToUserId, mSendUserId)) {
            commendArgs.add("replyUserId", mToUserId);
        }
        final String conUrl = UrlConfig.Comment;
        // Without a token for the comment url, nothing is sent: no dialog is shown and no timeout
        // is scheduled.
        if (EClassApplication.getApplication().getToken(conUrl) == null) {
            ToastUtil.showErrorToast(mContext, AppUtils.getString(R.string.info_token_fail));
        } else {
            showLoadingDialog(AppUtils.getString(R.string.comment_post_ing));

            Gson gson = new Gson();
            String attchInfosString = gson.toJson(attachInfos);
            commendArgs.add("attachInfo", attchInfosString);
            commendArgs.add("content", "");

            // Reset before each request so that a timeout left over from an earlier request does
            // not hide this request's result.
            isTimeOut = false;
            ApiHttpManager.getManager().sendComment(conUrl, commendArgs, new TextHttpResponseHandler() {
                        private Map<String, Object> resultMap;

                        @Override
                        public void onSuccess(int statusCode, String result) {
                            // mHandler is null after onDestroy, and the callback then returns
                            // without reporting anything.
                            if (mHandler == null) {
                                return;
                            }
                            if (TextUtils.isEmpty(result)) {
                                mHandler.obtainMessage(MSG_FAILURE).sendToTarget();
                            } else {
                                // handleResponse parses the reply into a map. When the map holds
                                // filterData, that string replaces the raw result for the success
                                // check below.
                                resultMap = ApiHttpManager.getManager().handleResponse(conUrl, result, attachFiles);
                                if (resultMap != null && resultMap.containsKey("filterData")) {
                                    result = (String) resultMap.get("filterData");
                                }
                                if (GroupUtil.isSuccessComment(mContext, result)) {
                                    // A status_id of 0 is needed on top of isSuccessComment. If
                                    // isSuccessComment is false, no message is posted here, and
                                    // the pending timeout is what ends the wait.
                                    if (resultMap != null && ((int) resultMap.get("status_id")) == 0) {
                                        // In this method attachFiles always holds exactly the one
                                        // audio file, so the upload branch is the one taken. The
                                        // fileInfos list from the response is passed to
                                        // handleUploadFile along with the local files.
                                        if (attachFiles.size() > 0) {
                                            ApiHttpManager.getManager().handleUploadFile((List<UploadFileInfos>)
                                                    resultMap.get("fileInfos"), attachFiles, new UploadFileInerface() {
                                                @Override
                                                public void start(UploadFileInfos obj, String url, String params) {
                                                }

                                                @Override
                                                public void onSuccess() {
                                                    if (mHandler != null) {
                                                        // The id returned by the server becomes the local
                                                        // comment id, and the model is built only after the
                                                        // upload succeeds.
                                                        handleAudioComment("" + String.valueOf(resultMap.get("id")),
                                                                attachments);
                                                    }
                                                }

                                                @Override
                                                public void onFail(UploadFileInfos obj, String url, String params,
                                                                   String filePath) {
                                                    if (mHandler != null) {
                                                        mHandler.obtainMessage(MSG_FAILURE).sendToTarget();
                                                    }
                                                }
                                            });
                                        } else {
                                            handleAudioComment("" + resultMap.get("id"), attachments);
                                        }
                                    } else {
                                        mHandler.obtainMessage(MSG_FAILURE).sendToTarget();
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Throwable error) {
                            if (mHandler != null) {
                                mHandler.obtainMessage(MSG_FAILURE).sendToTarget();
                            }
                        }
                    }

            );
            // Scheduled after the request is handed off. It is removed by handleAudioComment and
            // by the handler's success and failure paths.
            mHandler.sendEmptyMessageDelayed(MSG_TIMEOUT, TIME_OUT_COMMENT);
        }
    }


    /**
     * Posts text with any image attachments. Text over 200 characters is rejected with a toast
     * before anything is sent: 201 characters stops here, 200 goes through. Each attachment
     * becomes one attachInfo entry with attachType 0 and duration 0.
     */
    private void sendImageTextComment(final String comment, final ArrayList<CommentAttachInfo> attachments) {
        if (comment.length() > 200) {
            ToastUtil.showNoticeToast(mContext, AppUtils.getString(R.string.group_comment_too_long));
            return;
        }

        final RequestParams commendArgs = new RequestParams();
        commendArgs.add("userId", EClassApplication.getApplication().getCurrentUser().getUserId());
        commendArgs.add("feedId", mFeedId);
        if (!TextUtils.isEmpty(mToUserId) && !TextUtils.equals(mToUserId, mSendUserId)) {
            commendArgs.add("replyUserId", mToUserId);
        }

        final String conUrl = UrlConfig.Comment;
        if (EClassApplication.getApplication().getToken(conUrl) == null) {
            ToastUtil.showErrorToast(mContext, AppUtils.getString(R.string.info_token_fail));
        } else {
            // The loading dialog appears only when images are attached; a text-only comment is
            // sent without it.
            if (attachments.size() > 0) {
                showLoadingDialog(AppUtils.getString(R.string.comment_post_ing));
            }

            final List<File> attachFiles = new ArrayList<>();

            final List<Map<String, Object>> attachInfos = new ArrayList<>();
            for (CommentAttachInfo info : attachments) {
                File file = new File(info.path);
                attachFiles.add(file);
                Map<String, Object> mapper = new HashMap<>();
                mapper.put("attachType", 0);
                mapper.put("duration", 0);
                mapper.put("fileName", file.getName());
                attachInfos.add(mapper);
            }
            // The text is escaped as a Java string and then URL-encoded as UTF-8. If escaping
            // throws, the content is sent empty. If only the encoding throws, the escaped but
            // unencoded text is sent.
            String escapeComment = "";
            try {
                escapeComment = Util.escapeJavaString(comment);
                escapeComment = URLEncoder.encode(escapeComment, "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }

            Gson gson = new Gson();
            String attchInfosString = gson.toJson(attachInfos);
            commendArgs.put("attachInfo", attchInfosString);
            commendArgs.put("content", escapeComment);
            isTimeOut = false;
            ApiHttpManager.getManager().

                    sendComment(conUrl, commendArgs, new TextHttpResponseHandler() {
                                private Map<String, Object> resultMap;

                                @Override
                                public void onSuccess(int statusCode, String result) {
                                    if (mHandler != null) {
                                        if (TextUtils.isEmpty(result)) {
                                            mHandler.obtainMessage(MSG_FAILURE).sendToTarget();
                                        } else {
                                            resultMap = ApiHttpManager.getManager().handleResponse(conUrl, result,
                                                    attachFiles);
                                            if (resultMap != null && resultMap.containsKey("filterData")) {
                                                result = (String) resultMap.get("filterData");
                                            }
                                            if (GroupUtil.isSuccessComment(mContext, result)) {
                                                if (resultMap != null && ((int) resultMap.get("status_id")) == 0) {
                                                    // The upload starts only when images were attached.
                                                    // A text-only comment goes straight to handleComment
                                                    // with the server's id.
                                                    if (attachFiles.size() > 0) {
                                                        ApiHttpManager.getManager().handleUploadFile((List<UploadFileInfos>) resultMap.get("fileInfos"), attachFiles, new UploadFileInerface() {
                                                            @Override
                                                            public void start(UploadFileInfos obj, String url, String params) {
                                                            }

                                                            @Override
                                                            public void onSuccess() {
                                                                if (mHandler != null) {
                                                                    // The local model keeps the original, unescaped
                                                                    // comment text, not the encoded content that was
                                                                    // sent.
                                                                    handleComment("" + String.valueOf(resultMap.get("id")), attachments, comment);
                                                                }
                                                            }

                                                            @Override
                                                            public void onFail(UploadFileInfos obj, String url, String params, String filePath) {
                                                                if (mHandler != null) {
                                                                    mHandler.obtainMessage(MSG_FAILURE).sendToTarget();
                                                                }
                                                            }
                                                        });
                                                    } else {
                                                        handleComment("" + resultMap.get("id"), attachments, comment);
                                                    }
                                                } else {
                                                    mHandler.obtainMessage(MSG_FAILURE).sendToTarget();
                                                }
                                            }
                                        }
                                    }
                                }

                                @Override
                                public void onFailure(int statusCode, Throwable error) {
                                    if (mHandler != null) {
                                        mHandler.obtainMessage(MSG_FAILURE).sendToTarget();
                                    }
                                }
                            }

                    );

            mHandler.sendEmptyMessageDelayed(MSG_TIMEOUT, TIME_OUT_COMMENT);
        }
    }

    /**
     * 处理提交评论的响应结果
     *
     * @param attachments
     */
    private void handleAudioComment(String id, final ArrayList<CommentAttachInfo> attachments) {
        // Builds the model shown locally for a voice comment. The audio path fills all three path
        // fields, with type 1 and the recorded duration, and setLocal(true) marks the file as
        // local. mFeedId must be numeric, because Integer.parseInt throws otherwise.
        CommentModel commentModel = new CommentModel();
        commentModel.setCommentId(id);
        commentModel.setContent("");
        commentModel.setCreateTime(DateUtil.getCurrentDate().getTime());
        commentModel.setFeedId(Integer.parseInt(mFeedId));
        ArrayList<FeedAttachmentModel> attachmentModels = new ArrayList<>();
        String path = attachments.get(0).path;
        FeedAttachmentModel model = new FeedAttachmentModel(new File(path).getName(), path,
                path, path, 1, attachments.get(0).duration);
        model.setLocal(true);
        attachmentModels.add(model);
        commentModel.setAttachments(attachmentModels);
        // Same rule as replyUserId in the request: a target user is set only when replying to
        // someone else, and null otherwise.
        if (!TextUtils.isEmpty(mToUserId) && !TextUtils.equals(mToUserId, mSendUserId)) {
            UserModel userModel = new UserModel();
            userModel.setUserId(mToUserId);
            userModel.setUserName(mToUserName);
            commentModel.setToUser(userModel);
        } else {
            commentModel.setToUser(null);
        }

        UserModel fromUser = EClassApplication.getApplication().buildUserModelByRole();
        commentModel.setFromUser(fromUser);
        // Removing the timeout before posting success means the two-minute message can no longer
        // fire for this request.
        mHandler.removeMessages(MSG_TIMEOUT);

        Message msg = Message.obtain();
        msg.what = MSG_SUCCESS;
        msg.obj = commentModel;
        mHandler.sendMessage(msg);
    }

    private void handleComment(String id, final ArrayList<CommentAttachInfo> attachments, final String content) {
        CommentModel commentModel = new CommentModel();
        commentModel.setCommentId(id);
        commentModel.setContent(content);
        commentModel.setCreateTime(DateUtil.getCurrentDate().getTime());
        commentModel.setFeedId(Integer.parseInt(mFeedId));
        if (attachments.size() > 0) {
            ArrayList<FeedAttachmentModel> attachmentModels = new ArrayList<>();
            String path = attachments.get(0).path;
            FeedAttachmentModel model = new FeedAttachmentModel(new File(path).getName(), "file://" + path, "file://" +
                    path, "file://" + path, 0, 0L);
            attachmentModels.add(model);
            commentModel.setAttachments(attachmentModels);
        }
        if (!TextUtils.isEmpty(mToUserId) && !TextUtils.equals(mToUserId, mSendUserId)) {
            UserModel userModel = new UserModel();
            userModel.setUserId(mToUserId);
            userModel.setUserName(mToUserName);
            commentModel.setToUser(userModel);
        } else {
            commentModel.setToUser(null);
        }

        UserModel fromUser = EClassApplication.getApplication().buildUserModelByRole();
        commentModel.setFromUser(fromUser);
        mHandler.removeMessages(MSG_TIMEOUT);

        Message msg = Message.obtain();
        msg.what = MSG_SUCCESS;
        msg.obj = commentModel;
        mHandler.sendMessage(msg);
    }

    /**
     * Cancels any dialog that is still open before creating a new one, so mLoadingDialog tracks a
     * single dialog.
     */
    private void showLoadingDialog(String text) {
        DialogUtil.cancelDialog(mLoadingDialog);
        mLoadingDialog = DialogUtil.createLoadingDialog(mContext, text);
        mLoadingDialog.show();
    }

    /**
     * Removes every pending message, including the timeout, and sets mHandler to null so that
     * network callbacks arriving later stop early. It also closes the dialog, and should be called
     * when the host is destroyed.
     */
    public void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
        DialogUtil.cancelDialog(mLoadingDialog);
        mLoadingDialog = null;
    }

    /**
     * Receives one of the STATUS_ values. The comment argument is a CommentModel only with
     * STATUS_SUCCESS and null with the other two.
     */
    public interface OnCommentResponseListener {

        void onCommentResponse(int status, CommentModel comment);
    }

}
