/*
 * One candidate for the next approval step. Only selected is settable, and
 * NextApprovePeopleAdapter changes it on tap, as a single or multiple choice by its multiselect
 * value.
 */
package cn.com.belterix.document.bean;

import java.io.Serializable;

public class NextApprovalModel implements Serializable {

	private String id;
	private String name;
	private boolean selected;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
