/*
 * One row of the flow detail: shsx, hjmc and spr, all read-only strings.
 */
package cn.com.belterix.document.bean;

public class DocumentSplcDetailModel {

	private String shsx;
	private String hjmc;
	private String spr;

	public String getShsx() {
		return shsx;
	}

	public String getHjmc() {
		return hjmc;
	}

	public String getSpr() {
		return spr;
	}
}
