package cn.com.belterix.course;

/**
 * The parsed answer of a course materials call; callers only pass it on.
 */
public class CourseMaterialResult {
}
