/*
 * Search results split three ways, db, yb and lw, each with its own DocumentModel list and int
 * total. Each total is stored apart from its list, and nothing here derives one from the other.
 */
package cn.com.belterix.document.bean;

import java.util.List;

public class DocumentSearchResult {

	private int total_db;
	private int total_yb;
	private int total_lw;
	private List<DocumentModel> data_db;
	private List<DocumentModel> data_yb;
	private List<DocumentModel> data_lw;

	public int getTotal_db() {
		return total_db;
	}

	public int getTotal_yb() {
		return total_yb;
	}

	public int getTotal_lw() {
		return total_lw;
	}

	public List<DocumentModel> getData_db() {
		return data_db;
	}

	public List<DocumentModel> getData_yb() {
		return data_yb;
	}

	public List<DocumentModel> getData_lw() {
		return data_lw;
	}
}
