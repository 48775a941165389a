/*
 * The grouped form: data holds CourseListBean entries, each one period with its courses, plus
 * switchNumber and oddFlag.
 */
package cn.com.belterix.courseelective.bean;

import java.util.List;

public class CourseListResult extends BaseResult {

	private List<CourseListBean> data;
	private int switchNumber;
	private boolean oddFlag;

	public List<CourseListBean> getData() {
		return data;
	}

	public int getSwitchNumber() {
		return switchNumber;
	}

	public boolean isOddFlag() {
		return oddFlag;
	}
}
