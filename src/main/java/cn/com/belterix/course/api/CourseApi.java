/*
 * Declares the course, app and app-message calls. The course calls return parsed results and throw
 * HttpConnectException. The app calls return raw strings and throw HttpException. getAppsNew
 * answers through a TextHttpResponseHandler instead of a return value, and postAppOrder returns a
 * MsgResult.
 */
package cn.com.belterix.course.api;

import android.app.Activity;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.entity.MsgResult;
import cn.com.belterix.course.CourseMaterialResult;
import cn.com.belterix.course.CourseResult;
import cn.com.belterix.exception.HttpException;

import com.iflytek.eclass.http.TextHttpResponseHandler;

/**
 * Courses, the user's apps, app messages and app categories.
 */
public interface CourseApi {

    /**
     * CourseListFragment calls both list methods with every filter null, page 1 and limit 100.
     */
    CourseResult getNewStructCourseList(String levelId, String subjectId, String versionId, String gradeId, String searchParam, Integer page, Integer limit) throws HttpConnectException;

    CourseResult getOldStructCourseList(String levelId, String subjectId, String gradeId, String searchParam, Integer page, Integer limit) throws HttpConnectException;

    CourseMaterialResult getCourseMaterialList(Long courseId, String type, Integer page, Integer limit) throws HttpConnectException;

    String getApps() throws HttpException;

    String getUUID() throws HttpException;

    String getAppMsgs(int page, int limit, String appid, String query, int type) throws HttpException;

    String getAppCategory() throws HttpException;

    String getChildAppCategory(String typeid) throws HttpException;

    String syncMsgReadStatus(String id) throws HttpException;

    void getAppsNew(Activity activity, TextHttpResponseHandler textHttpResponseHandler);

    MsgResult postAppOrder(String apps) throws Exception;
}
