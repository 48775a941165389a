/*
 * One step of a document's processing history: name, level, advice, time, cz, readFlag and that
 * step's attachments. Its attachments are DocumentFileModel, itself Serializable, which Java
 * serialization needs for the list's elements.
 */
package cn.com.belterix.document.bean;

import java.io.Serializable;
import java.util.List;

public class DocumentProcessModel implements Serializable {

	private String name;
	private String level;
	private String advice;
	private String time;
	private String cz;
	private String readFlag;
	private List<DocumentFileModel> handleAttaches;

	public String getName() {
		return name;
	}

	public String getLevel() {
		return level;
	}

	public String getAdvice() {
		return advice;
	}

	public String getTime() {
		return time;
	}

	public String getCz() {
		return cz;
	}

	public String getReadFlag() {
		return readFlag;
	}

	public List<DocumentFileModel> getHandleAttaches() {
		return handleAttaches;
	}
}
