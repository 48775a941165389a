/*
 * Full detail of one document, readable only through getters: name, follow state, content,
 * transmit type and a readOnly flag. It also holds the next approvers and their multiselect value,
 * the processing history, transmit records, attachments and a nested DispatchDetail. nextApproval
 * and multiselect are exactly the pair NextApprovePeopleAdapter takes in its constructor, and "0"
 * there means a single choice.
 */
package cn.com.belterix.document.bean;

import java.util.List;

public class DocumentDetailResult {

	private String id;
	private String gwId;
	private String docName;
	/**
	 * follow is a String, as in DocumentModel, so checks compare text rather than a boolean.
	 */
	private String follow;
	private String docContent;
	private String transmitType;
	private boolean readOnly;
	private String multiselect;
	private List<NextApprovalModel> nextApproval;
	private List<DocumentProcessModel> handleProcess;
	/**
	 * Kept as its own field, not derived from handleProcess in this class, so nothing here keeps
	 * it equal to that list's last entry.
	 */
	private DocumentProcessModel lastHandleProcess;
	private List<DocumentTransmitModel> transmitDetail;
	private List<DocumentFileModel> docAttaches;
	private DispatchDetail dispatchDetail;

	public String getId() {
		return id;
	}

	public String getGwId() {
		return gwId;
	}

	public String getDocName() {
		return docName;
	}

	public String getFollow() {
		return follow;
	}

	public String getDocContent() {
		return docContent;
	}

	public String getTransmitType() {
		return transmitType;
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	public String getMultiselect() {
		return multiselect;
	}

	public List<NextApprovalModel> getNextApproval() {
		return nextApproval;
	}

	public List<DocumentProcessModel> getHandleProcess() {
		return handleProcess;
	}

	public DocumentProcessModel getLastHandleProcess() {
		return lastHandleProcess;
	}

	public List<DocumentTransmitModel> getTransmitDetail() {
		return transmitDetail;
	}

	public List<DocumentFileModel> getDocAttaches() {
		return docAttaches;
	}

	public DispatchDetail getDispatchDetail() {
		return dispatchDetail;
	}

	/**
	 * The dispatch information shown above the body.
	 */
	public static class DispatchDetail {

		/**
		 * All dispatch fields are plain strings. urgentLevel and privacyLevel here are single
		 * values, while the register choices come as DocumentUrgentLevelModel items with an id and
		 * mc.
		 */
		private String docNum;
		private String schoolNum;
		private String docType;
		private String urgentLevel;
		private String privacyLevel;
		private String writeDept;
		private String writer;
		private String comeDept;

		public String getDocNum() {
			return docNum;
		}

		public String getSchoolNum() {
			return schoolNum;
		}

		public String getDocType() {
			return docType;
		}

		public String getUrgentLevel() {
			return urgentLevel;
		}

		public String getPrivacyLevel() {
			return privacyLevel;
		}

		public String getWriteDept() {
			return writeDept;
		}

		public String getWriter() {
			return writer;
		}

		public String getComeDept() {
			return comeDept;
		}
	}
}
