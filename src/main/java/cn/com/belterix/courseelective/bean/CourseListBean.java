package cn.com.belterix.courseelective.bean;

import java.util.List;

/**
 * One 节次 (period) with its courses.
 */
public class CourseListBean {

	private KontInfoBean kontInfo;
	private List<CourseBean> courseInfo;

	public KontInfoBean getKontInfo() {
		return kontInfo;
	}

	public List<CourseBean> getCourseInfo() {
		return courseInfo;
	}

	/**
	 * Copies the period's name onto each of its courses, so a course row can show its period.
	 */
	public void setKontInfoIntoCouseList() {
		if (kontInfo == null || courseInfo == null) {
			return;
		}
		for (CourseBean course : courseInfo) {
			course.setClassTimeName(kontInfo.getClassTimeName());
		}
	}
}
