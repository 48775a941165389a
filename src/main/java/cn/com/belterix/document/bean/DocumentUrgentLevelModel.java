/*
 * One grid option with id, label mc and a selected flag. DocumentRegisterGridMjAdapter shows mc
 * and flips selected.
 */
package cn.com.belterix.document.bean;

public class DocumentUrgentLevelModel {

	private String id;
	private String mc;
	private boolean selected;

	public String getId() {
		return id;
	}

	public String getMc() {
		return mc;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
