/*
 * Fixed codes for elective types, week parity, process status, completion status and single-course
 * status, plus mutable static fields that carry the current elective's id, name and time window
 * across the app. CourseElectiveHelper.isOverTime writes the two timestamp fields whenever it
 * parses them.
 */
package cn.com.belterix.courseelective.bean;

public class CourseElectiveConstants {
    public static final String FORCE_ELECTIVE = "force";
    public static final String ERROR_MSG_HAS_ELECTIVE_OTHER_TERM = "其他学期已选修该课";

    /**
     * Elective type codes are ints, unlike the string completion codes further down.
     */
    public static final int ELECTIVE_TYPE_XDXD_JIECI = 0;
    public static final int ELECTIVE_TYPE_XDXD_MENSHU = 1;
    public static final int ELECTIVE_TYPE_YXJ = 2;

    /**
     * 课程属性类型 0正常 1单周 2双周
     */
    public static final int COURSE_PROPERTY_NORMAL = 0;
    public static final int COURSE_PROPERTY_ODD = 1;
    public static final int COURSE_PROPERTY_EVEN = 2;

    /**
     * These five fields are not constants: they are process-wide mutable state, so every reader
     * sees the last value written by any caller.
     */
    public static String electiveId;
    public static String electiveName;
    /**
     * Milliseconds since the epoch, as produced by Date.getTime in
     * CourseElectiveHelper.isOverTime.
     */
    public static long startTimeStamp;
    public static long endTimeStamp;
    public static boolean oddFlag = false;

    /**
     * 选修过程状态：0未开始 1进行中 2已结束
     */
    public static final int ELECTIVE_COURSE_STATUS_NOT_START = 0;
    public static final int ELECTIVE_COURSE_STATUS_DOING = 1;
    public static final int ELECTIVE_COURSE_STATUS_FINISH = 2;

    /**
     * 已修状态 0未完成 1完成
     */
    public static final String ELECTIVE_COMPLETE_STATUS_UNDONE = "0";
    public static final String ELECTIVE_COMPLETE_STATUS_DONE = "1";

    /**
     * 单个选修课程的状态
     */
    public static final int COURSE_STATUS_ALL = 0;
    public static final int COURSE_STATUS_AVAILABLE = 1;
    public static final int COURSE_STATUS_SELECTED = 2;
    public static final int COURSE_STATUS_UNAVAILABLE = 3;
    public static final int COURSE_STATUS_CANCLE = 4;
}
