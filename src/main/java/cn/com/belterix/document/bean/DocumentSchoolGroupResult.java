/*
 * The school groups returned by getDocumentSchoolGroup, as a list.
 */
package cn.com.belterix.document.bean;

import java.util.List;

public class DocumentSchoolGroupResult {

	private List<DocumentSchoolGroupModel> data;

	public List<DocumentSchoolGroupModel> getData() {
		return data;
	}
}
