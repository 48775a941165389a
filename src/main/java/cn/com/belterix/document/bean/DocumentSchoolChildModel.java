package cn.com.belterix.document.bean;

import java.io.Serializable;

/**
 * One school with id, name and a select flag, the only settable field.
 * DocumentChooseOtherSchoolListAdapter labels rows with its name.
 */
public class DocumentSchoolChildModel implements Serializable {

	private String id;
	private String name;
	private boolean select;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
