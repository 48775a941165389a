/*
 * A named group of schools; each child carries its own select flag, so selection lives on the
 * children.
 */
package cn.com.belterix.document.bean;

import java.util.List;

public class DocumentSchoolGroupModel {

	private String groupName;
	private List<DocumentSchoolChildModel> schoolList;

	public String getGroupName() {
		return groupName;
	}

	public List<DocumentSchoolChildModel> getSchoolList() {
		return schoolList;
	}
}
