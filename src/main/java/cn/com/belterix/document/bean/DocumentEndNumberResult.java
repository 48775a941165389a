/*
 * Holds only gwFileNo, the value overDocument takes as its last argument.
 */
package cn.com.belterix.document.bean;

public class DocumentEndNumberResult {

	private String gwFileNo;

	public String getGwFileNo() {
		return gwFileNo;
	}
}
