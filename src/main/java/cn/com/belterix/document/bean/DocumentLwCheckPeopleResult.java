/*
 * The people list plus a multiSelect string, the same pairing DocumentDetailResult has in
 * nextApproval and multiselect.
 */
package cn.com.belterix.document.bean;

import java.util.List;

public class DocumentLwCheckPeopleResult {

	private List<DocumentLwCheckPeopleModel> sprList;
	private String multiSelect;

	public List<DocumentLwCheckPeopleModel> getSprList() {
		return sprList;
	}

	public String getMultiSelect() {
		return multiSelect;
	}
}
