/*
 * Time-window checks and navigation for course electives. isOverTime parses three timestamps,
 * stores the start and end in the shared CourseElectiveConstants fields and reports whether the
 * system time has passed the end. toResultView opens the result screen for one term.
 */
package cn.com.belterix.courseelective.utils;

import android.app.Activity;
import android.content.Intent;

import cn.com.belterix.courseelective.CourseElectiveCourseResultActivity;
import cn.com.belterix.courseelective.bean.CourseElectiveConstants;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class CourseElectiveHelper {
    /**
     * Returns true only when systemTime is strictly later than end; equal times give false. start
     * never affects the result and only feeds the shared field. Any exception, such as an
     * unparseable string, is swallowed and yields false. A failure on end or systemTime leaves the
     * start field already updated.
     */
    public static boolean isOverTime(String start, String end, String systemTime) {
        boolean isOvertime = false;
        // A new formatter is built on each call, so calls share no formatter state.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            CourseElectiveConstants.startTimeStamp = df.parse(start).getTime();
            CourseElectiveConstants.endTimeStamp = df.parse(end).getTime();
            long systemTimeStamp = df.parse(systemTime).getTime();
            if (systemTimeStamp > CourseElectiveConstants.endTimeStamp) {
                isOvertime = true;
            }
        } catch (Exception e) {

        }
        return isOvertime;
    }

    /**
     * The receiving activity must read the term under the same "termId" key.
     */
    public static void toResultView(Activity ctx, String termId){
        Intent intent = new Intent(ctx, CourseElectiveCourseResultActivity.class);
        intent.putExtra("termId", termId);
        ctx.startActivity(intent);
    }
}
