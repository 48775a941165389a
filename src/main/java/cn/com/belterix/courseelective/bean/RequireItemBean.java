/*
 * One requirement row: a title with the needed and selected counts, both held as strings, so
 * comparing them needs parsing.
 */
package cn.com.belterix.courseelective.bean;

import java.io.Serializable;

public class RequireItemBean implements Serializable {

	private String title;
	private String needNum;
	private String selectedNum;

	public String getTitle() {
		return title;
	}

	public String getNeedNum() {
		return needNum;
	}

	public String getSelectedNum() {
		return selectedNum;
	}
}
