/*
 * The register options from getDocumentConfig: splcList of DocumentSplcModle options, and mjList,
 * jjcdList and publicList. The last three hold DocumentUrgentLevelModel, the item type
 * DocumentRegisterGridMjAdapter.setList takes.
 */
package cn.com.belterix.document.bean;

import java.util.List;

public class DocumentXwConfigResult {

	private List<DocumentSplcModle> splcList;
	private List<DocumentUrgentLevelModel> mjList;
	private List<DocumentUrgentLevelModel> jjcdList;
	private List<DocumentUrgentLevelModel> publicList;

	public List<DocumentSplcModle> getSplcList() {
		return splcList;
	}

	public List<DocumentUrgentLevelModel> getMjList() {
		return mjList;
	}

	public List<DocumentUrgentLevelModel> getJjcdList() {
		return jjcdList;
	}

	public List<DocumentUrgentLevelModel> getPublicList() {
		return publicList;
	}
}
