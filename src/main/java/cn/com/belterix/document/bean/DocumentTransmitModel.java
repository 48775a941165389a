/*
 * One transmit record: name, schoolName, scrq and a jsDetail list. The nested
 * DocumentTransmitJsDetailModel and DocumentFileModel types are both Serializable, so the whole
 * record can serialize.
 */
package cn.com.belterix.document.bean;

import java.io.Serializable;
import java.util.List;

public class DocumentTransmitModel implements Serializable {

	private String name;
	private String schoolName;
	private String scrq;
	private List<DocumentTransmitJsDetailModel> jsDetail;

	public String getName() {
		return name;
	}

	public String getSchoolName() {
		return schoolName;
	}

	public String getScrq() {
		return scrq;
	}

	public List<DocumentTransmitJsDetailModel> getJsDetail() {
		return jsDetail;
	}
}
