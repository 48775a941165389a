package cn.com.belterix.schoolreport.api;

import android.content.Context;

import cn.com.belterix.exception.HttpException;

public interface ScoreApi {

    /** args: classId (or null), page, limit */
    String loadExamResults(String... args) throws HttpException;

    /** args: classId, exam id, student uid (or null) */
    String loadScore(Context context, String... args) throws HttpException;

    String loadClassMembers(Context context, String clazzId) throws HttpException;
}
