/*
 * Wraps one CourseBean as data, extending BaseResult.
 */
package cn.com.belterix.courseelective.bean;

public class CourseDetailResult extends BaseResult {

	private CourseBean data;

	public CourseBean getData() {
		return data;
	}
}
