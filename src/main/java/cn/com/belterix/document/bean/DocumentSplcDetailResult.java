/*
 * The list of flow detail rows returned by getDocumentSplcDetail.
 */
package cn.com.belterix.document.bean;

import java.util.List;

public class DocumentSplcDetailResult {

	private List<DocumentSplcDetailModel> spDetailList;

	public List<DocumentSplcDetailModel> getSpDetailList() {
		return spDetailList;
	}
}
