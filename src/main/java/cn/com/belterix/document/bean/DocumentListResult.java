/*
 * One set of DocumentModel entries plus an int totalCount.
 */
package cn.com.belterix.document.bean;

import java.util.List;

public class DocumentListResult {

	private List<DocumentModel> data;
	private int totalCount;

	public List<DocumentModel> getData() {
		return data;
	}

	public int getTotalCount() {
		return totalCount;
	}
}
