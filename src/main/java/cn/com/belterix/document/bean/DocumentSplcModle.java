/*
 * One selectable flow option with id, mc and a selected flag, plus hasSp, inFw and outFw held as
 * strings. Only selected is settable, so a choice is stored on the option objects themselves.
 */
package cn.com.belterix.document.bean;

import java.io.Serializable;

public class DocumentSplcModle implements Serializable {

	private String id;
	private String mc;
	private boolean selected;
	private String hasSp;
	private String inFw;
	private String outFw;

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

	public String getHasSp() {
		return hasSp;
	}

	public String getInFw() {
		return inFw;
	}

	public String getOutFw() {
		return outFw;
	}
}
