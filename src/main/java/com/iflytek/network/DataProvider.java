/*
 * Wraps the app's backend HTTP endpoints as static helpers that screens call with a cancel tag and
 * a response handler. Most helpers first cancel pending requests filed under the caller's tag on
 * the shared client held by EClassApplication. They then build a RequestParams from their
 * arguments and the signed-in user, read from EClassApplication or AppContext, and issue a GET (a
 * POST in sendMsg) to a URL constant from UrlConfig or UrlConst, handing the raw text reply to the
 * caller's TextHttpResponseHandler. A few helpers parse the reply themselves and turn it into
 * calls on smaller listeners, such as BaseAsyncListener, NetListenerImpl or the DataListener and
 * DataCallback interfaces declared at the end. getUserClassList also writes the parsed class list
 * into application state and a local cache. The class keeps no fields, so all shared state sits in
 * the application object, AppContext and the client.
 */
package com.iflytek.network;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import cn.com.belterix.clover.AppContext;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.iflytek.clouddisk.BaseAsyncListener;
import com.iflytek.clouddisk.UrlConst;
import com.iflytek.clouddisk.bean.HomeWorkReportUrlGet;
import com.iflytek.cyhl.sz.R;
import com.iflytek.eclass.api.okhttp.callback.PicUploadListener;
import com.iflytek.eclass.api.okhttp.callback.ResultCallback;
import com.iflytek.eclass.cache.ClazzsInfoManager;
import com.iflytek.eclass.common.ConstUtil;
import com.iflytek.eclass.common.UrlConfig;
import com.iflytek.eclass.http.RequestParams;
import com.iflytek.eclass.http.TextHttpResponseHandler;
import com.iflytek.eclass.models.BaseResultModel;
import com.iflytek.eclass.models.TeacherSubjectBean;
import com.iflytek.eclass.models.TeacherSubjectData;
import com.iflytek.eclass.models.UserClazzModel;
import com.iflytek.eclass.models.upload.HomeworkUploadInfoBO;
import com.iflytek.eclass.models.upload.UploadInfo;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.LogUtil;
import com.iflytek.eclass.utilities.NetAlertEnum;
import com.iflytek.eclass.utilities.StringUtils;
import com.iflytek.utilities.CommonUtil;
import com.iflytek.utilities.Util;
import com.iflytek.wrongquestion.WrongQuestionDetailView;
import com.iflytek.wrongquestion.WrongQuestionModelBean;
import com.iflytek.wrongquestion.model.QuestionModel;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless holder of static request helpers, never instantiated in the code shown; the nested
 * interfaces at the bottom define the callback shapes some helpers report through.
 */
public class DataProvider {
    public static void queryWrongDetailByWrongId(Context context, int collectionId, final String TAG_FOR_CANCEL,
                                                 final TextHttpResponseHandler textHttpResponseHandler) {
        if (context instanceof Activity) {
            EClassApplication application = (EClassApplication) ((Activity) context).getApplication();
            application.getClient().cancelRequestsByTAG(TAG_FOR_CANCEL, true);
            RequestParams params = new RequestParams();
            params.put("collectionArrayId", collectionId);
        }
    }

    /**
     * Sends the collection id as a string with role fixed to the literal "0", so callers cannot
     * choose the role; the reply goes unparsed to the given handler.
     */
    public static void studentCollectClassMistake(EClassApplication application, Context context,
                                                  String collectionId, final String TAG_FOR_CANCEL,
                                                  final TextHttpResponseHandler textHttpResponseHandler) {
        application.getClient().cancelRequestsByTAG(TAG_FOR_CANCEL, true);
        RequestParams params = new RequestParams();
        params.put("collectionId", collectionId);
        params.put("role", "0");

        application.getClient().get(context, UrlConfig.CTB_STUDENT_COLLECT_MISTAKE, params, textHttpResponseHandler);
    }

    /**
     * Takes the teacher's user id explicitly and passes the raw reply through, unlike the Activity
     * overload below, which sends no userId and parses the reply itself.
     */
    public static void querySubjectAndClassInfoOfTeacher(EClassApplication application, Context context,
                                                         String userId,
                                                         final String TAG_FOR_CANCEL,
                                                         TextHttpResponseHandler textHttpResponseHandler) {
        application.getClient().cancelRequestsByTAG(TAG_FOR_CANCEL, true);
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        application.getClient().get(context, UrlConfig.GET_TEACHING_SUBJECT_LIST, params, textHttpResponseHandler);
    }

    public static void querySubjectListByClass(EClassApplication application, Context context,
                                               final String TAG_FOR_CANCEL,
                                               TextHttpResponseHandler textHttpResponseHandler) {
        application.getClient().cancelRequestsByTAG(TAG_FOR_CANCEL, true);
        // Both user id and role name come from the application's current user, so a signed-in user
        // must be present before this is called.
        String userId = application.getCurrentUser().getUserId();
        String roleName = application.getCurrentUser().getRoleName();
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        params.put("roleName", roleName);
        application.getClient().get(context, UrlConfig.RECIPIENT_URL, params, textHttpResponseHandler);
    }

