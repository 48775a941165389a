/*
 * A flat list of CourseBean entries plus an int switchNumber, extending BaseResult.
 */
package cn.com.belterix.courseelective.bean;

import java.util.List;

public class CourseBindingListResult extends BaseResult {

	private List<CourseBean> data;
	private int switchNumber;

	public List<CourseBean> getData() {
		return data;
	}

	public int getSwitchNumber() {
		return switchNumber;
	}
}
