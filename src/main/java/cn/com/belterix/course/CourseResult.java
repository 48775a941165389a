package cn.com.belterix.course;

/**
 * The parsed answer of a course list call; callers only pass it on.
 */
public class CourseResult {
}
