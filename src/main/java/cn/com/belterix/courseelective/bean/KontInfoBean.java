/*
 * One period with its id, display name and a selected flag; only selected is settable.
 * CourseListBean copies classTimeName onto its courses.
 */
package cn.com.belterix.courseelective.bean;

public class KontInfoBean {

	private String classTimeId;
	private String classTimeName;
	private boolean selected;

	public String getClassTimeId() {
		return classTimeId;
	}

	public String getClassTimeName() {
		return classTimeName;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