    /**
     * 获取被禁言的学生列表
     *
     * @param application
     * @param context
     * @param TAG_FOR_CANCEL
     * @param textHttpResponseHandler
     */
    public static void querySpeechBannedStudents(EClassApplication application, Context context,
                                                 final String TAG_FOR_CANCEL,
                                                 TextHttpResponseHandler textHttpResponseHandler) {
        application.getClient().cancelRequestsByTAG(TAG_FOR_CANCEL, true);
        // The list is requested for the current user only; callers cannot ask on behalf of another
        // user id.
        String userId = application.getCurrentUser().getUserId();
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        application.getClient().get(context, UrlConfig.QUERY_SPEECH_BANNED_STUDENT_LIST, params, textHttpResponseHandler);
    }

    /**
     * 禁言
     * @param application
     * @param context
     * @param TAG_FOR_CANCEL
     * @param userIds
     * @param status
     * @param time  只在大于0时提交
     * @param textHttpResponseHandler
     */
    public static void banSpeech(EClassApplication application, Context context,
                 final String TAG_FOR_CANCEL,
                 String userIds,
                 int status,
                 long time,
                 TextHttpResponseHandler textHttpResponseHandler) {
        application.getClient().cancelRequestsByTAG(TAG_FOR_CANCEL, true);
        RequestParams params = new RequestParams();
        params.put("userIds", userIds);
        // The operator is filled in from the current user, so the ban is recorded as done by
        // whoever is signed in, while userIds names the targets as one string passed through
        // unchanged.
        params.put("operator", application.getCurrentUser().getUserId());
        params.put("status", status);
        if (time > 0){
            params.put("time", time);
        }
        application.getClient().get(context, UrlConfig.BAN_SPEECH, params, textHttpResponseHandler);
    }

    public static void isSpeechBanned(EClassApplication application, Context context,
                                      final String TAG_FOR_CANCEL,
                                      TextHttpResponseHandler textHttpResponseHandler) {
        application.getClient().cancelRequestsByTAG(TAG_FOR_CANCEL, true);
        RequestParams params = new RequestParams();
        // Checks the current user only; the boolean overload below wraps this call and parses its
        // reply.
        params.put("userId", application.getCurrentUser().getUserId());
        application.getClient().get(context, UrlConfig.IS_BAN_SPEECH, params, textHttpResponseHandler);
    }

