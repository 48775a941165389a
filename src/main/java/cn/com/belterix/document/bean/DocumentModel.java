/*
 * One list entry of a document, used by DocumentListResult and by the three lists of
 * DocumentSearchResult. Its id, gwId and operateType match getDocumentDetail's arguments, and the
 * other fields serve display. Only follow and the two search_doc_state fields have setters, so
 * these can change in place on an entry already in a list.
 */
package cn.com.belterix.document.bean;

public class DocumentModel {

	private String id;
	private String gwId;
	private String operateType;
	/**
	 * follow is a String, so a change writes a new string value rather than flipping a boolean.
	 */
	private String follow;
	private String docName;
	private String docType;
	private String createTime;
	private String fwwh;
	private String createUser;
	private String urgentLevel;
	private int search_doc_state;
	private String search_doc_state_type;

	public String getId() {
		return id;
	}

	public String getGwId() {
		return gwId;
	}

	public String getOperateType() {
		return operateType;
	}

	public String getFollow() {
		return follow;
	}

	public void setFollow(String follow) {
		this.follow = follow;
	}

	public String getDocName() {
		return docName;
	}

	public String getDocType() {
		return docType;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getFwwh() {
		return fwwh;
	}

	public String getCreateUser() {
		return createUser;
	}

	public String getUrgentLevel() {
		return urgentLevel;
	}

	public int getSearch_doc_state() {
		return search_doc_state;
	}

	public void setSearch_doc_state(int search_doc_state) {
		this.search_doc_state = search_doc_state;
	}

	public String getSearch_doc_state_type() {
		return search_doc_state_type;
	}

	public void setSearch_doc_state_type(String search_doc_state_type) {
		this.search_doc_state_type = search_doc_state_type;
	}
}