    /**
     * Answers whether the current user is banned from speaking as a plain boolean, never an error:
     * teachers get false at once with no network call, and for everyone else every failure path
     * also ends in false. Example: a reply parsed as statusCode 0 with result true gives true,
     * while statusCode 0 with result false, any non-zero statusCode, or a network failure all give
     * false.
     */
    public static void isSpeechBanned(final Activity activity, final DataCallback callback) {
        if (AppContext.getInstance().getHost().isTeacher()) {
            callback.onResult(false);
            return;
        }
        EClassApplication application = (EClassApplication) activity.getApplication();
        // Uses a fixed tag string, so a second call cancels any check still pending under that
        // same tag before the new request goes out.
        isSpeechBanned(application, activity, "查詢是否被禁言", new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Throwable error) {
                callback.onResult(false);
            }

            @Override
            public void onSuccess(int statusCode, String responseString) {
                LogUtil.info("查詢是否被禁言", responseString);
                try {
                    Gson gson = new Gson();
                    BaseResultModel baseResultModel = gson.fromJson(responseString, BaseResultModel.class);
                    // All three conditions must hold for true; a null model, for example from an
                    // empty reply string, falls to the else branch instead of throwing.
                    if (baseResultModel!= null && baseResultModel.getStatusCode() == 0 && baseResultModel.getResult()) {
                        callback.onResult(true);
                    } else {
                        callback.onResult(false);
                    }
                } catch (Exception e) {
                    LogUtil.info("查詢是否被禁言", e.getMessage());
                    callback.onResult(false);
                }

            }
        });
    }

    /**
     * Builds the teacher's subject list with no userId sent, then turns the JSON object into
     * TeacherSubjectBean entries keyed by the subject codes the app knows from
     * ConstUtil.getSubjectAlphabet().
     */
    public static void querySubjectAndClassInfoOfTeacher(Activity activity, final String TAG_FOR_CANCEL, final NetListenerImpl listener) {
        EClassApplication application = (EClassApplication) activity.getApplication();
        application.getClient().cancelRequestsByTAG(TAG_FOR_CANCEL, true);
        RequestParams params = new RequestParams();
        application.getClient().get(activity, UrlConfig.GET_TEACHING_SUBJECT_LIST, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Throwable error) {
                listener.onNetError(statusCode, error);
            }

            @Override
            public void onSuccess(int statusCode, String responseString) {
                // Every JSONException, including one raised by a missing key, goes to onJsonError
                // and none of the beans built so far are delivered.
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    Map<String, String> codeToSubject = ConstUtil.getSubjectAlphabet();
                    List<TeacherSubjectBean> subjects = new ArrayList<TeacherSubjectBean>();
                    for (String s : codeToSubject.keySet()) {
                        // getString throws when a known subject code is absent from the reply, so
                        // the reply must contain every code in the map, even those with an empty
                        // value.
                        String classedsString = jsonObject.getString(s);
                        // Only codes with a non-empty class-id string become subjects. Example:
                        // with codes X and Y and a reply of {"X":"c1,c2","Y":""}, one bean is
                        // built, for X, with class ids "c1,c2".
                        if (classedsString != null && classedsString.length() > 0) {
                            TeacherSubjectBean bean = new TeacherSubjectBean();
                            bean.setSubjectId(s);
                            bean.setSubjectName(codeToSubject.get(s));
                            bean.setClassIdsString(classedsString);
                            subjects.add(bean);
                        }
                    }
                    // When no code has classes the listener receives no call at all, neither
                    // success nor error, so callers must not wait on a callback in that case.
                    if (subjects.size() > 0) {
                        TeacherSubjectData subjectData = new TeacherSubjectData();
                        subjectData.setSubjects(subjects);
                        listener.handleSuccess(subjectData);
                    }
                } catch (JSONException e) {
                    listener.onJsonError(statusCode, responseString, e);
                }
            }
        });
    }

    public static void studentQueryAssignedHWSubject(EClassApplication application, Context context,
                                                     final String TAG_FOR_CANCEL, String classId,
                                                     TextHttpResponseHandler textHttpResponseHandler) {
        application.getClient().cancelRequestsByTAG(TAG_FOR_CANCEL, true);

        RequestParams params = new RequestParams();
        params.put("classId", classId);
        // The student id is the signed-in user, so only the current user's own assigned subjects
        // are queried for the given class.
        params.put("studentId", application.getCurrentUser().getUserId());
        application.getClient().get(context, UrlConfig.STUDENT_GET_HOMEWORK_ASSIGNMENT_SUBJECT, params, textHttpResponseHandler);
    }

    public static void teacherQueryHWAssignedStudent(EClassApplication application, Context context,
                                                     final String TAG_FOR_CANCEL, String classId,
                                                     String subjectCode,
                                                     TextHttpResponseHandler textHttpResponseHandler) {
        application.getClient().cancelRequestsByTAG(TAG_FOR_CANCEL, true);
        RequestParams params = new RequestParams();
        // The teacher id is the signed-in user; class and subject code narrow which students come
        // back.
        params.put("teacherId", application.getCurrentUser().getUserId());
        params.put("classId", classId);
        params.put("subjectCode", subjectCode);
        application.getClient().get(context, UrlConfig.TEACHER_GET_HOMEWORK_ASSIGNMENT_STUDENT, params, textHttpResponseHandler);
    }

    public static void teacherSetHWAssignedStudent(EClassApplication application, Context context,
                                                   final String TAG_FOR_CANCEL, String classId,
                                                   String subjectCode, String studentId, int state,
                                                   TextHttpResponseHandler textHttpResponseHandler) {
        application.getClient().cancelRequestsByTAG(TAG_FOR_CANCEL, true);
        RequestParams params = new RequestParams();
        params.put("teacherId", application.getCurrentUser().getUserId());
        params.put("classId", classId);
        params.put("subjectCode", subjectCode);
        params.put("studentId", studentId);
        // The state value is sent as given with no range check; its meaning is defined by the
        // server.
        params.put("state", state);
        application.getClient().get(context, UrlConfig.TEACHER_SET_HOMEWORK_ASSIGNMENT_STUDENT, params, textHttpResponseHandler);
    }

    public static void queryClassAlbumList(EClassApplication application, Context context,
                                           final String TAG_FOR_CANCEL, String classId,
                                           int page, int limit,
                                           TextHttpResponseHandler textHttpResponseHandler) {
        application.getClient().cancelRequestsByTAG(TAG_FOR_CANCEL, true);
        RequestParams params = new RequestParams();
        params.put("classId", classId);
        // Page and limit are passed through unchecked, so paging rules such as the first page
        // number are the server's.
        params.put("page", page);
        params.put("limit", limit);
        application.getClient().get(context, UrlConfig.GET_CLASS_ALBUM_LIST, params, textHttpResponseHandler);
    }

    public static void createClassAlbum(EClassApplication application, Context context,
                                        final String TAG_FOR_CANCEL, String classId,
                                        String name, String description,
                                        TextHttpResponseHandler textHttpResponseHandler) {
        application.getClient().cancelRequestsByTAG(TAG_FOR_CANCEL, true);
        RequestParams params = new RequestParams();
        params.put("classId", classId);
        params.put("name", name);
        // A null description leaves the parameter out, while an empty string is still sent as an
        // empty value.
        if (description != null) {
            params.put("description", description);
        }
        application.getClient().get(context, UrlConfig.ADD_CLASS_ALBUM, params, textHttpResponseHandler);
    }
    public static void  editClassAlbum(EClassApplication application, Context context,
                                       final String TAG_FOR_CANCEL, int albumId,
                                       String name,
                                       TextHttpResponseHandler textHttpResponseHandler) {
        application.getClient().cancelRequestsByTAG(TAG_FOR_CANCEL, true);
        RequestParams params = new RequestParams();
        // Album ids are ints here and in deleteClassAlbum but a String in queryAlbumPicList, so
        // callers convert as needed.
        params.put("albumId", albumId);
        params.put("name", name);
        application.getClient().get(context, UrlConfig.EDIT_CLASS_ALBUM, params, textHttpResponseHandler);
    }

    public static void deleteClassAlbum(EClassApplication application, Context context,
                                        final String TAG_FOR_CANCEL, int albumId,
                                        TextHttpResponseHandler textHttpResponseHandler) {
        application.getClient().cancelRequestsByTAG(TAG_FOR_CANCEL, true);
        RequestParams params = new RequestParams();
        params.put("albumId", albumId);
        application.getClient().get(context, UrlConfig.DELETE_CLASS_ALBUM, params, textHttpResponseHandler);
    }

    public static void queryAlbumPicList(Context context, final String TAG_FOR_CANCEL, String albumId,
                               int page, int limit,
                               TextHttpResponseHandler textHttpResponseHandler) {
        // Unlike the album methods above, this one and the ones after it take the client from the
        // static EClassApplication.getApplication() instead of a passed application.
        EClassApplication.getApplication().getClient().cancelRequestsByTAG(TAG_FOR_CANCEL, true);
        RequestParams params = new RequestParams();
        params.put("albumId", albumId);
        params.put("page", page);
        params.put("limit", limit);
        EClassApplication.getApplication().getClient().get(context, UrlConfig.GET_ALBUM_PIC_LIST, params, textHttpResponseHandler);
    }
    public static void deleteAlbumPic(Context context, final String TAG_FOR_CANCEL, int picId,
                                      TextHttpResponseHandler textHttpResponseHandler) {
        EClassApplication.getApplication().getClient().cancelRequestsByTAG(TAG_FOR_CANCEL, true);
        RequestParams params = new RequestParams();
        // Only the picture id is sent; which album it belongs to is not part of the request.
        params.put("picId", picId);
        EClassApplication.getApplication().getClient().get(context, UrlConfig.DELETE_ALBUM_PIC, params, textHttpResponseHandler);
    }

    public static void getPreUploadInfo(Context context, final String TAG_FOR_CANCEL,
                                        String attachmentInfo,
                                        TextHttpResponseHandler textHttpResponseHandler) {
        EClassApplication.getApplication().getClient().cancelRequestsByTAG(TAG_FOR_CANCEL, true);
        RequestParams params = new RequestParams();
        // The user id comes from AppContext here rather than from EClassApplication's current
        // user.
        params.put("userId", AppContext.getInstance().getCurrentUser().getUserId());
        // attachmentInfo must already be serialized by the caller; it is sent as one string under
        // attachInfoList.
        params.put("attachInfoList", attachmentInfo);
        EClassApplication.getApplication().getClient().get(context, UrlConfig.GET_UPLOAD_BEFORE, params, textHttpResponseHandler);
    }

    public static void addAlbumPic(EClassApplication application, Context context,
                                   final String TAG_FOR_CANCEL, final int albumId,String classId,
                                   final String name, final String description,
                                   String attachmentInfo, final int size, final PicUploadListener listener) {
        new ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                LogUtil.info(TAG_FOR_CANCEL, request.toString());
                LogUtil.info(TAG_FOR_CANCEL, e.getMessage());
                listener.onError(e.getMessage());
            }

            @Override
            public void onResponse(Object response) {
                LogUtil.info(TAG_FOR_CANCEL, response.toString());
                try {
                    HomeworkUploadInfoBO uploadInfoBO = new Gson().fromJson(response.toString(), HomeworkUploadInfoBO.class);
                    if (uploadInfoBO.getStatusCode() != 0 || uploadInfoBO.getResult() == null || uploadInfoBO.getResult().size() != size) {
                        listener.onError("数据错误");
                        return;
                    }
                    handleSuccess(uploadInfoBO.getResult());
                } catch (Exception e) {
                    LogUtil.info(TAG_FOR_CANCEL, e.getMessage());
                    listener.onError(e.getMessage());
                }

            }

            private void handleSuccess(ArrayList<UploadInfo> uploadInfos) {
                application.getClient().cancelRequestsByTAG(TAG_FOR_CANCEL, true);
                RequestParams params = new RequestParams();
                params.put("albumId", albumId+"");
                params.put("url", uploadInfos.get(0).getUrl());
                params.put("name", name);
                if (description != null) {
                    params.put("description", description);
                }
                TextHttpResponseHandler textHttpResponseHandler = new TextHttpResponseHandler(){

                    @Override
                    public void onFailure(int statusCode, Throwable error) {
                        listener.onError(error.getMessage());
                    }

                    @Override
                    public void onSuccess(int statusCode, String responseString) {

                    }
                };
                application.getClient().get(context, UrlConfig.ADD_CLASS_ALBUM, params, textHttpResponseHandler);
            }
        };
        AppContext.getInstance().getCurrentUser().getUserId();
    }

    /**
     * 请求本次作业是否存在
     *
     * @param context
     * @param homeWorkId
     * @param callback
     */
    public static void isHomeWordStillExist(final Context context, final String TAG_FOR_CANCEL,
                                            String homeWorkId, final DataListener callback) {
        // Reports through a DataListener whose Object result is Boolean true when the homework
        // exists, Boolean false when the server says it is gone, and a String message for every
        // other outcome.
        EClassApplication.getApplication().getClient().cancelRequestsByTAG(TAG_FOR_CANCEL, true);
        RequestParams params = new RequestParams();
        // These parameters use add rather than put, unlike the other helpers in this class.
        params.add("uid", CommonUtil.getCurUserId());
        params.add("homeworkId", homeWorkId);

        final String url_homeworkinfo = UrlConfig.TaskInformation;
        // A token for the task-information URL is fetched before any request; the earlier tagged
        // requests are already cancelled by then.
        String token = EClassApplication.getApplication().getToken(url_homeworkinfo);
        if (token == null) {
            // With no token nothing is sent and the caller gets the token-failure text as a String
            // result.
            callback.onResult(context.getResources().getString(R.string.info_token_fail));
        } else {
            EClassApplication.getApplication().getClient().get(context, url_homeworkinfo, params, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Throwable error) {
                    // A network failure is reported with the same parse-error text as a malformed
                    // reply, so callers cannot tell the two apart from the result.
                    callback.onResult(context.getResources().getString(R.string.info_data_parse_error));
                }

                @Override
                public void onSuccess(int statusCode, String responseString) {
                    try {
                        JSONObject jasoninfo = new JSONObject(responseString);
                        // getString throws when "result" is missing, so a reply without that key
                        // reaches the outer catch and yields the parse-error text even when its
                        // statusCode would have marked the homework as gone.
                        if (!StringUtils.isEmpty(jasoninfo.getString("result")) && jasoninfo.getInt("statusCode") == 0) {
                            callback.onResult(true);
                        } else {
                            try {
                                JSONObject object = new JSONObject(responseString);
                                // statusMsg is read before the status code is checked, so a reply
                                // lacking statusMsg ends in the parse-error text instead of false.
                                String msg = object.getString("statusMsg");
                                // 作业已不存在
                                if (object.optInt("statusCode") == -4015) {
                                    callback.onResult(false);
                                } else {
                                    // Any other status reports the server's statusMsg to the
                                    // caller, falling back to the parse-error text when it is
                                    // null.
                                    callback.onResult(msg == null ? context.getResources().getString(R.string.info_data_parse_error) : msg);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                callback.onResult(context.getResources().getString(R.string.info_data_parse_error));
                            }
                        }
                    } catch (JSONException e) {
                        callback.onResult(context.getResources().getString(R.string.info_data_parse_error));
                    }
                }
            });
        }
    }

    /**
     * 获取智能备授课数据
     *
     * @param context
     */
    public static void getSceneViewData(Context context, final String TAG_FOR_CANCEL, TextHttpResponseHandler textHttpResponseHandler) {
        // Identifies the caller by the stored TGT and the auth token's app key rather than by a
        // user id; async is sent as a boolean true.
        EClassApplication.getApplication().getClient().cancelRequestsByTAG(TAG_FOR_CANCEL, true);
        RequestParams params = new RequestParams();
        params.put("tgt", AppContext.getInstance().getSettingManager().getTGT());
        params.put("client_id", AppContext.getInstance().getAuthToken().getAppkey());
        params.put("async", true);
        EClassApplication.getApplication().getClient().get(context, UrlConst.GET_SCENE_VIEW_DATA, params, textHttpResponseHandler);
    }

    /**
     * 获取作业报告的url
     *
     * @param context
     * @param listener
     */
    public static void getHomeWorkReportUrl(Context context, String homeWorkId,
                                            final String TAG_FOR_CANCEL,
                                            final BaseAsyncListener listener) {
        // The network check comes first and returns through onNoNet; this method never cancels by
        // tag and uses the tag only for log output.
        if (!Util.isNetOn()) {
            LogUtil.debug(TAG_FOR_CANCEL, "no net");
            listener.onNoNet();
            return;
        }
        RequestParams params = new RequestParams();
        params.put("client_id", AppContext.getInstance().getAuthToken().getAppkey());
        params.put("tgt", AppContext.getInstance().getSettingManager().getTGT());
        params.put("homeworkId", homeWorkId);
        EClassApplication.getApplication().getClient().get(context, UrlConst.GET_HOMEWORK_REPORT_URL, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Throwable error) {
                // A null error still yields a message, the fixed network-error text, so
                // onLoadDataFail always gets a non-null string here.
                listener.onLoadDataFail(error == null ? "网络错误" : error.getMessage());
            }

            @Override
            public void onSuccess(int statusCode, String responseString) {
                try {
                    Gson gson = new Gson();
                    HomeWorkReportUrlGet res = gson.fromJson(responseString, HomeWorkReportUrlGet.class);
                    // Success needs a parsed object with code 0 and non-null data; a code of 1 or
                    // a missing data value both go to onLoadDataFail with the data-error text.
                    if (res == null || res.getCode() != 0 || res.getData() == null) {
                        listener.onLoadDataFail("数据错误");
                        return;
                    }
                    String url = res.getData();
                    // The data field itself is the report URL handed to onSuccess.
                    listener.onSuccess(url);
                } catch (Exception e) {
                    LogUtil.debug(TAG_FOR_CANCEL, e.getMessage() + "");
                    listener.onLoadDataFail("数据错误");
                }
            }
        });
    }

    /**
     * 获取上次教师布置的作业
     *
     * @param context
     */
    public static void getPreHomeWorkListData(Context context, final String TAG_FOR_CANCEL,
                                              TextHttpResponseHandler textHttpResponseHandler) {
        EClassApplication.getApplication().getClient().cancelRequestsByTAG(TAG_FOR_CANCEL, true);
        RequestParams params = new RequestParams();
        // Sends no parameters of its own; the result depends only on what the client attaches to
        // each request.
        EClassApplication.getApplication().getClient().get(context, UrlConfig.GET_PRE_HOME_WORK_LIST_DATA, params, textHttpResponseHandler);
    }

    /**
     * 获取教师布置的当前作业列表
     *
     * @param context
     * @param classId      classId为全部时为 null
     */
    public static void getHomeWorkListData(Context context, String classId, int page,
                                           final String TAG_FOR_CANCEL,
                                           TextHttpResponseHandler textHttpResponseHandler) {
        EClassApplication.getApplication().getClient().cancelRequestsByTAG(TAG_FOR_CANCEL, true);
        RequestParams params = new RequestParams();
        // The teacher is identified by the auth token's open id, not the current user's user id
        // used by other helpers.
        params.put("teacherId", AppContext.getInstance().getAuthToken()
                .getOpenId());
        if (classId != null) {
            params.put("classId", classId);
        }
        // sourceIds is always sent as an empty string, and page size is fixed at 10 regardless of
        // the caller.
        params.put("sourceIds", "");
        params.put("page", page);
        params.put("limit", 10);
        EClassApplication.getApplication().getClient().get(context, UrlConfig.GET_HOME_WORK_LIST_DATA, params, textHttpResponseHandler);
    }

    /**
     * 获取用户班级列表
     *
     * @param context
     * @param listener
     */
    public static void getUserClassList(Context context, final String TAG_FOR_CANCEL, final BaseAsyncListener listener) {
        // Checks the network before cancelling, so with no connection any earlier tagged request
        // is left running and only onNoNet is called.
        if (!Util.isNetOn()) {
            LogUtil.debug(TAG_FOR_CANCEL, "no net");
            listener.onNoNet();
            return;
        }
        EClassApplication.getApplication().getClient().cancelRequestsByTAG(TAG_FOR_CANCEL, true);
        RequestParams params = new RequestParams();
        params.put("userId", AppContext.getInstance().getCurrentUser().getUserId());
        params.put("roleName", AppContext.getInstance().getCurrentUser().getRoleName());
        EClassApplication.getApplication().getClient().get(context, UrlConfig.GET_ROLE_SUBJECT, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Throwable error) {
                listener.onLoadDataFail(error == null ? "网络错误" : error.getMessage());
            }

            @Override
            public void onSuccess(int statusCode, String responseString) {
                try {
                    Gson gson = new Gson();
                    Type type = new TypeToken<ArrayList<UserClazzModel>>() {
                    }.getType();
                    // Parses the reply as a JSON array of UserClazzModel; Gson returns null for an
                    // empty reply, which becomes onLoadDataFail below.
                    ArrayList<UserClazzModel> clazzModels = gson.fromJson(responseString, type);
                    if (clazzModels == null) {
                        listener.onLoadDataFail("数据错误");
                    } else if (clazzModels.size() == 0) {
                        // An empty list is reported through onDataEmpty and leaves the
                        // application's stored lists and the cache untouched.
                        listener.onDataEmpty(clazzModels);
                    } else {
                        // The same list is stored as both the class list and the subject list
                        // before the listener runs, so the listener already sees the new
                        // application state.
                        EClassApplication.getApplication().setClassList(clazzModels);
                        EClassApplication.getApplication().setUserSubjectList(clazzModels);
                        // This local named context hides the method's Context parameter for the
                        // rest of the block.
                        AppContext context = AppContext.getInstance();
                        String id = context.getCurrentUser().getUserId();
                        // The raw reply is cached under two type keys for this user, only when the
                        // user id is not blank.
                        if (cn.com.belterix.util.StringUtils.isNotBlank(id)) {
                            ClazzsInfoManager.saveData("type_clazzs", id, responseString);
                            ClazzsInfoManager.saveData("type_subject", id, responseString);
                        }
                        listener.onSuccess(clazzModels);
                    }
                } catch (JsonSyntaxException e) {
                    LogUtil.debug(TAG_FOR_CANCEL, e.getMessage() + "");
                    listener.onLoadDataFail("数据错误");
                }
            }
        });
    }


    /**
     * 获取其他资源列表
     *
     * @param mContext
     * @param pageNum
     * @param limit
     */
    public static void getRestResouceList(Context mContext, int pageNum, int limit,
                                          TextHttpResponseHandler textHttpResponseHandler) {
        // Takes no cancel tag and cancels nothing, so overlapping calls all deliver to their
        // handlers; folderId is fixed at 0.
        RequestParams params = new RequestParams();
        params.put("limit", limit);
        params.put("page", pageNum);
        params.put("folderId", 0);
        EClassApplication.getApplication().getClient().get(mContext, UrlConfig.CLOUD_DISK_GET_RES_FILE_LIST, params, textHttpResponseHandler);
    }

    /**
     * 搜索
     *
     * @param context
     * @param page
     * @param limit
     */
    public static void getSearchData(Context context,
                                     final String TAG_FOR_CANCEL,
                                     String name, int page,
                                     int limit, TextHttpResponseHandler textHttpResponseHandler) {
        EClassApplication.getApplication().getClient().cancelRequestsByTAG(TAG_FOR_CANCEL, true);
        RequestParams params = new RequestParams();
        // The name filter is left out when null or empty, so an empty search sends only paging
        // parameters.
        if (name != null && !"".equals(name)) {
            params.put("name", name);
        }
        params.put("page", page);
        params.put("limit", limit);
        EClassApplication.getApplication().getClient().get(context, UrlConfig.GET_SEARCH_DATA, params, textHttpResponseHandler);
    }

    /**
     * 上课记录每节的课
     *
     * @param context
     * @param classId  查询的班级id，若是查询全部则参数为空
     * @param start
     * @param nums     每页显示数量
     */
    public static void getClassRecordList(Context context,
                                          final String TAG_FOR_CANCEL,
                                          String classId, String courseName, int start,
                                          int nums, TextHttpResponseHandler textHttpResponseHandler) {
        EClassApplication.getApplication().getClient().cancelRequestsByTAG(TAG_FOR_CANCEL, true);
        RequestParams params = new RequestParams();
        // Each filter is sent only when non-empty; leaving both out queries all classes and
        // courses.
        if (classId != null && !"".equals(classId)) {
            params.put("classId", classId);
        }
        if (courseName != null && !"".equals(courseName)) {
            params.put("courseName", courseName);
        }
        // The argument named start is sent as page and nums as limit, so callers pass a page
        // number rather than a row offset.
        params.put("page", start);
        params.put("limit", nums);
        EClassApplication.getApplication().getClient().get(context, UrlConfig.CLASS_RECORD_GET_COURSES, params, textHttpResponseHandler);
    }

    /**
     * 发送消息
     *
     * @param context
     * @param json
     */
    public static void sendMsg(Context context, final String TAG_FOR_CANCEL,
                               String json,
                               TextHttpResponseHandler textHttpResponseHandler) {
        EClassApplication.getApplication().getClient().cancelRequestsByTAG(TAG_FOR_CANCEL, true);
        RequestParams params = new RequestParams();
        // The message travels as one pre-built JSON string under info, and this is the only POST
        // in the class.
        params.put("info", json);
        EClassApplication.getApplication().getClient().post(context, UrlConst.SEND_MSG, params, textHttpResponseHandler);
    }

    /**
     * 查询班级圈动态权限
     *
     * @param context
     */
    public static void queryClassCircleDynamicPrivilegeData(Context context, final String TAG_FOR_CANCEL,
                                                            TextHttpResponseHandler textHttpResponseHandler) {
        EClassApplication.getApplication().getClient().cancelRequestsByTAG(TAG_FOR_CANCEL, true);
        RequestParams params = new RequestParams();
        // Sends no parameters; the privilege data is resolved from what the client attaches to the
        // request.
        EClassApplication.getApplication().getClient().get(context, UrlConst.QUERY_CIRCLE_DYNAMIC_PRIVILEGE_DATA, params, textHttpResponseHandler);
    }

    /**
     * 查询视频转播权限
     *
     * @param context
     */
    public static void queryVideoPrivilegeData(Context context, final String TAG_FOR_CANCEL,
                                               TextHttpResponseHandler textHttpResponseHandler) {
        EClassApplication.getApplication().getClient().cancelRequestsByTAG(TAG_FOR_CANCEL, true);
        RequestParams params = new RequestParams();
        EClassApplication.getApplication().getClient().get(context, UrlConst.QUERY_VIDEO_PRIVILEGE_DATA, params, textHttpResponseHandler);
    }

    public static void setVideoPrivilege(Context context, final String TAG_FOR_CANCEL,
                                         String classId, int status,
                                         TextHttpResponseHandler textHttpResponseHandler) {
        EClassApplication.getApplication().getClient().cancelRequestsByTAG(TAG_FOR_CANCEL, true);
        RequestParams params = new RequestParams();
        // classId and status are sent unchecked; status values are defined by the server.
        params.put("classId", classId);
        params.put("status", status);
        EClassApplication.getApplication().getClient().get(context, UrlConst.SET_VIDEO_PRIVILEGE, params, textHttpResponseHandler);
    }

    public static void setCirclePrivilege(Context context, final String TAG_FOR_CANCEL, String classId, int status,
                                          TextHttpResponseHandler textHttpResponseHandler) {
        EClassApplication.getApplication().getClient().cancelRequestsByTAG(TAG_FOR_CANCEL, true);
        RequestParams params = new RequestParams();
        // Same shape as setVideoPrivilege but aimed at the class-circle privilege endpoint.
        params.put("classId", classId);
        params.put("status", status);
        EClassApplication.getApplication().getClient().get(context, UrlConst.SET_CIRCLE_DYNAMIC_PRIVILEGE, params, textHttpResponseHandler);
    }

    /**
     * 是否有转播的权限
     *
     * @param context
     */
    public static void getVideoPrivilege(Context context, final String TAG_FOR_CANCEL,
                                         TextHttpResponseHandler textHttpResponseHandler) {
        EClassApplication.getApplication().getClient().cancelRequestsByTAG(TAG_FOR_CANCEL, true);
        RequestParams params = new RequestParams();
        // Sends no parameters; the reply goes unparsed to the caller's handler.
        EClassApplication.getApplication().getClient().get(context, UrlConst.GET_VIDEO_PRIVILEGE, params, textHttpResponseHandler);
    }

    /**
     * Fetches one shared wrong-question record by id and opens WrongQuestionDetailView for it,
     * showing a toast instead on offline, failed or empty replies.
     */
    public static void openWrongQuestion(Activity activity, String id) {
        // The method name is appended as a query part to the base config URL, so that base must
        // already contain a query string for the appended "&" part to form a valid one.
        final String url = UrlConfig.BeikeBaseConfig + "&method=ctb.share.get";
        // Only a weak reference is captured so the pending request does not keep the activity
        // alive; if it has been collected when the reply arrives, the reply is dropped.
        final WeakReference<Activity> weakReference = new WeakReference<>(activity);
        // Offline calls only show the no-network toast and send nothing.
        if (!Util.isNetOn()) {
            NetAlertEnum.NO_NET.showToast();
        } else {
            RequestParams params = new RequestParams();
            params.put("collectionArrayId", id);
            // The request runs with the application as its Context, not the activity, and takes no
            // cancel tag.
            EClassApplication.getApplication().getClient().get(EClassApplication.getApplication(), url, params, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int i, Throwable throwable) {
                    Toast.makeText(AppContext.getInstance(), "访问失败", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(int i, String s) {
                    if (weakReference.get() != null) {
                        Gson gson = new Gson();
                        WrongQuestionModelBean wrongQuestionModelBean;
                        try {
                            // A JsonSyntaxException is folded into null so malformed replies take
                            // the same failure toast path as a missing data field.
                            wrongQuestionModelBean = gson.fromJson(s,WrongQuestionModelBean.class);
                        } catch (JsonSyntaxException e) {
                            wrongQuestionModelBean = null;
                        }
                        if (wrongQuestionModelBean == null || wrongQuestionModelBean.getData() == null) {
                            Toast.makeText(AppContext.getInstance(), "访问失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // A reply with an empty inner record list means the shared question no
                        // longer exists and gets its own toast.
                        if (wrongQuestionModelBean.getData().getData() == null || wrongQuestionModelBean.getData().getData().size() == 0){
                            Toast.makeText(EClassApplication.getApplication(),"当前错题已经不存在",Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Only the first record is used; its user id and record id are copied into
                        // the question model before it is passed on.
                        String userOpenId = wrongQuestionModelBean.getData().getData().get(0).getUserId();
                        String id = wrongQuestionModelBean.getData().getData().get(0).getId();
                        boolean isTeacher = AppContext.getInstance().getHost().isTeacher();
                        // Teachers open the detail view with from set to 3 and all other users
                        // with 4.
                        int from = isTeacher ? 3 : 4;
                        QuestionModel question = wrongQuestionModelBean.getData().getData().get(0).getQuestionModel();
                        question.setUserOpenId(userOpenId);
                        question.setId(id);
                        Intent intent2Preview = new Intent(weakReference.get(),
                                WrongQuestionDetailView.class);
                        intent2Preview.putExtra("from", from);
                        intent2Preview.putExtra("question", question);
                        intent2Preview.putExtra("class_id", "");
                        intent2Preview.putExtra("class_name", "");
                        // The new-task flag lets the start succeed whatever Context type ends up
                        // launching it.
                        intent2Preview.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        weakReference.get().startActivity(intent2Preview);
                    }
                }
            });
        }
    }


    /**
     * 定义的交互接口
     *
     */
    public interface DataChange {
        public void execute();
    }

    /**
     * 数据回调接口
     *
     */
    public interface DataListener {
        /**
         * Result type varies by caller: isHomeWordStillExist passes either a Boolean or a String
         * message.
         */
        public void onResult(Object result);
    }

    public interface DataCallback {
        /**
         * Used by isSpeechBanned, which reduces every outcome to this single boolean.
         */
        void onResult(boolean result);
    }
}
